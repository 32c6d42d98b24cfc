package com.sellaro.ametric.ui.scripts.common;

import com.geensys.ecl.pluglet.scripting.context.ActionScriptContext;
import com.geensys.ecl.pluglet.scripting.iscript.IActionScript;

/**
 * <b>Separator is the class that defines the separator used in AMetric plugin.</b>
 */
public abstract class Separator implements IActionScript {

    /**
     * Sets the separator label
     */
    @Override
    public void initialize(ActionScriptContext sc) {
        // Every subclass shares this fixed label, which is passed unchanged to the context.
        sc.setLabel("ASim/---SeparationLabel---");
    }

    /**
     * Nothing to release
     */
    @Override
    public void release(ActionScriptContext sc) {
    }

    /**
     * Always displayed
     */
    @Override
    public boolean isActivable(ActionScriptContext sc) {
        // Active for any selection, so the separator is always shown.
        return true;
    }

    /**
     * Callback method invoked upon activation of tree menu item
     */
    @Override
    public boolean run(ActionScriptContext sc) {
        // Choosing the separator does nothing and reports success.
        return true;
    }

}
