/* Stand-in for the maker's C analysis (com.geensoft.cdt): all the paths of a function (see ExecutionPathsBuilder). */
package com.geensoft.cdt.analysis;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.eclipse.cdt.core.dom.ast.ASTVisitor;
import org.eclipse.cdt.core.dom.ast.IASTExpression;
import org.eclipse.cdt.core.dom.ast.IASTFunctionCallExpression;
import org.eclipse.cdt.core.dom.ast.IASTFunctionDefinition;
import org.eclipse.cdt.core.dom.ast.IASTIdExpression;
import org.eclipse.cdt.core.dom.ast.IASTNode;
import org.eclipse.cdt.core.dom.ast.IASTStatement;

import com.geensoft.cdt.util.StackWeighter;

public class ExecutionPaths {

	private final IASTFunctionDefinition function;
	private final List<ExecutionPath> paths;

	ExecutionPaths(IASTFunctionDefinition function, List<ExecutionPath> paths) {
		this.function = function;
		this.paths = paths;
	}

	/**
	 * Splices the paths of each function called by a statement, when the map holds it, into the
	 * paths right after that statement. A function is never spliced into itself, and the spliced
	 * paths are not spliced further.
	 */
	public ExecutionPaths inlineFunctionCalls(Map<String, IASTFunctionDefinition> functions, ExecutionPathsBuilder builder) {
		List<ExecutionPath> result = new ArrayList<ExecutionPath>();
		for (ExecutionPath path : paths) {
			List<ExecutionPath> variants = new ArrayList<ExecutionPath>();
			variants.add(new ExecutionPath(new ArrayList<IASTNode>(), path.end));
			for (IASTNode node : path.nodes) {
				List<ExecutionPath> tails = new ArrayList<ExecutionPath>();
				tails.add(new ExecutionPath(List.of(node), path.end));
				for (String name : calledFunctions(node)) {
					IASTFunctionDefinition called = functions.get(name);
					if (called != null && called != function) {
						tails = join(tails, builder.forFunction(called).paths);
					}
				}
				variants = join(variants, tails);
			}
			result.addAll(variants);
		}
		return new ExecutionPaths(function, result);
	}

	private static List<ExecutionPath> join(List<ExecutionPath> heads, List<ExecutionPath> tails) {
		List<ExecutionPath> result = new ArrayList<ExecutionPath>();
		for (ExecutionPath head : heads) {
			for (ExecutionPath tail : tails) {
				result.add(head.concat(tail));
			}
		}
		return result;
	}

	/** The names of the functions that the statement calls, outside the statements it holds. */
	private static List<String> calledFunctions(final IASTNode statement) {
		final List<String> names = new ArrayList<String>();
		statement.accept(new ASTVisitor() {
			{
				shouldVisitStatements = true;
				shouldVisitExpressions = true;
			}

			public int visit(IASTStatement nested) {
				return nested == statement ? PROCESS_CONTINUE : PROCESS_SKIP;
			}

			public int visit(IASTExpression expression) {
				if (expression instanceof IASTFunctionCallExpression
						&& ((IASTFunctionCallExpression) expression).getFunctionNameExpression() instanceof IASTIdExpression) {
					names.add(((IASTIdExpression) ((IASTFunctionCallExpression) expression).getFunctionNameExpression()).getName().toString());
				}
				return PROCESS_CONTINUE;
			}
		});
		return names;
	}

	public BigInteger exactSize() {
		return BigInteger.valueOf(paths.size());
	}

	/** The path of greatest weight; a null weighter weighs a path by its number of statements. */
	public ExecutionPath getMax(StackWeighter weighter) {
		return paths.stream().max(Comparator.comparingLong(path -> weight(weighter, path))).orElse(null);
	}

	public ExecutionPath getMin(StackWeighter weighter) {
		return paths.stream().min(Comparator.comparingLong(path -> weight(weighter, path))).orElse(null);
	}

	public double averagePathLength(StackWeighter weighter) {
		return paths.stream().mapToLong(path -> weight(weighter, path)).average().orElse(0);
	}

	public double standardDeviationOfPathLengths() {
		double average = averagePathLength(null);
		return Math.sqrt(paths.stream().mapToDouble(path -> Math.pow(path.size() - average, 2)).average().orElse(0));
	}

	private static long weight(StackWeighter weighter, ExecutionPath path) {
		return weighter == null ? path.size() : weighter.weight(path);
	}
}
