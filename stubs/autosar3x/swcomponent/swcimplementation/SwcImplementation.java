/* Stand-in for Artop's autosar3x SwcImplementation (see Identifiable). */
package autosar3x.swcomponent.swcimplementation;

import autosar3x.commonstructure.implementation.Code;
import autosar3x.genericstructure.infrastructure.identifiable.Identifiable;
import autosar3x.swcomponent.swcinternalbehavior.InternalBehavior;
import org.eclipse.emf.common.util.EList;

public class SwcImplementation extends Identifiable {
	private InternalBehavior behavior;
	private final EList<Code> codeDescriptors = children(Code.class);

	public InternalBehavior getBehavior() { return behavior; }
	public void setBehavior(InternalBehavior behavior) { this.behavior = behavior; }
	public EList<Code> getCodeDescriptors() { return codeDescriptors; }
}
