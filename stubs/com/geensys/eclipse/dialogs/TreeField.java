/*
 * Stand-in for the maker's dialog library (com.geensys.eclipse.dialogs): a labelled tree viewer
 * over the subclass's getText/getChildren/getParent; the selection stays after the dialog closed.
 */
package com.geensys.eclipse.dialogs;

import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public abstract class TreeField<T> implements IField {

	private final String label;
	private final List<T> roots;
	private T selection;

	public TreeField(String label, List<T> roots) {
		this.label = label;
		this.roots = roots;
	}

	public abstract String getText(T element);

	public abstract List<T> getChildren(T element);

	public abstract T getParent(T element);

	public T getSelection() {
		return selection;
	}

	@SuppressWarnings("unchecked")
	public void createControl(Composite parent) {
		new Label(parent, SWT.NONE).setText(label);
		TreeViewer viewer = new TreeViewer(parent, SWT.SINGLE | SWT.BORDER);
		GridData layout = new GridData(SWT.FILL, SWT.FILL, true, true);
		layout.heightHint = 250;
		viewer.getTree().setLayoutData(layout);
		viewer.setContentProvider(new ITreeContentProvider() {
			public Object[] getElements(Object input) { return roots.toArray(); }
			public Object[] getChildren(Object element) { return TreeField.this.getChildren((T) element).toArray(); }
			public Object getParent(Object element) { return TreeField.this.getParent((T) element); }
			public boolean hasChildren(Object element) { return !TreeField.this.getChildren((T) element).isEmpty(); }
		});
		viewer.setLabelProvider(new LabelProvider() {
			public String getText(Object element) { return TreeField.this.getText((T) element); }
		});
		viewer.addSelectionChangedListener(event -> selection = (T) event.getStructuredSelection().getFirstElement());
		viewer.setInput(roots);
	}
}
