/*
 * Stand-in for the maker's dialog library (com.geensys.eclipse.dialogs): a JFace dialog with a
 * header, a message and fields; open() returns the index of the button pressed.
 */
package com.geensys.eclipse.dialogs;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class CustomDialog extends MessageDialog {

	private final IField[] fields;

	public CustomDialog(Shell parent, String title, String header, String message, IField[] fields) {
		super(parent, title, null, header + "\n\n" + message, NONE, 0, IDialogConstants.OK_LABEL);
		this.fields = fields;
	}

	@Override
	public void setButtonLabels(String... labels) {
		super.setButtonLabels(labels);
	}

	@Override
	protected Control createCustomArea(Composite parent) {
		for (IField field : fields) {
			field.createControl(parent);
		}
		return parent;
	}
}
