/*
 * Stand-in for the maker's C analysis (com.geensoft.cdt): weighs a path by the stack bytes that
 * its local declarations take (static and extern ones aside), on an LP64 target: char 1, short 2,
 * int, float and enum 4, long, double and pointers 8, long double 16, arrays times their length,
 * structs the sum of their fields, unions the largest.
 */
package com.geensoft.cdt.util;

import org.eclipse.cdt.core.dom.ast.IASTDeclarationStatement;
import org.eclipse.cdt.core.dom.ast.IASTDeclarator;
import org.eclipse.cdt.core.dom.ast.IASTForStatement;
import org.eclipse.cdt.core.dom.ast.IASTNode;
import org.eclipse.cdt.core.dom.ast.IASTSimpleDeclaration;
import org.eclipse.cdt.core.dom.ast.IArrayType;
import org.eclipse.cdt.core.dom.ast.IBasicType;
import org.eclipse.cdt.core.dom.ast.IBinding;
import org.eclipse.cdt.core.dom.ast.ICompositeType;
import org.eclipse.cdt.core.dom.ast.IEnumeration;
import org.eclipse.cdt.core.dom.ast.IField;
import org.eclipse.cdt.core.dom.ast.IPointerType;
import org.eclipse.cdt.core.dom.ast.IQualifierType;
import org.eclipse.cdt.core.dom.ast.IType;
import org.eclipse.cdt.core.dom.ast.ITypedef;
import org.eclipse.cdt.core.dom.ast.IVariable;

import com.geensoft.cdt.analysis.ExecutionPath;

public class StackWeighter {

	public long weight(ExecutionPath path) {
		long bytes = 0;
		for (IASTNode node : path.getNodes()) {
			if (node instanceof IASTForStatement) {
				node = ((IASTForStatement) node).getInitializerStatement();
			}
			if (node instanceof IASTDeclarationStatement
					&& ((IASTDeclarationStatement) node).getDeclaration() instanceof IASTSimpleDeclaration) {
				for (IASTDeclarator declarator : ((IASTSimpleDeclaration) ((IASTDeclarationStatement) node).getDeclaration()).getDeclarators()) {
					IBinding binding = declarator.getName().resolveBinding();
					if (binding instanceof IVariable && !((IVariable) binding).isStatic() && !((IVariable) binding).isExtern()) {
						bytes += size(((IVariable) binding).getType());
					}
				}
			}
		}
		return bytes;
	}

	private static long size(IType type) {
		if (type instanceof ITypedef) {
			return size(((ITypedef) type).getType());
		}
		if (type instanceof IQualifierType) {
			return size(((IQualifierType) type).getType());
		}
		if (type instanceof IArrayType) {
			Number length = ((IArrayType) type).getSize().numberValue();
			return length == null ? 0 : length.longValue() * size(((IArrayType) type).getType());
		}
		if (type instanceof IPointerType) {
			return 8;
		}
		if (type instanceof IEnumeration) {
			return 4;
		}
		if (type instanceof ICompositeType) {
			long bytes = 0;
			for (IField field : ((ICompositeType) type).getFields()) {
				long fieldSize = size(field.getType());
				bytes = ((ICompositeType) type).getKey() == ICompositeType.k_union ? Math.max(bytes, fieldSize) : bytes + fieldSize;
			}
			return bytes;
		}
		if (type instanceof IBasicType) {
			IBasicType basic = (IBasicType) type;
			switch (basic.getKind()) {
			case eChar: case eBoolean: return 1;
			case eFloat: return 4;
			case eDouble: return basic.isLong() ? 16 : 8;
			case eInt: return basic.isShort() ? 2 : basic.isLong() || basic.isLongLong() ? 8 : 4;
			default: return 0;
			}
		}
		return 0;
	}
}
