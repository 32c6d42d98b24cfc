/* Stand-in for Artop's autosar3x RunnableEntity (see Identifiable). */
package autosar3x.swcomponent.swcinternalbehavior;

import autosar3x.genericstructure.infrastructure.identifiable.Identifiable;

public class RunnableEntity extends Identifiable {
	private String symbol;

	public String getSymbol() { return symbol; }
	public void setSymbol(String symbol) { this.symbol = symbol; }
	public InternalBehavior getInternalBehavior() { return (InternalBehavior) eContainer(); }
}
