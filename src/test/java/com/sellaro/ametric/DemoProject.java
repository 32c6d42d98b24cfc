package com.sellaro.ametric;

import autosar3x.commonstructure.implementation.Code;
import autosar3x.genericstructure.commonpatterns.inlinetextmodel.inlines.Url;
import autosar3x.genericstructure.commonpatterns.inlinetextmodel.inlines.Xfile;
import autosar3x.genericstructure.infrastructure.identifiable.Identifiable;
import autosar3x.swcomponent.components.AtomicSoftwareComponentType;
import autosar3x.swcomponent.components.ComponentType;
import autosar3x.swcomponent.composition.ComponentPrototype;
import autosar3x.swcomponent.composition.CompositionType;
import autosar3x.swcomponent.swcimplementation.SwcImplementation;
import autosar3x.swcomponent.swcinternalbehavior.InternalBehavior;
import autosar3x.swcomponent.swcinternalbehavior.RunnableEntity;

import com.sellaro.ametric.core.SoftwareMetricManager;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceImpl;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

import util.autosar30.ModelAnalysis;

/**
 * Does the ASim host's part for the example and the tests: a workspace project with a Src_C folder,
 * whose AUTOSAR model is loaded into ModelAnalysis's resource set, as Artop loads it.
 */
public class DemoProject {

	public final IProject project;
	private final Resource model;

	/**
	 * IProject.create fails if the workspace already holds a project of that name, so each test
	 * and the example use their own name.
	 */
	public DemoProject(String name) throws CoreException {
		project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		project.create(null);
		project.open(null);
		project.getFolder("Src_C").create(true, true, null);
		// The URI names <name>/<name>.arxml, but nothing is written there; the model exists only
		// in memory.
		model = new ResourceImpl(URI.createPlatformResourceURI(name + "/" + name + ".arxml", true));
		// This resource set is shared by every DemoProject, and nothing here ever removes a
		// resource from it.
		ModelAnalysis.eINSTANCE.getResourceSet().getResources().add(model);
	}

	/** Writes Src_C/name: the given text, or without one the demo C file of that name. */
	public void cFile(String name, String text) throws CoreException {
		// The name is resolved relative to DemoProject's package. Text is written as UTF-8.
		InputStream content = text == null ? getClass().getResourceAsStream(name)
				: new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
		// create fails if Src_C already holds a file of that name; force only concerns content out
		// of sync.
		project.getFolder("Src_C").getFile(name).create(content, true, null);
	}

	/**
	 * Sets the short name and returns the same element, so creation and naming fit in one
	 * expression.
	 */
	private static <T extends Identifiable> T named(T element, String shortName) {
		element.setShortName(shortName);
		return element;
	}

	/**
	 * Each prototype takes its type's short name and is contained by the composition. The types
	 * themselves must already be in the model, as atomic and composition put them there.
	 */
	public CompositionType composition(String name, ComponentType... types) {
		CompositionType composition = named(new CompositionType(), name);
		for (ComponentType type : types) {
			ComponentPrototype prototype = named(new ComponentPrototype(), type.getShortName());
			prototype.setType(type);
			composition.getComponents().add(prototype);
		}
		// Top-level even when nested in another composition, so a nested composition is listed
		// both alone and inside its parent.
		model.getContents().add(composition);
		return composition;
	}

	/**
	 * An atomic component and its behaviour, with the runnable "<name>Runnable" when symbol is not
	 * null, and when cFile is not null an implementation whose code holds the runnable's xfile Src_C/cFile.
	 */
	public AtomicSoftwareComponentType atomic(String name, String symbol, String cFile) {
		AtomicSoftwareComponentType atomic = named(new AtomicSoftwareComponentType(), name);
		InternalBehavior behavior = named(new InternalBehavior(), name + "Behavior");
		// The behaviour points to its component, but both are separate top-level elements, and the
		// component has no link back.
		behavior.setComponent(atomic);
		model.getContents().add(atomic);
		model.getContents().add(behavior);
		if (symbol != null) {
			RunnableEntity runnable = named(new RunnableEntity(), name + "Runnable");
			runnable.setSymbol(symbol);
			behavior.getRunnables().add(runnable);
		}
		if (cFile != null) {
			SwcImplementation implementation = named(new SwcImplementation(), name + "Implementation");
			implementation.setBehavior(behavior);
			Code code = named(new Code(), "Code");
			implementation.getCodeDescriptors().add(code);
			// Same short name as the runnable, <name>Runnable; the lost-file test pairs its
			// runnable and xfile the same way.
			Xfile xfile = named(new Xfile(), name + "Runnable");
			// The path is relative to the project, e.g. Src_C/speed.c.
			xfile.setUrl(new Url(java.net.URI.create("Src_C/" + cFile)));
			code.getXfiles().add(xfile);
			model.getContents().add(implementation);
		}
		return atomic;
	}

	/**
	 * Runs the action on the UI thread and waits, with the UI running, for the analysis jobs that it
	 * schedules. Each dialog that opens meanwhile is recorded as "title: texts" and handed to answer
	 * (null: closed); with dialogs null they are left to the user. Returns the jobs' results.
	 */
	public static List<IStatus> analyse(Runnable action, List<String> dialogs, Consumer<Shell> answer) {
		// Only SoftwareMetricManager jobs are collected, in scheduling order, and only while the
		// listener is registered.
		final List<Job> jobs = new ArrayList<Job>();
		final Display display = Display.getCurrent();
		JobChangeAdapter listener = new JobChangeAdapter() {
			public void scheduled(IJobChangeEvent event) {
				if (event.getJob() instanceof SoftwareMetricManager) {
					jobs.add(event.getJob());
				}
			}

			public void done(IJobChangeEvent event) {
				// Wakes the UI thread from display.sleep, so the wait loop rechecks the job
				// results.
				display.wake();
			}
		};
		Job.getJobManager().addJobChangeListener(listener);
		final Set<Shell> seen = new HashSet<Shell>();
		final boolean[] done = { false };
		if (dialogs != null) {
			// Polls every 100 ms. seen keeps each shell from being recorded or answered twice
			// while it stays open.
			display.timerExec(100, new Runnable() {
				public void run() {
					// Stops rescheduling itself once analyse has returned.
					if (done[0]) {
						return;
					}
					for (Shell shell : display.getShells()) {
						// A JFace dialog's shell carries the dialog as its data; other shells are
						// ignored.
						if (shell.isVisible() && shell.getData() instanceof Dialog && seen.add(shell)) {
							dialogs.add(shell.getText() + ": " + texts(shell));
							if (answer == null) {
								shell.close();
							} else {
								answer.accept(shell);
							}
						}
					}
					display.timerExec(100, this);
				}
			});
		}
		try {
			action.run();
			// If the action schedules no job, the loop ends at once and the result is empty. A job
			// still running after 120 s gives null in the results.
			long deadline = System.currentTimeMillis() + 120000;
			while (jobs.stream().anyMatch(job -> job.getResult() == null) && System.currentTimeMillis() < deadline) {
				// display.sleep blocks until an event arrives or the listener's wake.
				if (!display.readAndDispatch()) {
					display.sleep();
				}
			}
		} finally {
			// Runs even if the action throws, so the timer stops and the listener does not outlive
			// this call.
			done[0] = true;
			Job.getJobManager().removeJobChangeListener(listener);
		}
		List<IStatus> results = new ArrayList<IStatus>();
		for (Job job : jobs) {
			results.add(job.getResult());
		}
		return results;
	}

	/** The texts of the labels in the control. */
	public static String texts(Control control) {
		// Label texts are concatenated depth-first with no separator; other controls add nothing
		// of their own.
		String text = control instanceof Label ? ((Label) control).getText() : "";
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				text += texts(child);
			}
		}
		return text;
	}
}
