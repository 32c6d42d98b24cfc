/*
 * Stand-in for the ASim licence client (com.geensys.ab.licensing), which no registry serves.
 * Like a licence server that cannot be reached, it always refuses: no token is ever checked out,
 * and no key, setting or switch changes that.
 */
package com.geensys.ab.licensing;

public class SellaRoLicenseManagement {

	private static final SellaRoLicenseManagement DEFAULT = new SellaRoLicenseManagement();

	public static SellaRoLicenseManagement getDefault() {
		return DEFAULT;
	}

	public Token getToken(String feature) {
		return new Token();
	}

	public static class Token {
		public final boolean checkout = false;
	}
}
