/*
 * Decides what happens to a link followed in the embedded browser: links to HTML-type pages stay
 * in the browser, and any other target is treated as a local file and opened in an editor for each
 * workspace file at that location.
 */
package com.sellaro.ametric.core;

import java.io.File;
import java.net.URI;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.NullProgressMonitor;

import util.common.FileManagement;

public class BrowserLinkHook implements com.geensoft.ui.browser.BrowserLinkHook {
	public static final String[] internal_extensions = new String[]{"htm","html","shtml","xhtml"};

    @Override
    public boolean followLink(String url) {
        if(url != null) {
            // skip internal hyperlink
            for ( int i=0; i<internal_extensions.length; i++) {
                // Matching is a plain suffix test, so "page.html" stays in the browser, while
                // "page.html#top" ends in none of the extensions and falls through to file
                // handling.
                if(url.endsWith(internal_extensions[i])) {
                    return false;
                }
            }

            if (url.startsWith("file://")) {
                url = url.substring("file://".length());
            }

            // open external file with eclipse curent editor
            URI uri = new File(url).toURI();
            // A path outside the workspace gives an empty array, so nothing opens, yet true is
            // still returned.
            IFile[] filesForLocationURI = ResourcesPlugin.getWorkspace().getRoot().findFilesForLocationURI(uri);
            for ( IFile aFile : filesForLocationURI) {
                FileManagement.eINSTANCE.doOpenFile(aFile,new NullProgressMonitor());
            }
            return true;
        }
        return true;
    }

}
