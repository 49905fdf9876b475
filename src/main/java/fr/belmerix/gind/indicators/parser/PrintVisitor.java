/*
 * Turns an indicators parse tree back into source-like text, each visit returning a String. Most
 * nodes concatenate their children's text through stringVisitor. Operator nodes join their
 * operands with the operator held in the node's value. The ternary node rebuilds "c?a:b", and
 * function nodes rebuild a call from the name token stored in a JSONObject. The data argument is
 * handed unchanged to every child and never read here.
 */
package fr.belmerix.gind.indicators.parser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PrintVisitor implements IndicatorsParserVisitor {

	/**
	 * Visits the children in order and concatenates the String form of each result. A null array
	 * yields the empty string, which is how a node without children renders.
	 */
	public String stringVisitor(Node[] children, Object data) {
		StringBuffer res = new StringBuffer();
		if (children != null) {
			for (int i = 0; i < children.length; i++) {
				res.append(children[i].jjtAccept(this, data));
			}
		}
		return res.toString();
	}

	@Override
	public Object visit(SimpleNode node, Object data) {
		// Only reached when a node dispatches as a plain SimpleNode; the printer throws instead of
		// rendering such a node.
		throw new RuntimeException("Visit SimpleNode");
	}

	@Override
	public Object visit(ASTCompilationUnit node, Object data) {
		return stringVisitor(node.children, data);
	}

	@Override
	public Object visit(ASTIndicatorDeclaration node, Object data) {
		return stringVisitor(node.children, data);
	}

	@Override
	public Object visit(ASTInstruction node, Object data) {
		return stringVisitor(node.children, data);
	}

	@Override
	public Object visit(ASTExpression node, Object data) {
		return stringVisitor(node.children, data);
	}

	@Override
	public Object visit(ASTConditionalExpression node, Object data) {
		// One child means no ternary was written, so that child is printed as is. Otherwise
		// children 0, 1 and 2 are read as condition, then-branch and else-branch and printed
		// without spaces, e.g. a, b, c give "a?b:c".
		if (node.children.length == 1) {
			return stringVisitor(node.children, data);
		} else {
			return node.children[0].jjtAccept(this, data) + "?" + node.children[1].jjtAccept(this, data) + ":"
					+ node.children[2].jjtAccept(this, data);
		}
	}

	@Override
	public Object visit(ASTConditionalOrExpression node, Object data) {
		// Appends " || " after every operand and then trims the last one, so operands a, b, c give
		// "a || b || c" and a single operand gives just "a".
		String res = "";
		if (node.children != null) {
			for (int i = 0; i < node.children.length; i++) {
				res += node.children[i].jjtAccept(this, data) + " || ";
			}
		}
		if (res.endsWith(" || ")) {
			res = res.substring(0, res.length() - " || ".length());
		}
		return res;
	}

	@Override
	public Object visit(ASTConditionalAndExpression node, Object data) {
		// Same join-and-trim as the OR case, with " && " as the separator.
		String res = "";
		if (node.children != null) {
			for (int i = 0; i < node.children.length; i++) {
				res += node.children[i].jjtAccept(this, data) + " && ";
			}
		}
		if (res.endsWith(" && ")) {
			res = res.substring(0, res.length() - " && ".length());
		}
		return res;
	}

	@Override
	public Object visit(ASTEqualityExpression node, Object data) {
		String res = "";
		if (node.children != null) {
			for (int i = 0; i < node.children.length; i++) {
				// The node's single value is the separator between every pair of operands. With
				// children x and y and value "==", the loop builds "x == y == " and the trim below
				// leaves "x == y".
				res += node.children[i].jjtAccept(this, data) + " " + node.value + " ";
			}
		}
		if (res.endsWith(" " + node.value + " ")) {
			res = res.substring(0, res.length() - (" " + node.value + " ").length());
		}
		return res;
	}

	@Override
	public Object visit(ASTRelationalExpression node, Object data) {
		String res = "";
		if (node.children != null) {
			for (int i = 0; i < node.children.length; i++) {
				// Same join-and-trim as equality, using the relational operator stored in the
				// node's value.
				res += node.children[i].jjtAccept(this, data) + " " + node.value + " ";
			}
		}
		if (res.endsWith(" " + node.value + " ")) {
			res = res.substring(0, res.length() - (" " + node.value + " ").length());
		}
		return res;
	}

	@Override
	public Object visit(ASTAdditiveExpression node, Object data) {
		String res = "";
		if (node.children != null) {
			for (int i = 0; i < node.children.length; i++) {
				// Same join-and-trim; with value "+" and operands a and b the result is "a + b".
				res += node.children[i].jjtAccept(this, data) + " " + node.value + " ";
			}
		}
		if (res.endsWith(" " + node.value + " ")) {
			res = res.substring(0, res.length() - (" " + node.value + " ").length());
		}
		return res;
	}

	@Override
	public Object visit(ASTMultiplicativeExpression node, Object data) {
		String res = "";
		if (node.children != null) {
			for (int i = 0; i < node.children.length; i++) {
				// Same join-and-trim, with the multiplicative operator taken from the node's
				// value.
				res += node.children[i].jjtAccept(this, data) + " " + node.value + " ";
			}
		}
		if (res.endsWith(" " + node.value + " ")) {
			res = res.substring(0, res.length() - (" " + node.value + " ").length());
		}
		return res;
	}

	@Override
	public Object visit(ASTUnaryExpression node, Object data) {
		// A unary node whose first child is itself a unary node prints as a negation, so "!" is
		// prefixed to the inner text. Any other unary node passes its child's text through.
		if (node.children[0] instanceof ASTUnaryExpression) {
			return "!" + stringVisitor(node.children, data);
		} else {
			return stringVisitor(node.children, data);
		}
	}

	@Override
	public Object visit(ASTPrimaryExpression node, Object data) {
		// Wraps a nested full expression in parentheses so grouping survives printing, e.g. "(a +
		// b)".
		if (node.children[0] instanceof ASTExpression) {
			return "(" + stringVisitor(node.children, data) + ")";
		} else
			return stringVisitor(node.children, data);
	}

	@Override
	public Object visit(ASTLiteral node, Object data) {
		// Literal text comes from the node's value, not from its children.
		return node.value;
	}

	@Override
	public Object visit(ASTArguments node, Object data) {
		return stringVisitor(node.children, data);
	}

	@Override
	public Object visit(ASTArgumentList node, Object data) {
		// Arguments are joined with ", " and the trailing separator is trimmed, so a and b give
		// "a, b".
		String res = "";
		if (node.children != null) {
			for (int i = 0; i < node.children.length; i++) {
				res += node.children[i].jjtAccept(this, data) + ", ";
			}
		}
		if (res.endsWith(", ")) {
			res = res.substring(0, res.length() - ", ".length());
		}
		return res;
	}

	@Override
	public Object visit(ASTIndicatorFunction node, Object data) {
		// The children, such as a condition, are printed inside the parentheses. The indicator
		// name is read from the Token stored under "token" in the node's JSON value, giving
		// "#name(children)".
		String res = stringVisitor(node.children, data);
		JSONObject json = (JSONObject) node.value;
		Token t = (Token) json.get("token");
		String indicatorName = t.image;
		return "#" + indicatorName + "(" + res + ")";
	}

	@Override
	public Object visit(ASTClassicFunction node, Object data) {
		// Child 0 is skipped and only the remaining children are printed inside the parentheses.
		// The name comes from the token in the node's value instead, so a name token "lp" with
		// argument text a prints "lp(a)".
		List<Node> childs = new ArrayList<Node>();
		if (node.children != null) {
			for (int i = 1; i < node.children.length; i++) {
				childs.add(node.children[i]);
			}
		}
		String res = stringVisitor(childs.toArray(new Node[childs.size()]), data);
		JSONObject json = (JSONObject) node.value;
		Token t = (Token) json.get("token");
		String methodName = t.image;
		return methodName + "(" + res + ")";
	}


	@Override
	public Object visit(ASTMethodName node, Object data) {
		// These nodes render only what their children render; a node with no children renders as
		// the empty string.
		return stringVisitor(node.children, data);
	}

	@Override
	public Object visit(ASTUnit node, Object data) {
		return stringVisitor(node.children, data);
	}

	@Override
	public Object visit(ASTAggregationType node, Object data) {
		return stringVisitor(node.children, data);
	}

	@Override
	public Object visit(ASTDefaultUncertainlyMode node, Object data) {
		return stringVisitor(node.children, data);
	}

	@Override
	public Object visit(ASTIntegerLiteral node, Object data) {
		return stringVisitor(node.children, data);
	}

	@Override
	public Object visit(ASTFloatingPointLiteral node, Object data) {
		return stringVisitor(node.children, data);
	}

	@Override
	public Object visit(ASTCharacterLiteral node, Object data) {
		return stringVisitor(node.children, data);
	}

	@Override
	public Object visit(ASTStringLiteral node, Object data) {
		return stringVisitor(node.children, data);
	}

	@Override
	public Object visit(ASTBooleanLiteral node, Object data) {
		return stringVisitor(node.children, data);
	}

	@Override
	public Object visit(ASTNullLiteral node, Object data) {
		return stringVisitor(node.children, data);
	}
}
