package com.sellaro.ametric;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.osgi.framework.Bundle;

public class SystemUtil {

	public static IStatus errorMessage(String reason){
		com.geensys.ab.asim.Activator activator = com.geensys.ab.asim.Activator.getInstance();
		Bundle bundle = activator.getBundle();
		return new Status(IStatus.ERROR, bundle.getSymbolicName() , reason);
	}

	public static void openInformationDialog(final String title,final String message) {
		final Display display = com.geensys.ab.asim.Activator.getInstance().getWorkbench().getDisplay();
		if(display == null || display.isDisposed()){
			return;
		}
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
