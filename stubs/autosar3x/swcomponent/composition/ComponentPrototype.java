/* Stand-in for Artop's autosar3x ComponentPrototype (see Identifiable). */
package autosar3x.swcomponent.composition;

import autosar3x.genericstructure.infrastructure.identifiable.Identifiable;
import autosar3x.swcomponent.components.ComponentType;

public class ComponentPrototype extends Identifiable {
	private ComponentType type;

	public ComponentType getType() { return type; }
	public void setType(ComponentType type) { this.type = type; }
}
