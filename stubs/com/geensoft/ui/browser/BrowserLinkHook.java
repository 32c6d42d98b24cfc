/* Stand-in for the hook that the host's report browser calls when a link is clicked. */
package com.geensoft.ui.browser;

public interface BrowserLinkHook {
	boolean followLink(String url);
}
