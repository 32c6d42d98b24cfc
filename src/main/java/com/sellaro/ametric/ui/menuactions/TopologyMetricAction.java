package com.sellaro.ametric.ui.menuactions;

import autosar3x.genericstructure.infrastructure.identifiable.Identifiable;

import com.geensys.ab.aat30.project.ui.mainBrowser.system.ProjectSystemTopologyCategory;
import com.geensys.ab.aat30.ui.mainBrowser.system.ARPackageSystemTopologyCategory;
import com.geensys.ab.licensing.SellaRoLicenseManagement;
import com.geensys.emf.extras.treeviewer.ContextItemProvider;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.emf.workspace.util.WorkspaceSynchronizer;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

/**
 * Menu action for topology metrics. It is enabled only with a checked-out ASim licence and a
 * system topology category selected in an open project with the AUTOSAR nature.
 */
public class TopologyMetricAction implements IWorkbenchWindowActionDelegate {
    /** References of selected project in Autosar explorer */
    IProject project;
    
	/**
	 * The constructor.
	 */
	public TopologyMetricAction() {
	    
	}

	/**
	 * The action has been activated. The argument of the
	 * method represents the 'real' action sitting
	 * in the workbench UI.
	 * @see IWorkbenchWindowActionDelegate#run
	 */
	public void run(IAction action) {

        SellaRoLicenseManagement abLicensingManager = SellaRoLicenseManagement.getDefault();

        // Without the licence the action is relabelled and disabled; selectionChanged restores the
        // label once the licence is back.
        if ( ! abLicensingManager.getToken("ASIM").checkout) {
            action.setText("Topology Metric (no ASim licence)");
            
            action.setEnabled(false); 
            return;
        }
	}

	/**
	 * Selection in the workbench has been changed. We 
	 * can change the state of the 'real' action here
	 * if we want, but this can only happen after 
	 * the delegate has been created.
	 * @see IWorkbenchWindowActionDelegate#selectionChanged
	 */
	public void selectionChanged(IAction action, ISelection selection) {
        
        SellaRoLicenseManagement abLicensingManager = SellaRoLicenseManagement.getDefault();

        if ( abLicensingManager.getToken("ASIM").checkout)
        {
	        action.setText("Topology Metric"); 
        
	        try {
	            if (selection instanceof TreeSelection) {
	                TreeSelection s = (TreeSelection) selection;
	                // Only the first element of a multi-selection decides the project.
	                Object o = s.getFirstElement();
	                IProject currentProject = null;
	                Identifiable identifiableObject = null;
	                // Only topology categories are accepted. Under a package, the category's value
	                // gives the project through its resource file.
	                if (( o instanceof ContextItemProvider) && (((ContextItemProvider)o).getJavaItemProvider() instanceof ARPackageSystemTopologyCategory)) {
	                    
                        identifiableObject = (Identifiable) ((ContextItemProvider)o).getValue();
                        
                        currentProject = WorkspaceSynchronizer
                                .getFile(identifiableObject.eResource())
                                .getProject();
	                }
	                else if (o instanceof ProjectSystemTopologyCategory) {
	                   // At project level the category wraps the IProject itself.
	                   currentProject = (IProject) (((ProjectSystemTopologyCategory)o).getWrapped());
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
	                // Reached for any other selection, or a project that is closed or lacks the
	                // AUTOSAR nature.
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
	        action.setText("Topology Metric (no ASim licence)");
        }
	}

	/**
	 * We can use this method to dispose of any system
	 * resources we previously allocated.
	 * @see IWorkbenchWindowActionDelegate#dispose
	 */
	public void dispose() {
	}

	/**
	 * Nothing to initialize.
	 * @see IWorkbenchWindowActionDelegate#init
	 */
	public void init(IWorkbenchWindow window) {
	}
}
