package com.sellaro.ametric.ui.scripts.autosarProject.autosar3x;

import autosar3x.genericstructure.infrastructure.identifiable.Identifiable;
import autosar3x.swcomponent.components.AtomicSoftwareComponentType;
import autosar3x.swcomponent.composition.CompositionType;
import autosar3x.swcomponent.swcinternalbehavior.RunnableEntity;

import com.sellaro.ametric.Activator;
import com.sellaro.ametric.core.SoftwareMetricManager;
import com.geensys.ab.licensing.SellaRoLicenseManagement;
import com.geensys.ecl.pluglet.scripting.context.ActionScriptContext;
import com.geensys.ecl.pluglet.scripting.iscript.IActionScript;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResourceRuleFactory;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.core.runtime.jobs.MultiRule;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.workspace.util.WorkspaceSynchronizer;

/**
 * <p>
 * SoftwareMetric is the class that performs static code analysis through AMetric.
 * <br>
 * If ASim licence is valid, the AMetric job is launched only in the context of a selected
 * composition type, atomic component type or runnable entity.
 * </p>
 * 
 */
public class SoftwareMetric implements IActionScript {

	@Override
	public void initialize(ActionScriptContext sc) {
		
		// The label is set here once and refreshed in isActivable, so a licence change shows the
		// next time the menu is evaluated.
		sc.setImageDescriptor(Activator.getImageDescriptor("icons/menu/AMetric.gif"));
		SellaRoLicenseManagement abLicensingManager = SellaRoLicenseManagement
				.getDefault();

		if (!abLicensingManager.getToken("ASIM").checkout) {
			sc.setLabel("Software Metric - beta version (no ASim license)");
		} else {
			sc.setLabel("Software Metric - beta version");
		}
	}

	/**
	 * Updates the label according to the ASim licence and checks that the
	 * selected element is an AtomicComponentType, a CompositionType or a RunnableEntity.
	 */
	@Override
	public boolean isActivable(ActionScriptContext sc) {
		
		SellaRoLicenseManagement abLicensingManager = SellaRoLicenseManagement
				.getDefault();

		// Activation does not depend on the licence; only the label reflects it. run checks the
		// licence again.
		if (!abLicensingManager.getToken("ASIM").checkout) {
			sc.setLabel("Software Metric - beta version (no ASim license)");
		} else {
			sc.setLabel("Software Metric - beta version");
		}
		// the IScript is activated only when the current selected element is:
		// + a runnable entity
		// + an atomic software component type
		// + a composition type
		return sc.selectionMatches(RunnableEntity.class)
				|  sc.selectionMatches(AtomicSoftwareComponentType.class)
				|  sc.selectionMatches(CompositionType.class);
	}
	
	


	/**
	 * Callback method invoked on activation of tree menu item
	 */
	@Override
	public boolean run(ActionScriptContext sc) {

		SellaRoLicenseManagement abLicensingManager = SellaRoLicenseManagement
				.getDefault();

		// Without the licence nothing is scheduled and false is returned.
		if (!abLicensingManager.getToken("ASIM").checkout) {
			System.err.println("Missing ASim licence - AMetric process is canceled");
			return false;
		}
		
		
		// Automatic launch of AMetric for topLevelObject : CompositionType, AtomicComponentType, RunnableEntity
		Object selection = sc.getSelection();

		// Stays null when the selection is not an Identifiable, and the job then receives null.
		Identifiable uniqueTopLevelObject = null; // AtomicComponentType | CompositionType  | RunnableEntity

		if (selection instanceof Identifiable) {
			uniqueTopLevelObject = (Identifiable) selection;
		}
		
		// get project associated to the selected object
		IProject project = WorkspaceSynchronizer.getFile(((EObject)selection).eResource()).getProject();
				

		// Launch the Job Static Analysis
		SoftwareMetricManager job = new SoftwareMetricManager(project, uniqueTopLevelObject);
		// The refresh, modify and create rules on the workspace root are combined, so the job
		// never runs alongside other jobs holding conflicting rules on the workspace.
		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
		IResourceRuleFactory ruleFactory = root.getWorkspace().getRuleFactory();
		job.setRule(new MultiRule(new ISchedulingRule[] {
				ruleFactory.refreshRule(root), ruleFactory.modifyRule(root),
				ruleFactory.createRule(root) }));
		// Marks the job as user-initiated, so the platform shows its progress to the user.
		job.setUser(true);
		job.schedule();

		// true means the job was scheduled, not that the analysis finished.
		return true;
	}

	@Override
	public void release(ActionScriptContext sc) {
	}
}
