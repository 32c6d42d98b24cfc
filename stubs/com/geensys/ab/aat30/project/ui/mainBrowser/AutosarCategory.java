/* Stand-in for a category node of the host's AUTOSAR explorer tree. */
package com.geensys.ab.aat30.project.ui.mainBrowser;

import com.geensys.commons.treeviewer.IDelegateItemProvider;

public interface AutosarCategory extends IDelegateItemProvider {
}
