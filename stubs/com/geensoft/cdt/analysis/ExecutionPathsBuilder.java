/*
 * Stand-in for the maker's C analysis (com.geensoft.cdt), which no registry serves, on the CDT DOM.
 * Counting rule: a path is the list of the statements that it executes. A compound block, a label
 * and a case or default label are not counted; if, while, do, for and switch count once, for their
 * condition (a for's initialization included); every other statement (expression, declaration,
 * return, break, continue, goto) counts once.
 * Paths: if/else takes either branch (no else: the branch or nothing); while and for run their body
 * zero times or once, do once; a switch enters at each case label and falls through to a break
 * (without a default it may also enter no case); return ends the path.
 */
package com.geensoft.cdt.analysis;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.cdt.core.dom.ast.IASTBreakStatement;
import org.eclipse.cdt.core.dom.ast.IASTCaseStatement;
import org.eclipse.cdt.core.dom.ast.IASTCompoundStatement;
import org.eclipse.cdt.core.dom.ast.IASTContinueStatement;
import org.eclipse.cdt.core.dom.ast.IASTDefaultStatement;
import org.eclipse.cdt.core.dom.ast.IASTDoStatement;
import org.eclipse.cdt.core.dom.ast.IASTForStatement;
import org.eclipse.cdt.core.dom.ast.IASTFunctionDefinition;
import org.eclipse.cdt.core.dom.ast.IASTIfStatement;
import org.eclipse.cdt.core.dom.ast.IASTLabelStatement;
import org.eclipse.cdt.core.dom.ast.IASTNode;
import org.eclipse.cdt.core.dom.ast.IASTReturnStatement;
import org.eclipse.cdt.core.dom.ast.IASTStatement;
import org.eclipse.cdt.core.dom.ast.IASTSwitchStatement;
import org.eclipse.cdt.core.dom.ast.IASTWhileStatement;

public class ExecutionPathsBuilder {

	static final int NORMAL = 0, BREAK = 1, CONTINUE = 2, RETURN = 3;

	private static final ExecutionPathsBuilder DEFAULT = new ExecutionPathsBuilder();

	public static ExecutionPathsBuilder getDefault() {
		return DEFAULT;
	}

	public ExecutionPaths forFunction(IASTFunctionDefinition function) {
		return new ExecutionPaths(function, paths(function.getBody()));
	}

	private List<ExecutionPath> paths(IASTStatement statement) {
		if (statement instanceof IASTCompoundStatement) {
			return sequence(Arrays.asList(((IASTCompoundStatement) statement).getStatements()));
		}
		if (statement instanceof IASTLabelStatement) {
			return paths(((IASTLabelStatement) statement).getNestedStatement());
		}
		if (statement instanceof IASTCaseStatement || statement instanceof IASTDefaultStatement) {
			return single(null, NORMAL);
		}
		if (statement instanceof IASTIfStatement) {
			IASTIfStatement ifStatement = (IASTIfStatement) statement;
			List<ExecutionPath> result = prefix(statement, paths(ifStatement.getThenClause()));
			result.addAll(ifStatement.getElseClause() == null ? single(statement, NORMAL)
					: prefix(statement, paths(ifStatement.getElseClause())));
			return result;
		}
		if (statement instanceof IASTWhileStatement || statement instanceof IASTForStatement) {
			IASTStatement body = statement instanceof IASTWhileStatement ? ((IASTWhileStatement) statement).getBody()
					: ((IASTForStatement) statement).getBody();
			List<ExecutionPath> result = leave(prefix(statement, paths(body)), BREAK, CONTINUE);
			result.addAll(single(statement, NORMAL));
			return result;
		}
		if (statement instanceof IASTDoStatement) {
			return leave(prefix(statement, paths(((IASTDoStatement) statement).getBody())), BREAK, CONTINUE);
		}
		if (statement instanceof IASTSwitchStatement) {
			return switchPaths((IASTSwitchStatement) statement);
		}
		return single(statement, statement instanceof IASTReturnStatement ? RETURN
				: statement instanceof IASTBreakStatement ? BREAK : statement instanceof IASTContinueStatement ? CONTINUE : NORMAL);
	}

	private List<ExecutionPath> switchPaths(IASTSwitchStatement statement) {
		IASTStatement body = statement.getBody();
		List<IASTStatement> statements = Arrays.asList(body instanceof IASTCompoundStatement
				? ((IASTCompoundStatement) body).getStatements() : new IASTStatement[] { body });
		List<ExecutionPath> result = new ArrayList<ExecutionPath>();
		boolean hasDefault = false;
		for (int i = 0; i < statements.size(); i++) {
			if (statements.get(i) instanceof IASTCaseStatement || statements.get(i) instanceof IASTDefaultStatement) {
				hasDefault |= statements.get(i) instanceof IASTDefaultStatement;
				result.addAll(leave(prefix(statement, sequence(statements.subList(i, statements.size()))), BREAK));
			}
		}
		if (!hasDefault) {
			result.addAll(single(statement, NORMAL));
		}
		return result;
	}

	/** The statements one after the other: a path that has ended does not go on. */
	private List<ExecutionPath> sequence(List<IASTStatement> statements) {
		List<ExecutionPath> result = single(null, NORMAL);
		for (IASTStatement statement : statements) {
			List<ExecutionPath> tails = paths(statement);
			List<ExecutionPath> next = new ArrayList<ExecutionPath>();
			for (ExecutionPath path : result) {
				if (path.end != NORMAL) {
					next.add(path);
				} else {
					for (ExecutionPath tail : tails) {
						next.add(path.concat(tail));
					}
				}
			}
			result = next;
		}
		return result;
	}

	private static List<ExecutionPath> single(IASTNode node, int end) {
		List<ExecutionPath> result = new ArrayList<ExecutionPath>();
		result.add(new ExecutionPath(node == null ? new ArrayList<IASTNode>() : new ArrayList<IASTNode>(Arrays.asList(node)), end));
		return result;
	}

	private static List<ExecutionPath> prefix(IASTNode node, List<ExecutionPath> tails) {
		List<ExecutionPath> result = new ArrayList<ExecutionPath>();
		for (ExecutionPath tail : tails) {
			result.add(single(node, NORMAL).get(0).concat(tail));
		}
		return result;
	}

	/** The paths that end with one of the given ends go on after the statement. */
	private static List<ExecutionPath> leave(List<ExecutionPath> paths, int... ends) {
		for (ExecutionPath path : paths) {
			for (int end : ends) {
				if (path.end == end) {
					path.end = NORMAL;
				}
			}
		}
		return paths;
	}
}
