/*
 * Schedules SoftwareMetricManager jobs on demo projects and checks each job's status, the HTML
 * report it writes under Src_C, the editor it leaves active and the dialogs it opens. Each test
 * builds its own project through DemoProject. analyse runs one job through DemoProject.analyse,
 * which pumps the UI until the job ends. report reads StaticAnalysis_<short name of the
 * selection>.html. The C files come from the demo resources or from given text.
 */
package com.sellaro.ametric.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import autosar3x.genericstructure.commonpatterns.inlinetextmodel.inlines.Url;
import autosar3x.genericstructure.commonpatterns.inlinetextmodel.inlines.Xfile;
import autosar3x.genericstructure.infrastructure.identifiable.Identifiable;
import autosar3x.swcomponent.swcimplementation.SwcImplementation;
import autosar3x.swcomponent.swcinternalbehavior.InternalBehavior;
import autosar3x.swcomponent.swcinternalbehavior.RunnableEntity;

import com.sellaro.ametric.DemoProject;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.Test;

import util.autosar30.ModelAnalysis;

/** The static analysis job as it is scheduled, read through the report that it writes. */
public class SoftwareMetricManagerTest {

	/**
	 * JUnit Jupiter makes a new test instance for each test method, so this list starts empty in
	 * each; analyse adds each dialog's title and label texts and closes the dialog.
	 */
	private final List<String> dialogs = new ArrayList<String>();

	private IStatus analyse(DemoProject demo, Identifiable selected) {
		// Takes the result of the first scheduled SoftwareMetricManager job; get(0) throws when no
		// job was scheduled.
		return DemoProject.analyse(() -> new SoftwareMetricManager(demo.project, selected).schedule(), dialogs, null).get(0);
	}

	private static String report(DemoProject demo, String name) throws Exception {
		// Reads the file under Src_C's filesystem location; Files.readString throws when the
		// report was not written.
		return Files.readString(Path.of(demo.project.getFolder("Src_C").getLocation().toString(), "StaticAnalysis_" + name + ".html"));
	}

	private static String activeEditor() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor().getEditorInput().getName();
	}

	@Test
	public void reportHoldsThePathFiguresOfEachRunnable() throws Exception {
		DemoProject demo = new DemoProject("ReportTest");
		demo.cFile("speed.c", null);
		demo.cFile("brake.c", null);
		assertEquals(Status.OK_STATUS, analyse(demo, demo.composition("Top",
				demo.atomic("Speed", "Speed_Run", "speed.c"), demo.atomic("Brake", "Brake_Run", "brake.c"))));
		String report = report(demo, "Top");
		String src = demo.project.getFolder("Src_C").getLocation().toString();
		// Speed_Run, by ExecutionPathsBuilder's rule: the early return (4 statements) and 6 paths of 7 to 10
		// (else branch, for 0 or 1 time, switch at 3 labels), each with clamp's 2 paths of 2 spliced in: 13 paths,
		// longer 12, shorter 4, average (2 * 63 + 4) / 13 = 10.0, deviation sqrt(50 / 13) = 1.96, stack int + char[16] + int = 24
		assertTrue(report.contains("<tr><td>ReportTest</td><td>/SpeedImplementation</td><td>/SpeedBehavior/SpeedRunnable</td>"
				+ "<td>SpeedRunnable</td><td>Speed_Run</td><td><a href=\"file://" + src + "/speed.c\">speed.c</a></td>"
				+ "<td>13</td><td>12</td><td>4</td><td>10.0</td><td>Not Yet Implemented</td><td>1.96</td><td>24</td></tr>"), report);
		// Brake_Run has 2 paths of 3 and 2 statements, so the average is (3 + 2) / 2 = 2.5 and the
		// deviation is sqrt((0.25 + 0.25) / 2) = 0.5.
		assertTrue(report.contains(">brake.c</a></td><td>2</td><td>3</td><td>2</td><td>2.5</td><td>Not Yet Implemented</td><td>0.5</td><td>4</td>"), report);
		// The report is left open as the active editor.
		assertEquals("StaticAnalysis_Top.html", activeEditor());
		assertTrue(dialogs.isEmpty(), dialogs.toString());
	}

	@Test
	public void missingImplementationOrRunnableCancels() throws Exception {
		DemoProject demo = new DemoProject("CancelTest");
		assertEquals(Status.CANCEL_STATUS, analyse(demo, demo.atomic("NoImplementation", "Run", null)));
		// An implementation naming none.c, but with a behaviour that has no runnable, also cancels
		// and writes no report.
		assertEquals(Status.CANCEL_STATUS, analyse(demo, demo.atomic("NoRunnable", null, "none.c")));
		// Alone has no implementation; selecting its runnable rather than the component cancels
		// with the same dialog.
		InternalBehavior behavior = ModelAnalysis.eINSTANCE.findInternalBehaviorAssociatedToComponent(demo.project, demo.atomic("Alone", "Run", null));
		assertEquals(Status.CANCEL_STATUS, analyse(demo, behavior.getRunnables().get(0)));
		// Dialogs are recorded as "title: texts", one per cancelled run, in the order of the runs.
		assertEquals(List.of(
				"Missing Implementation: Your Internal Behavior is not associated with any Implementation, you must create a new one or associate an existing one first.",
				"Runnable list is empty: Internal Behavior \"NoRunnableBehavior\" does not contain any Runnable, you have to create a runnable.",
				"Missing Implementation: Your Internal Behavior is not associated with any Implementation, you must create a new one or associate an existing one first."), dialogs);
		assertFalse(demo.project.getFolder("Src_C").getFile("StaticAnalysis_NoRunnable.html").getLocation().toFile().exists());
	}

	@Test
	public void missingOrBrokenCFile() throws Exception {
		DemoProject demo = new DemoProject("CFileTest");
		// missing.c is never written, yet the job succeeds.
		assertEquals(Status.OK_STATUS, analyse(demo, demo.atomic("Missing", "Missing_Run", "missing.c")));
		assertTrue(report(demo, "Missing").contains("<td>Missing_Run</td><td>File does not exist</td>"));
		// a missing file after one with figures, in the same implementation: its row keeps no figure of the other's
		demo.cFile("speed.c", null);
		InternalBehavior behavior = ModelAnalysis.eINSTANCE.findInternalBehaviorAssociatedToComponent(demo.project, demo.atomic("Speed", "Speed_Run", "speed.c"));
		// A second runnable whose xfile is named as the runnable, the way DemoProject.atomic names
		// them, and points at lost.c, which is never written.
		RunnableEntity lost = new RunnableEntity();
		lost.setShortName("LostRunnable");
		lost.setSymbol("Lost_Run");
		behavior.getRunnables().add(lost);
		Xfile xfile = new Xfile();
		xfile.setShortName("LostRunnable");
		xfile.setUrl(new Url(java.net.URI.create("Src_C/lost.c")));
		SwcImplementation implementation = ModelAnalysis.eINSTANCE.findImplementationAssociatedToInternalBehavior(demo.project, behavior);
		implementation.getCodeDescriptors().get(0).getXfiles().add(xfile);
		// The implementation itself is selected, so the report is named after it.
		assertEquals(Status.OK_STATUS, analyse(demo, implementation));
		assertTrue(report(demo, "SpeedImplementation").contains("<td>Lost_Run</td><td>File does not exist</td><td></td><td>0</td>"));
		// The initialiser has no expression, so the C file does not parse.
		demo.cFile("broken.c", "void Broken_Run(void) { int x = ; }");
		IStatus status = analyse(demo, demo.atomic("Broken", "Broken_Run", "broken.c"));
		// A parse failure gives an ERROR status rather than a cancel.
		assertEquals(IStatus.ERROR, status.getSeverity());
		assertEquals("C Files contain unknown syntax errors, AMetric is stopped.", status.getMessage());
	}

	@Test
	public void reportLinkOpensTheCFile() throws Exception {
		DemoProject demo = new DemoProject("LinkTest");
		demo.cFile("brake.c", null);
		BrowserLinkHook hook = new BrowserLinkHook();
		assertTrue(hook.followLink("file://" + demo.project.getFolder("Src_C").getLocation() + "/brake.c"));
		assertEquals("brake.c", activeEditor());
		// A link to an HTML file in /tmp is not handled: followLink returns false.
		assertFalse(hook.followLink("file:///tmp/StaticAnalysis_Top.html"));
	}
}
