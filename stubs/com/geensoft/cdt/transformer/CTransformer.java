/*
 * Stand-in for the maker's C front end (com.geensoft.cdt), which no registry serves:
 * parses a C file with the real CDT parser (GCC language).
 */
package com.geensoft.cdt.transformer;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.cdt.core.dom.ast.ASTVisitor;
import org.eclipse.cdt.core.dom.ast.IASTDeclaration;
import org.eclipse.cdt.core.dom.ast.IASTFunctionDefinition;
import org.eclipse.cdt.core.dom.ast.IASTProblem;
import org.eclipse.cdt.core.dom.ast.IASTTranslationUnit;
import org.eclipse.cdt.core.dom.ast.gnu.c.GCCLanguage;
import org.eclipse.cdt.core.model.ILanguage;
import org.eclipse.cdt.core.parser.DefaultLogService;
import org.eclipse.cdt.core.parser.FileContent;
import org.eclipse.cdt.core.parser.IncludeFileContentProvider;
import org.eclipse.cdt.core.parser.ScannerInfo;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class CTransformer {

	private final IASTTranslationUnit unit;

	/** Parses the file; a file with syntax problems throws a CoreException. */
	public CTransformer(File file) throws CoreException {
		ILanguage language = GCCLanguage.getDefault();
		unit = language.getASTTranslationUnit(FileContent.createForExternalFileLocation(file.getPath()), new ScannerInfo(),
				IncludeFileContentProvider.getEmptyFilesProvider(), null, 0, new DefaultLogService());
		final List<IASTProblem> problems = new ArrayList<IASTProblem>();
		unit.accept(new ASTVisitor() {
			{
				shouldVisitProblems = true;
			}

			public int visit(IASTProblem problem) {
				problems.add(problem);
				return PROCESS_CONTINUE;
			}
		});
		if (!problems.isEmpty()) {
			throw new CoreException(new Status(IStatus.ERROR, "com.geensoft.cdt", problems.get(0).getMessageWithLocation()));
		}
	}

	/** The functions defined in the file, by name. */
	public Map<String, IASTFunctionDefinition> getFunctions() {
		Map<String, IASTFunctionDefinition> functions = new LinkedHashMap<String, IASTFunctionDefinition>();
		for (IASTDeclaration declaration : unit.getDeclarations()) {
			if (declaration instanceof IASTFunctionDefinition) {
				IASTFunctionDefinition function = (IASTFunctionDefinition) declaration;
				functions.put(function.getDeclarator().getName().toString(), function);
			}
		}
		return functions;
	}
}
