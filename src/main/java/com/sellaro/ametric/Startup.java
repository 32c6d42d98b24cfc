package com.sellaro.ametric;

import org.eclipse.ui.IStartup;

/**
 * This class allow to run code on Eclipse start.
 *
 */
public class Startup implements IStartup{

    /* (non-Javadoc)
     * @see org.eclipse.ui.IStartup#earlyStartup()
     */
    public void earlyStartup() {
    }
}
