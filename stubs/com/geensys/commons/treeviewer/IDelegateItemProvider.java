/* Stand-in for a node of the host's AUTOSAR explorer tree: the node wraps a model object or a project. */
package com.geensys.commons.treeviewer;

public interface IDelegateItemProvider {
	Object getWrapped();
}
