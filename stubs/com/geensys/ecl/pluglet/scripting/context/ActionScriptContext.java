/*
 * Stand-in for the host's tree-menu scripting context (com.geensys.ecl.pluglet.scripting):
 * the host builds it around the selected tree object and reads back the menu item's label and icon.
 */
package com.geensys.ecl.pluglet.scripting.context;

import org.eclipse.jface.resource.ImageDescriptor;

public class ActionScriptContext {

	private final Object selection;
	private String label;
	private ImageDescriptor imageDescriptor;

	public ActionScriptContext(Object selection) {
		this.selection = selection;
	}

	public Object getSelection() { return selection; }
	public boolean selectionMatches(Class<?> type) { return type.isInstance(selection); }
	public String getLabel() { return label; }
	public void setLabel(String label) { this.label = label; }
	public ImageDescriptor getImageDescriptor() { return imageDescriptor; }
	public void setImageDescriptor(ImageDescriptor imageDescriptor) { this.imageDescriptor = imageDescriptor; }
}
