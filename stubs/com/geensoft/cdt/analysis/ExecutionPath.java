/* Stand-in for the maker's C analysis (com.geensoft.cdt): one path of statements (see ExecutionPathsBuilder). */
package com.geensoft.cdt.analysis;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.core.dom.ast.IASTNode;

public class ExecutionPath {

	final List<IASTNode> nodes;
	/** How the path ends, while the builder builds it: ExecutionPathsBuilder.NORMAL, BREAK, CONTINUE or RETURN. */
	int end;

	ExecutionPath(List<IASTNode> nodes, int end) {
		this.nodes = nodes;
		this.end = end;
	}

	/** This path followed by the tail, ending as the tail ends. */
	ExecutionPath concat(ExecutionPath tail) {
		List<IASTNode> joined = new ArrayList<IASTNode>(nodes);
		joined.addAll(tail.nodes);
		return new ExecutionPath(joined, tail.end);
	}

	public List<IASTNode> getNodes() {
		return nodes;
	}

	public int size() {
		return nodes.size();
	}
}
