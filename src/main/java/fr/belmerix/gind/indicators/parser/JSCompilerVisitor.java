/*
 * Translates a parsed indicator expression tree into one script string, with each visit method
 * compiling its children through jjtAccept and joining their text. Binary operator chains become
 * nested indEvaluator.compare or indEvaluator.calculate calls, literals are wrapped in Number or
 * String constructors, and indicator and function references become evaluator calls. The emitted
 * text uses the names indEvaluator, indicators, nodeModel and context, which the scope that runs
 * the script must define. The data argument is passed down unchanged and never read, and several
 * node types, declarations among them, compile to null.
 */
package fr.belmerix.gind.indicators.parser;

import java.util.LinkedList;

import org.json.JSONObject;

public class JSCompilerVisitor implements IndicatorsParserVisitor {

	/**
	 * Throwing here makes a node with no specific visit method fail at once instead of emitting
	 * partial script text.
	 */
	public Object visit(SimpleNode node, Object data) {
		throw new RuntimeException("Visit SimpleNode");
	}

	/**
	 * Returns null without visiting children, so compiling from this node yields no script.
	 */
	public Object visit(ASTCompilationUnit node, Object data) {
		return null;
	}

	public Object visit(ASTIndicatorDeclaration node, Object data) {
		return null;
	}

	/**
	 * Only the first child is compiled; any further children of an instruction are ignored.
	 */
	public Object visit(ASTInstruction node, Object data) {
		return node.children[0].jjtAccept(this, data);
	}

	public String visit(ASTExpression node, Object data) {
		return node.children[0].jjtAccept(this, data).toString();
	}

	/**
	 * Three children produce a ternary of the form test ? a : b; a single child passes through
	 * unchanged.
	 */
	public String visit(ASTConditionalExpression node, Object data) {
		if (node.children.length > 1) {
			StringBuffer res = new StringBuffer();
			res.append(node.children[0].jjtAccept(this, data));
			res.append(" ? ");
			res.append(node.children[1].jjtAccept(this, data));
			res.append(" : ");
			res.append(node.children[2].jjtAccept(this, data));
			return res.toString();
		} else {
			return node.children[0].jjtAccept(this, data).toString();
		}
	}

	public String visit(ASTConditionalOrExpression node, Object data) {
		if (node.children.length > 1) {
			StringBuffer res = new StringBuffer();

			// Every child is pushed to the front, so children a, b, c queue as c, b, a and fold to
			// compare(compare(c, "||", b), "||", a), which puts the operands in reverse source
			// order, unlike the And version.
			LinkedList<String> queue = new LinkedList<String>();
			for (int i = 0; i < node.children.length; i++) {
				queue.addFirst(node.children[i].jjtAccept(this, data).toString());
			}

			while (queue.size() > 1) {
				String left = queue.poll();
				String right = queue.poll();

				String newCond = "indEvaluator.compare(" + left + ", \"||\", " + right + ")";

				queue.addFirst(newCond);
			}

			res.append(queue.poll());
			return res.toString();
		} else {
			return node.children[0].jjtAccept(this, data).toString();
		}
	}

	public Object visit(ASTConditionalAndExpression node, Object data) {
		if (node.children.length > 1) {
			StringBuffer res = new StringBuffer();

			LinkedList<String> queue = new LinkedList<String>();
			for (int i = 0; i < node.children.length; i++) {
				// Adding at the back keeps source order, so children a, b, c fold to
				// compare(compare(a, "&&", b), "&&", c).
				queue.addLast(node.children[i].jjtAccept(this, data).toString());
			}

			while (queue.size() > 1) {
				String left = queue.poll();
				String right = queue.poll();

				String newCond = "indEvaluator.compare(" + left + ", \"&&\", " + right + ")";

				// Putting the combined call back at the front makes it the next left operand; n
				// children take n - 1 rounds to leave a single string.
				queue.addFirst(newCond);
			}

			res.append(queue.poll());
			return res.toString();
		} else {
			return node.children[0].jjtAccept(this, data).toString();
		}
	}

	public Object visit(ASTEqualityExpression node, Object data) {
		if (node.children.length > 1) {
			StringBuffer res = new StringBuffer();

			LinkedList<String> queue = new LinkedList<String>();
			for (int i = 0; i < node.children.length; i++) {
				queue.addLast(node.children[i].jjtAccept(this, data).toString());
			}

			while (queue.size() > 1) {
				String left = queue.poll();
				String right = queue.poll();

				// The single node.value operator is used for every pair, so a chain of three
				// operands repeats the same operator in both calls.
				String newCond = "indEvaluator.compare(" + left + ", \"" + node.value + "\", " + right + ")";

				queue.addFirst(newCond);
			}

			res.append(queue.poll());
			return res.toString();
		} else {
			return node.children[0].jjtAccept(this, data).toString();
		}
	}

	public Object visit(ASTRelationalExpression node, Object data) {
		if (node.children.length > 1) {
			StringBuffer res = new StringBuffer();

			LinkedList<String> queue = new LinkedList<String>();
			for (int i = 0; i < node.children.length; i++) {
				queue.addLast(node.children[i].jjtAccept(this, data).toString());
			}

			while (queue.size() > 1) {
				String left = queue.poll();
				String right = queue.poll();

				String newCond = "indEvaluator.compare(" + left + ", \"" + node.value + "\", " + right + ")";

				queue.addFirst(newCond);
			}

			res.append(queue.poll());
			return res.toString();
		} else {
			return node.children[0].jjtAccept(this, data).toString();
		}
	}

	public Object visit(ASTAdditiveExpression node, Object data) {
		if (node.children.length > 1) {
			StringBuffer res = new StringBuffer();

			LinkedList<String> queue = new LinkedList<String>();
			for (int i = 0; i < node.children.length; i++) {
				queue.addLast(node.children[i].jjtAccept(this, data).toString());
			}

			while (queue.size() > 1) {
				String left = queue.poll();
				String right = queue.poll();

				// Uses calculate instead of compare but folds the same way, e.g. children 1, 2, 3
				// with operator value + give calculate(calculate(new Number(1), "+", new
				// Number(2)), "+", new Number(3)).
				String newCond = "indEvaluator.calculate(" + left + ", \"" + node.value + "\", " + right + ")";

				queue.addFirst(newCond);
			}

			res.append(queue.poll());
			return res.toString();
		} else {
			return node.children[0].jjtAccept(this, data).toString();
		}
	}

	public Object visit(ASTMultiplicativeExpression node, Object data) {
		if (node.children.length > 1) {
			StringBuffer res = new StringBuffer();

			LinkedList<String> queue = new LinkedList<String>();
			for (int i = 0; i < node.children.length; i++) {
				queue.addLast(node.children[i].jjtAccept(this, data).toString());
			}

			while (queue.size() > 1) {
				String left = queue.poll();
				String right = queue.poll();

				String newCond = "indEvaluator.calculate(" + left + ", \"" + node.value + "\", " + right + ")";

				queue.addFirst(newCond);
			}

			res.append(queue.poll());
			return res.toString();
		} else {
			return node.children[0].jjtAccept(this, data).toString();
		}
	}

	public String visit(ASTUnaryExpression node, Object data) {
		// The "!" prefix is added only when the child is itself a unary expression; any other
		// child is passed through without it.
		if (node.children[0] instanceof ASTUnaryExpression) {
			return "!" + node.children[0].jjtAccept(this, data).toString();
		} else {
			return node.children[0].jjtAccept(this, data).toString();
		}
	}

	public String visit(ASTPrimaryExpression node, Object data) {
		return node.children[0].jjtAccept(this, data).toString();
	}

	public String visit(ASTLiteral node, Object data) {
		return node.children[0].jjtAccept(this, data).toString();
	}

	public String visit(ASTBooleanLiteral node, Object data) {
		// Uses the node's own toString text instead of compiling a child.
		return node.toString();
	}

	public String visit(ASTNullLiteral node, Object data) {
		return "null";
	}

	public String visit(ASTArguments node, Object data) {
		// With no children, the literal null is emitted in place of an argument array.
		if (node.children != null) {
			return node.children[0].jjtAccept(this, data).toString();
		} else {
			return "null";
		}
	}

	/**
	 * Builds a script array literal, e.g. children x and y give [x, y] and a single child gives
	 * [x].
	 */
	public Object visit(ASTArgumentList node, Object data) {
		if (node.children.length > 1) {
			StringBuffer res = new StringBuffer();
			res.append("[");
			res.append(node.children[0].jjtAccept(this, data));
			for (int i = 1; i < node.children.length; i++) {
				res.append(", ");
				res.append(node.children[i].jjtAccept(this, data));
			}
			res.append("]");
			return res.toString();
		} else {
			return "[" + node.children[0].jjtAccept(this, data).toString() + "]";
		}
	}

	public Object visit(ASTIndicatorFunction node, Object data) {
		// node.value must be a JSONObject whose "token" entry is a Token; the name is read from
		// that token's image.
		JSONObject json = (JSONObject) node.value;
		Token t = (Token) json.get("token");
		String indicatorName = t.image;
		String conditionToEvaluate = null;
		// With no condition child, the script literal true is passed as the condition.
		if (node.children == null) {
			conditionToEvaluate = "true";
		} else if (node.children != null && node.children.length > 0) {
			// The child's compiled script is passed as a string literal, so its backslashes and
			// double quotes are escaped. For example, new String("x") becomes "new String(\"x\")".
			conditionToEvaluate = "\"" + node.children[0].jjtAccept(this, data).toString().replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
		}

		// The condition goes in as a quoted string rather than inline script, followed by the
		// runtime names indicators, nodeModel and context.
		return "indEvaluator.evaluateIndicatorByName(\"" + indicatorName + "\", indicators, nodeModel, context, "
				+ conditionToEvaluate + ")";
	}

	public Object visit(ASTClassicFunction node, Object data) {
		JSONObject json = (JSONObject) node.value;
		Token t = (Token) json.get("token");
		String functionName = t.image;
		// Only the child at index 1 is compiled as the parameter script; the child at index 0 is
		// not visited here, since the name comes from the token.
		String params = node.children[1].jjtAccept(this, data).toString();

		return "indEvaluator.applyClassicFunction(\"" + functionName + "\", " + params + ", nodeModel)";
	}

	/**
	 * Returns null; function and indicator names are read from their tokens rather than from this
	 * node.
	 */
	public Object visit(ASTMethodName node, Object data) {
		return null;
	}

	public Object visit(ASTUnit node, Object data) {
		return null;
	}

	public Object visit(ASTAggregationType node, Object data) {
		return null;
	}

	public Object visit(ASTDefaultUncertainlyMode node, Object data) {
		return null;
	}

	public String visit(ASTIntegerLiteral node, Object data) {
		// The source text is kept inside new Number(...), e.g. 42 becomes new Number(42).
		return "new Number(" + node.value.toString() + ")";
	}

	public String visit(ASTFloatingPointLiteral node, Object data) {
		return "new Number(" + node.value.toString() + ")";
	}

	public String visit(ASTCharacterLiteral node, Object data) {
		// The literal's value text is inserted as it stands, without adding quotes or escaping.
		return "new String(" + node.value.toString() + ")";
	}

	public String visit(ASTStringLiteral node, Object data) {
		return "new String(" + node.value.toString() + ")";
	}
}
