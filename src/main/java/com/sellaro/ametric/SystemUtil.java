/*
 * Small helpers for the plug-in: one wraps a message as an error status tagged with the plug-in
 * bundle's symbolic name, and the other shows a modal information dialog on the workbench display
 * thread.
 */
package com.sellaro.ametric;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.osgi.framework.Bundle;

public class SystemUtil {

	public static IStatus errorMessage(String reason){
		Activator activator = Activator.getDefault();
		Bundle bundle = activator.getBundle();
		return new Status(IStatus.ERROR, bundle.getSymbolicName() , reason);
	}

	public static void openInformationDialog(final String title,final String message) {
		final Display display = Activator.getDefault().getWorkbench().getDisplay();
		if(display == null || display.isDisposed()){
			return;
		}
		// syncExec blocks the caller until the dialog closes, and disposal is checked again inside
		// because the display can be disposed before the runnable runs.
		display.syncExec(new Runnable() {

			@Override
			public void run() {
				if(!display.isDisposed()){
					Shell shell = display.getActiveShell();
					MessageDialog.openInformation(shell,title,message);
				}
			}

		});
	}
}
