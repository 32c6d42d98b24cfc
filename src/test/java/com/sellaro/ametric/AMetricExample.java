package com.sellaro.ametric;

import autosar3x.swcomponent.composition.CompositionType;

import com.geensys.ecl.pluglet.scripting.context.ActionScriptContext;
import com.sellaro.ametric.ui.scripts.autosarProject.autosar3x.SoftwareMetric;
import com.sellaro.ametric.ui.wizards.SoftwareMetricWizard;

import java.io.File;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.Test;

/**
 * The start of AMetric, in the real workbench (see README). It stands in for the ASim host: it
 * creates a demo AUTOSAR project, as Artop would load it, and calls the SoftwareMetric tree-menu
 * script as the explorer would; behind the licence check, which always refuses here, it opens the
 * Software Metric dialog as the licensed action does, for the user to choose an element.
 */
public class AMetricExample {

	/**
	 * Asserts nothing; it prints what the host would show. It must run on the UI thread, because
	 * Display.getCurrent() is used below, and it lasts at least 20 seconds.
	 */
	@Test
	public void start() throws Exception {
		DemoProject demo = new DemoProject("AMetricDemo");
		// A null text copies the demo C file of that name from the resources beside DemoProject.
		demo.cFile("speed.c", null);
		demo.cFile("brake.c", null);
		CompositionType vehicle = demo.composition("Vehicle", demo.atomic("Speed", "Speed_Run", "speed.c"),
				demo.atomic("Brake", "Brake_Run", "brake.c"));

		SoftwareMetric script = new SoftwareMetric();
		ActionScriptContext context = new ActionScriptContext(vehicle);
		script.initialize(context);
		System.out.println("Tree menu on " + vehicle.getShortName() + ": \"" + context.getLabel() + "\", activable: "
				+ script.isActivable(context) + ", run: " + script.run(context) + " (the ASim licence refused it)");

		System.out.println("Software Metric dialog: choose an element and press Analyse");
		// With dialogs null nothing is answered or closed automatically; analyse returns once the
		// scheduled analysis jobs finish or two minutes pass.
		for (IStatus status : DemoProject.analyse(() -> new SoftwareMetricWizard(demo.project).openDialog(), null, null)) {
			System.out.println("Analysis: " + status.getMessage());
		}
		for (File report : demo.project.getFolder("Src_C").getLocation().toFile().listFiles((dir, name) -> name.endsWith(".html"))) {
			System.out.println("Report: " + report);
		}
		long end = System.currentTimeMillis() + 20000; // leaves the report in the editor for a while
		while (System.currentTimeMillis() < end) {
			// Sleeping 50 ms when idle, rather than display.sleep, keeps the deadline checked even
			// when no event arrives.
			if (!Display.getCurrent().readAndDispatch()) {
				Thread.sleep(50);
			}
		}
	}
}
