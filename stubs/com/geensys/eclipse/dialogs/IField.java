/* Stand-in for the maker's dialog library (com.geensys.eclipse.dialogs): a field of a CustomDialog. */
package com.geensys.eclipse.dialogs;

import org.eclipse.swt.widgets.Composite;

public interface IField {
	void createControl(Composite parent);
}
