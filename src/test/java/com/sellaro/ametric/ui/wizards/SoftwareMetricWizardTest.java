/*
 * Drives the SoftwareMetricWizard dialog through DemoProject.analyse. When the AMetric dialog with
 * a tree opens, press records the fully expanded tree, selects the item at an index path and fires
 * the chosen button; any other dialog is closed. The tests check the jobs that run, the tree's
 * categories and nesting, and the dialogs shown.
 */
package com.sellaro.ametric.ui.wizards;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sellaro.ametric.DemoProject;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.Status;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.Test;

/** The Software Metric dialog, answered as a user would. */
public class SoftwareMetricWizardTest {

	private final List<String> dialogs = new ArrayList<String>();
	private String tree;

	private static <T extends Control> T find(Control control, Class<T> type, String text) {
		// A non-null text is read through Button.getText, so text is only given with Button.class.
		if (type.isInstance(control) && (text == null || text.equals(((Button) control).getText()))) {
			return type.cast(control);
		}
		for (Control child : control instanceof Composite ? ((Composite) control).getChildren() : new Control[0]) {
			T found = find(child, type, text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Expands the items as the user would, and describes them as "name[children]". */
	private static String describe(Tree tree, TreeItem[] items) {
		String text = "";
		for (TreeItem item : items) {
			Event expand = new Event();
			expand.item = item;
			// Fires the Expand event so that a listener filling children on expansion runs before
			// getItemCount is read.
			tree.notifyListeners(SWT.Expand, expand);
			text += (text.isEmpty() ? "" : ",") + item.getText() + (item.getItemCount() == 0 ? "" : "[" + describe(tree, item.getItems()) + "]");
		}
		return text;
	}

	/** Opens the dialog for the project, selects the item at the path and presses the button. */
	private List<org.eclipse.core.runtime.IStatus> press(DemoProject demo, String button, int... path) {
		return DemoProject.analyse(() -> new SoftwareMetricWizard(demo.project).openDialog(), dialogs, (Shell shell) -> {
			if (shell.getText().equals("AMetric") && find(shell, Tree.class, null) != null) {
				Tree widget = find(shell, Tree.class, null);
				tree = describe(widget, widget.getItems());
				// For the index path 0, 1, 0, this takes the category CompositionTypes, then its
				// second item Top, then Top's first child Inner.
				TreeItem item = widget.getItem(path[0]);
				for (int i = 1; i < path.length; i++) {
					item = item.getItem(path[i]);
				}
				widget.setSelection(item);
				Event select = new Event();
				select.item = item;
				// In SWT, setSelection sends no Selection event, so the dialog's listeners are
				// notified by hand.
				widget.notifyListeners(SWT.Selection, select);
				find(shell, Button.class, button).notifyListeners(SWT.Selection, new Event());
			} else {
				// Any other dialog, such as a message, is closed, so the run never blocks.
				shell.close();
			}
		});
	}

	@Test
	public void analyseTheChosenElement() throws Exception {
		DemoProject demo = new DemoProject("WizardTest");
		demo.cFile("speed.c", null);
		demo.composition("Top", demo.composition("Inner", demo.atomic("Speed", "Speed_Run", "speed.c")), demo.atomic("Brake", "Brake_Run", null));
		assertEquals(List.of(Status.OK_STATUS), press(demo, "Analyse", 0, 1, 0), dialogs + tree);
		// Inner sits both at top level and inside Top, and items come in the order in which the
		// demo created them.
		assertEquals("CompositionTypes[Inner[Speed[SpeedRunnable]],Top[Inner[Speed[SpeedRunnable]],Brake[BrakeRunnable]]],"
				+ "AtomicComponentTypes[Speed[SpeedRunnable],Brake[BrakeRunnable]],RunnableEntities[SpeedRunnable,BrakeRunnable]", tree);
		assertTrue(demo.project.getFolder("Src_C").getFile("StaticAnalysis_Inner.html").getLocation().toFile().exists());
	}

	@Test
	public void analyseACategoryOrCancel() throws Exception {
		DemoProject demo = new DemoProject("CategoryTest");
		demo.composition("Top", demo.atomic("Speed", "Speed_Run", "speed.c"));
		// Index 1 selects the AtomicComponentTypes category itself, so no job runs and a message
		// dialog explains the required selection.
		assertEquals(List.of(), press(demo, "Analyse", 1));
		assertEquals(List.of(), press(demo, "Cancel", 0, 0));
		// Two tree dialogs, with the message between them.
		assertEquals(3, dialogs.size(), dialogs.toString());
		assertTrue(dialogs.get(1).startsWith("AMetric: To start a Static Analysis using AMetric, you have to select either a CompositionType"), dialogs.toString());
	}
}
