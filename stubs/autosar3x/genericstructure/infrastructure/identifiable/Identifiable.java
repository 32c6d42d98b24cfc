/*
 * Stand-in for the Artop AUTOSAR 3.x metamodel (autosar3x.*), which no registry serves:
 * plain EMF objects with only the members that AMetric calls and that the host sets.
 * A child has its parent as EMF container; top-level elements sit in a Resource.
 */
package autosar3x.genericstructure.infrastructure.identifiable;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;
import org.eclipse.emf.ecore.util.EObjectContainmentEList;

public abstract class Identifiable extends MinimalEObjectImpl.Container {
	private String shortName;

	public String getShortName() { return shortName; }
	public void setShortName(String shortName) { this.shortName = shortName; }

	/** A list whose elements have this object as EMF container. */
	protected <T> EList<T> children(Class<T> type) {
		return new EObjectContainmentEList<T>(type, this, 0);
	}
}
