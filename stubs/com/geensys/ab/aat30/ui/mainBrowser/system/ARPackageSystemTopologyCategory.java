/* Stand-in for the item provider of a package's system topology in the host's AUTOSAR explorer tree. */
package com.geensys.ab.aat30.ui.mainBrowser.system;

public interface ARPackageSystemTopologyCategory {
}
