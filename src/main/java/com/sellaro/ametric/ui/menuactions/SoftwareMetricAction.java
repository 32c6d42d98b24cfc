package com.sellaro.ametric.ui.menuactions;

import autosar3x.genericstructure.infrastructure.identifiable.Identifiable;

import com.sellaro.ametric.ui.wizards.SoftwareMetricWizard;
import com.geensys.ab.aat30.project.ui.mainBrowser.AutosarCategory;
import com.geensys.ab.licensing.SellaRoLicenseManagement;
import com.geensys.commons.treeviewer.IDelegateItemProvider;
import com.geensys.emf.extras.treeviewer.ContextItemProvider;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.workspace.util.WorkspaceSynchronizer;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

/**
 * This class is the action of menu called AMetric
 */ 
public class SoftwareMetricAction implements IWorkbenchWindowActionDelegate {

    /** References of selected project in Autosar explorer */
    IProject project;

    /**
     * Action on click on Software Metric Menu button.
     * If ASim licence is valid then the Software Metric wizard is opened.
     * If ASim licence is not valid then the button is disabled
     * 
     * @param action
     *            The menu
     */
    public void run(IAction action) {

        // Licence state is read on every click, because it can change after the menu was last
        // updated.
        SellaRoLicenseManagement abLicensingManager = SellaRoLicenseManagement.getDefault();
        
        // If ASim licence is not OK, the AMetric button is deactivated
        if ( ! abLicensingManager.getToken("ASIM").checkout) {
            // Without the licence the action is relabelled and disabled; selectionChanged restores
            // the plain label once the licence is checked out again.
            action.setText("Software Metric (no ASim licence)");

            action.setEnabled(false); 
        }
        else
        {
    	    // project holds the last project accepted by selectionChanged. A later rejected
    	    // selection disables the action but does not clear it.
    	    SoftwareMetricWizard staticAnalysisWizard = new SoftwareMetricWizard( project);
    	    staticAnalysisWizard.openDialog();
        }
    }
    
    /**
     * Performs any cleanup required by the action. This method is called
     * when the action proxy is being disposed and will not be used again.
     */
    public void dispose() {}  
    
    /**
     * Initializes the action delegate. Nothing to initialize here.
     * 
     * @param window
     *            The window that provides access to the shared state.
     */
    public void init(IWorkbenchWindow window) {}

    /**
     *  Notifies this action delegate that the selection in the Autosar explorer has changed.
     *  @param action The action proxy that handles presentation portion of the action
     *  @param selection The new selection on Autosar explorer
     */
    public void selectionChanged(IAction action, ISelection selection) {

        SellaRoLicenseManagement abLicensingManager = SellaRoLicenseManagement.getDefault();

        // Menu of "Autosar Metric" will be activated only when valid ASim licence
        if ( abLicensingManager.getToken("ASIM").checkout)
        {
	        // Restores the plain label, which an earlier failed licence check may have replaced.
	        action.setText("Software Metric"); 
        
	        try {
	            if (selection instanceof TreeSelection) {
	                TreeSelection s = (TreeSelection) selection;
	                // Only the first element of a multi-selection decides the project.
	                Object o = s.getFirstElement();
	                IProject currentProject = null;
	                Identifiable identifiableObject = null;
	                if (o instanceof IProject) {
	                    currentProject = (IProject)o;
	                }
	                else if (o instanceof IResource) {
	                    currentProject = ((IResource)o).getProject();
	                }
	                else if ( o instanceof ContextItemProvider
	                        && ((ContextItemProvider)o).getValue() instanceof Identifiable )
	                {
	                    identifiableObject = (Identifiable) ((ContextItemProvider)o).getValue();
	                    
	                    // For a model element, the project is taken from the workspace file that
	                    // holds the element's EMF resource.
	                    currentProject = WorkspaceSynchronizer
	                            .getFile(identifiableObject.eResource())
	                            .getProject();
	                }
	                else if ( o instanceof IDelegateItemProvider
	                        && ((IDelegateItemProvider)o).getWrapped() instanceof Identifiable )
	                {
	                    identifiableObject = (Identifiable) ((IDelegateItemProvider)o).getWrapped();

	                    Resource res = identifiableObject.eResource();
	                    // An element not stored in any resource has no file, so currentProject
	                    // stays null and the action is disabled below.
	                    if (res != null) {
	                        currentProject = WorkspaceSynchronizer
	                                .getFile(res)
	                                .getProject();
	                    }
	                }
	                else if ((o instanceof AutosarCategory) && (((AutosarCategory)o).getWrapped() instanceof IProject)) {
	                    currentProject = (IProject) ((IDelegateItemProvider)o).getWrapped();
	                }
	                
	                // if project selected is open and ASAR nature enabled, update the global variable project.
	                if (currentProject != null && currentProject.isOpen() && currentProject.isNatureEnabled("org.artop.aal.workspace.autosarnature")) {
	                    this.project = currentProject;
	                    if (!action.isEnabled()) {
	                        action.setEnabled(true);
	                    }
	                    // Returning here skips the disabling step below.
	                    return;
	                }
	            }
	            
	            // update menu to enabled = false
	            if (action.isEnabled()) {
	                // Reached for non-tree selections, unrecognised elements, and projects that
	                // are closed or lack the AUTOSAR nature.
	                action.setEnabled(false);
	            }
	        }
	        catch (CoreException e) {
	            // On CoreException the enabled state is left as it was.
	            e.printStackTrace();
	        }
        }
        else
        {
        	action.setEnabled(false); 
	        action.setText("Software Metric (no ASim licence)");
        }
    }
}
