/* Stand-in for Artop's autosar3x InternalBehavior (see Identifiable). */
package autosar3x.swcomponent.swcinternalbehavior;

import autosar3x.genericstructure.infrastructure.identifiable.Identifiable;
import autosar3x.swcomponent.components.AtomicSoftwareComponentType;
import org.eclipse.emf.common.util.EList;

public class InternalBehavior extends Identifiable {
	private AtomicSoftwareComponentType component;
	private final EList<RunnableEntity> runnables = children(RunnableEntity.class);

	public AtomicSoftwareComponentType getComponent() { return component; }
	public void setComponent(AtomicSoftwareComponentType component) { this.component = component; }
	public EList<RunnableEntity> getRunnables() { return runnables; }
}
