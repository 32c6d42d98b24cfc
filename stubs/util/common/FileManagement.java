/*
 * Stand-in for the maker's util.common.FileManagement, which no registry serves:
 * refreshes a workspace file from disk, then opens it in the workbench's editor.
 */
package util.common;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;

public class FileManagement {

	public static final FileManagement eINSTANCE = new FileManagement();

	public void doOpenFile(final IFile file, IProgressMonitor monitor) {
		try {
			file.refreshLocal(IResource.DEPTH_ZERO, monitor);
		} catch (CoreException e) {
			Platform.getLog(FileManagement.class).log(e.getStatus());
		}
		PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
			public void run() {
				try {
					IDE.openEditor(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage(), file);
				} catch (CoreException e) {
					Platform.getLog(FileManagement.class).log(e.getStatus());
				}
			}
		});
	}
}
