/* Stand-in for Artop's autosar3x Code descriptor (see Identifiable). */
package autosar3x.commonstructure.implementation;

import autosar3x.genericstructure.commonpatterns.inlinetextmodel.inlines.Xfile;
import autosar3x.genericstructure.infrastructure.identifiable.Identifiable;
import org.eclipse.emf.common.util.EList;

public class Code extends Identifiable {
	private final EList<Xfile> xfiles = children(Xfile.class);

	public EList<Xfile> getXfiles() { return xfiles; }
}
