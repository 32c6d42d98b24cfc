/* Stand-in for Artop's autosar3x Url (see Identifiable). */
package autosar3x.genericstructure.commonpatterns.inlinetextmodel.inlines;

import java.net.URI;

public class Url {
	private final URI value;

	public Url(URI value) { this.value = value; }
	public URI getValue() { return value; }
}
