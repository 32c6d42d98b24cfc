/* Stand-in for Artop's autosar3x AtomicSoftwareComponentType (see Identifiable). */
package autosar3x.swcomponent.components;

public class AtomicSoftwareComponentType extends ComponentType {
}
