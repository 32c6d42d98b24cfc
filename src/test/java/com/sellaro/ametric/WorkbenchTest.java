/*
 * Checks the plug-in as the running workbench loads it, with the ASim licence refused. The two
 * menu actions stay disabled and relabelled after a run and again after a new project selection.
 * The SoftwareMetric tree-menu script gets its icon and label, is activable on a composition, an
 * atomic component and a runnable but not on a project, and schedules no analysis job. A separator
 * is always shown. DemoProject creates the projects and model, and its analyse collects the jobs.
 */
package com.sellaro.ametric;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import autosar3x.swcomponent.components.AtomicSoftwareComponentType;
import autosar3x.swcomponent.composition.CompositionType;

import com.geensys.ecl.pluglet.scripting.context.ActionScriptContext;
import com.sellaro.ametric.ui.scripts.autosarProject.autosar3x.SoftwareMetric;
import com.sellaro.ametric.ui.scripts.common.Separator;

import java.util.ArrayList;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.SubContributionItem;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.PluginAction;
import org.eclipse.ui.internal.WorkbenchWindow;
import org.junit.jupiter.api.Test;

import util.autosar30.ModelAnalysis;

/** The plug-in as the workbench and the host load it, with the ASim licence refused. */
public class WorkbenchTest {

	/** The item that the workbench wraps for the action set. */
	private static IContributionItem inner(IContributionItem item) {
		// Unwraps one level of SubContributionItem; any other item comes back as it is.
		return item instanceof SubContributionItem ? ((SubContributionItem) item).getInnerItem() : item;
	}

	@Test
	public void menuActionsAreDisabledWithoutLicence() throws Exception {
		// The cast to the internal WorkbenchWindow gives access to its menu bar manager.
		WorkbenchWindow window = (WorkbenchWindow) PlatformUI.getWorkbench().getWorkbenchWindows()[0];
		IMenuManager menu = (IMenuManager) inner(window.getMenuBarManager().find("ametric"));
		for (String name : new String[] { "Software Metric", "Topology Metric" }) {
			// Action ids are the plug-in id plus the name without spaces, as in
			// com.sellaro.ametric.SoftwareMetric.
			IAction action = ((ActionContributionItem) inner(menu.find("com.sellaro.ametric." + name.replace(" ", "")))).getAction();
			action.run();
			assertFalse(action.isEnabled());
			assertEquals(name + " (no ASim licence)", action.getText());
			// Re-enabled and relabelled, so the next asserts prove that selectionChanged itself
			// applies the refusal again.
			action.setEnabled(true);
			action.setText(name);
			((PluginAction) action).selectionChanged(null, new StructuredSelection(new DemoProject(name.replace(" ", "")).project));
			assertFalse(action.isEnabled());
			assertEquals(name + " (no ASim licence)", action.getText());
		}
	}

	@Test
	public void softwareMetricScriptIsRefusedWithoutLicence() throws Exception {
		DemoProject demo = new DemoProject("ScriptTest");
		AtomicSoftwareComponentType speed = demo.atomic("Speed", "Speed_Run", "speed.c");
		CompositionType top = demo.composition("Top", speed);
		SoftwareMetric script = new SoftwareMetric();
		ActionScriptContext context = new ActionScriptContext(top);
		script.initialize(context);
		assertNotNull(context.getImageDescriptor().getImageData(100));
		assertEquals("Software Metric - beta version (no ASim license)", context.getLabel());
		for (Object selection : new Object[] { top, speed, ModelAnalysis.eINSTANCE.findRunnableEntities(demo.project).get(0) }) {
			assertTrue(script.isActivable(new ActionScriptContext(selection)));
		}
		assertFalse(script.isActivable(new ActionScriptContext(demo.project)));
		// run returns false and no job is scheduled; a non-null dialogs list makes analyse close
		// any dialog that opens, so the test never waits on it.
		assertTrue(DemoProject.analyse(() -> assertFalse(script.run(context)), new ArrayList<String>(), null).isEmpty());
	}

	@Test
	public void separatorIsAlwaysShown() {
		Separator separator = new Separator() {
		};
		// With a null selection the separator still gets its label, is activable and runs.
		ActionScriptContext context = new ActionScriptContext(null);
		separator.initialize(context);
		assertEquals("ASim/---SeparationLabel---", context.getLabel());
		assertTrue(separator.isActivable(context));
		assertTrue(separator.run(context));
	}
}
