/* Stand-in for Artop's autosar3x Xfile (see Identifiable): its url's path is the file relative to the project. */
package autosar3x.genericstructure.commonpatterns.inlinetextmodel.inlines;

import autosar3x.genericstructure.infrastructure.identifiable.Identifiable;

public class Xfile extends Identifiable {
	private Url url;

	public Url getUrl() { return url; }
	public void setUrl(Url url) { this.url = url; }
}
