/* Stand-in for Artop's autosar3x ComponentType (see Identifiable). */
package autosar3x.swcomponent.components;

import autosar3x.genericstructure.infrastructure.identifiable.Identifiable;

public abstract class ComponentType extends Identifiable {
}
