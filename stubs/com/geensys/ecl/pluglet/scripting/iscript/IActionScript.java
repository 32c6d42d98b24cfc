/* Stand-in for the host's tree-menu scripting interface (com.geensys.ecl.pluglet.scripting). */
package com.geensys.ecl.pluglet.scripting.iscript;

import com.geensys.ecl.pluglet.scripting.context.ActionScriptContext;

public interface IActionScript {

	void initialize(ActionScriptContext sc);

	boolean isActivable(ActionScriptContext sc);

	boolean run(ActionScriptContext sc);

	void release(ActionScriptContext sc);
}
