/* Stand-in for the maker's com.geensys.ab.common.PlatformLogUtil: logs an error to a plug-in's log. */
package com.geensys.ab.common;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;

public class PlatformLogUtil {

	public static void logAsError(Plugin plugin, Throwable throwable) {
		plugin.getLog().log(new Status(IStatus.ERROR, plugin.getBundle().getSymbolicName(), throwable.getMessage(), throwable));
	}
}
