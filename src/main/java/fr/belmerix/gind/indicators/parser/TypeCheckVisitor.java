/*
 * Checks the types of an indicators parse tree, each visit returning a DataType. A symbol table of
 * indicator definitions, passed to the constructor, is used to reject references to unknown
 * indicators. The data argument must be a HashMap<String, Object> context shared by the whole
 * walk. Indicator and method calls write their token's line into it under "line", and typeChecking
 * reads that entry for its error message. Most nodes require all their children to share one type
 * and return it, while comparisons, the ternary condition and the built-in methods add their own
 * rules; every failure is thrown as a RuntimeException.
 */
package fr.belmerix.gind.indicators.parser;

import fr.belmerix.gind.indicators.GJaxbAggregationType;
import fr.belmerix.gind.indicators.GJaxbIndicatorDefinition;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class TypeCheckVisitor implements IndicatorsParserVisitor {

	/**
	 * Indicator definitions keyed by name; they are only read here.
	 */
	private Hashtable<String, GJaxbIndicatorDefinition> symbolTable = null;

	public TypeCheckVisitor(Hashtable<String, GJaxbIndicatorDefinition> symbolTable) {
		this.symbolTable = symbolTable;

		// The table must define "duration" with aggregation type MAXBYPATH. Otherwise construction
		// throws, so no checker is ever built over a table lacking it.
		if (!this.symbolTable.containsKey("duration")) {
			throw new RuntimeException("duration indicator is not defined !!!");
		}
		GJaxbIndicatorDefinition duration = this.symbolTable.get("duration");
		if (duration.isSetAggregationType() && duration.getAggregationType().equals(GJaxbAggregationType.MAXBYPATH)) {
			return;
		} else
			throw new RuntimeException("Wrong definition for duration: aggregationType must be set at 'maxByPath'");
	}

	@Override
	public Object visit(SimpleNode node, Object data) {
		throw new RuntimeException("Visit SimpleNode");
	}

	/**
	 * Visits each child and groups the children by the type it returns. Exactly one distinct type
	 * is accepted and returned: Number, Number gives Number, while Number, String throws. A null
	 * or empty children array leaves the map empty and also throws. The message reports the "line"
	 * last stored in the context, which is the line of the most recently visited indicator or
	 * method call, or null if none was visited yet.
	 */
	public DataType typeChecking(Node[] children, Object data) {
		Map<DataType, List<Node>> map = new HashMap<DataType, List<Node>>();
		if (children != null) {
			for (int i = 0; i < children.length; i++) {
				DataType type = (DataType) children[i].jjtAccept(this, data);
				if (!map.containsKey(type)) {
					map.put(type, new ArrayList<Node>());
				}
				map.get(type).add(children[i]);
			}
		}
		if (map.size() == 1) {
			return map.keySet().iterator().next();
		} else {
			HashMap<String, Object> context = (HashMap<String, Object>) data;
			throw new RuntimeException("Type Error at line " + context.get("line"));
		}
	}

	@Override
	public Object visit(ASTCompilationUnit node, Object data) {
		// Declarations yield no type; their children are visited only so that errors are thrown,
		// and null is returned.
		node.childrenAccept(this, data);
		return null;
	}

	@Override
	public Object visit(ASTIndicatorDeclaration node, Object data) {
		node.childrenAccept(this, data);
		return null;
	}

	@Override
	public Object visit(ASTInstruction node, Object data) {
		return typeChecking(node.children, data);
	}

	@Override
	public Object visit(ASTExpression node, Object data) {
		return typeChecking(node.children, data);
	}

	@Override
	public Object visit(ASTConditionalExpression node, Object data) {
		// c ? a : b needs a boolean c, and types as its two branches, which must agree.
		if (node.children.length == 3) {
			if (node.children[0].jjtAccept(this, data) != DataType.TypeBoolean) {
				throw new RuntimeException("Type Error at line " + ((HashMap<String, Object>) data).get("line"));
			}
			return typeChecking(Arrays.copyOfRange(node.children, 1, 3), data);
		}
		return typeChecking(node.children, data);
	}

	@Override
	public Object visit(ASTConditionalOrExpression node, Object data) {
		return typeChecking(node.children, data);
	}

	@Override
	public Object visit(ASTConditionalAndExpression node, Object data) {
		return typeChecking(node.children, data);

	}

	@Override
	public Object visit(ASTEqualityExpression node, Object data) {
		// Operands must share a type. With more than one operand the result is Boolean, e.g.
		// Number == Number gives Boolean, while a lone child passes its own type up unchanged.
		DataType res = typeChecking(node.children, data);
		if (node.children.length > 1) {
			return DataType.TypeBoolean;
		} else
			return res;
	}

	@Override
	public Object visit(ASTRelationalExpression node, Object data) {
		DataType res = typeChecking(node.children, data);
		// Like an equality, a comparison of two operands is a boolean.
		return node.children.length > 1 ? DataType.TypeBoolean : res;
	}

	@Override
	public Object visit(ASTAdditiveExpression node, Object data) {
		// Operands only need to share a type; nothing here makes them numeric, so String + String
		// types as String.
		return typeChecking(node.children, data);
	}

	@Override
	public Object visit(ASTMultiplicativeExpression node, Object data) {
		return typeChecking(node.children, data);
	}

	@Override
	public Object visit(ASTUnaryExpression node, Object data) {
		// A unary node takes the type of its operand; "!" does not force Boolean here.
		return typeChecking(node.children, data);
	}

	@Override
	public Object visit(ASTPrimaryExpression node, Object data) {
		return typeChecking(node.children, data);
	}

	@Override
	public Object visit(ASTLiteral node, Object data) {
		return typeChecking(node.children, data);
	}

	@Override
	public Object visit(ASTArguments node, Object data) {
		return typeChecking(node.children, data);
	}

	@Override
	public Object visit(ASTArgumentList node, Object data) {
		return typeChecking(node.children, data);
	}

	@Override
	public Object visit(ASTIndicatorFunction node, Object data) {
		// The name and line come from the token stored under "token" in the node's JSON value.
		JSONObject json = (JSONObject) node.value;
		Token t = (Token) json.get("token");
		String indicatorName = t.image;
		int line = t.beginLine;
		
		// The first child, when present, is cast to a conditional expression and must type as
		// Boolean. Visiting it may overwrite "line" in the context, which is why this call's line
		// is stored only afterwards.
		if (node.children != null && node.children.length > 0) {
			ASTConditionalExpression condition = (ASTConditionalExpression) node.children[0];
			if (condition.jjtAccept(this, data) != DataType.TypeBoolean) {
				throw new RuntimeException("Type error in condition in indicator '" + indicatorName + "' at line: " + line);
			}
		}
		
		HashMap<String, Object> context = (HashMap<String, Object>) data;
		context.put("line", line);
		
		if (!symbolTable.containsKey(indicatorName)) {
			throw new RuntimeException(indicatorName + " indicator is not defined at line: " + line);
		}
		// Every defined indicator reference types as a number, whatever its definition says.
		return DataType.TypeNumber;
	}

	@Override
	public Object visit(ASTClassicFunction node, Object data) {
		List<Node> argsNode = new ArrayList<Node>();
		// Child 1 must be an ASTArguments node. When it has children, its first child is the
		// argument list, and Arrays.asList gives a fixed-size view of that list's children. Each
		// argument is visited before the method checks, so a type error inside an argument
		// surfaces first.
		ASTArguments args = (ASTArguments) node.children[1];
		if (args.children != null) {
			ASTArgumentList argsList = (ASTArgumentList) args.children[0];
			argsNode = Arrays.asList(argsList.children);
		}
		argsNode.forEach(n -> {
			n.jjtAccept(this, data);
		});
		JSONObject json = (JSONObject) node.value;
		Token t = (Token) json.get("token");
		String methodName = t.image;
		int line = t.beginLine;
		
		HashMap<String, Object> context = (HashMap<String, Object>) data;
		context.put("line", line);
		
		// Only these four names pass. property and lp each take exactly one String argument and
		// return String. functionType takes no argument and returns String. number takes zero or
		// one argument of any type and returns Number.
		List<String> predefinedMethods = Arrays.asList("property", "lp", "functionType", "number");
		if (!predefinedMethods.contains(methodName)) {
			throw new RuntimeException(methodName + " method is unknown at line: " + line);
		}
		if ("property".equals(methodName)) {
			if (argsNode.size() == 0) {
				throw new RuntimeException("Not enough arguments in 'property' method at line: " + line);
			}
			if (argsNode.size() > 1) {
				throw new RuntimeException("Two much arguments in 'property' method at line: " + line);
			}
			// The argument is visited a second time here to read its type.
			if (argsNode.get(0).jjtAccept(this, data) != DataType.TypeString) {
				throw new RuntimeException("Type error in arguments in 'property' method at line: " + line);
			}
			return DataType.TypeString;
		}
		if ("lp".equals(methodName)) {
			if (argsNode.size() == 0) {
				throw new RuntimeException("Not enough arguments in 'lp' method at line: " + line);
			}
			if (argsNode.size() > 1) {
				throw new RuntimeException("Two much arguments in 'lp' method at line: " + line);
			}
			if (argsNode.get(0).jjtAccept(this, data) != DataType.TypeString) {
				throw new RuntimeException("Type error in arguments in 'lp' method at line: " + line);
			}
			return DataType.TypeString;
		}
		if ("functionType".equals(methodName)) {
			if (argsNode.size() > 0) {
				throw new RuntimeException("Two much arguments in 'functionType' method at line: " + line);
			}
			return DataType.TypeString;
		}
		if ("number".equals(methodName)) {
			if (argsNode.size() > 1) {
				throw new RuntimeException("Two much arguments in 'number' method at line: " + line);
			}
			return DataType.TypeNumber;
		}
		throw new RuntimeException("Undefined method: " + methodName);
	}

	@Override
	public Object visit(ASTMethodName node, Object data) {
		// Metadata nodes carry no value type and report TypeUnknown.
		return DataType.TypeUnknown;
	}

	@Override
	public Object visit(ASTUnit node, Object data) {
		return DataType.TypeUnknown;
	}

	@Override
	public Object visit(ASTAggregationType node, Object data) {
		return DataType.TypeUnknown;
	}

	@Override
	public Object visit(ASTDefaultUncertainlyMode node, Object data) {
		return DataType.TypeUnknown;
	}

	/**
	 * Integer and floating-point literals both map to TypeNumber, so 1 + 2.5 satisfies the
	 * single-type rule.
	 */
	@Override
	public Object visit(ASTIntegerLiteral node, Object data) {
		return DataType.TypeNumber;
	}

	@Override
	public Object visit(ASTFloatingPointLiteral node, Object data) {
		return DataType.TypeNumber;
	}

	@Override
	public Object visit(ASTCharacterLiteral node, Object data) {
		return DataType.TypeCharacter;
	}

	@Override
	public Object visit(ASTStringLiteral node, Object data) {
		return DataType.TypeString;
	}

	@Override
	public Object visit(ASTBooleanLiteral node, Object data) {
		return DataType.TypeBoolean;
	}

	@Override
	public Object visit(ASTNullLiteral node, Object data) {
		// null types as TypeUnknown, so comparing it with a String operand mixes two types and
		// makes typeChecking throw.
		return DataType.TypeUnknown;
	}

}
