/* Stand-in for Artop's autosar3x CompositionType (see Identifiable). */
package autosar3x.swcomponent.composition;

import autosar3x.swcomponent.components.ComponentType;
import org.eclipse.emf.common.util.EList;

public class CompositionType extends ComponentType {
	private final EList<ComponentPrototype> components = children(ComponentPrototype.class);

	public EList<ComponentPrototype> getComponents() { return components; }
}
