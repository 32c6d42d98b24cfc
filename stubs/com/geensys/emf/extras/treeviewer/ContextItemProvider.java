/* Stand-in for a node of the host's AUTOSAR explorer tree: a model value shown by an item provider. */
package com.geensys.emf.extras.treeviewer;

public interface ContextItemProvider {
	Object getValue();

	Object getJavaItemProvider();
}
