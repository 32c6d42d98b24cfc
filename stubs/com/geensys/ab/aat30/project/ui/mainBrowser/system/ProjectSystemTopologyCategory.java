/* Stand-in for the system topology category of a project in the host's AUTOSAR explorer tree. */
package com.geensys.ab.aat30.project.ui.mainBrowser.system;

import com.geensys.ab.aat30.project.ui.mainBrowser.AutosarCategory;

public interface ProjectSystemTopologyCategory extends AutosarCategory {
}
