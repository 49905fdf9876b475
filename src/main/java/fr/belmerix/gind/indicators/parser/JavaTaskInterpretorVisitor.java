/*
 * Interprets a parsed indicator expression against one task node. Each visit returns a Number,
 * Boolean, String, indicator value or null, and parent nodes combine the results of their
 * children. All visits share one data map, which carries the indicator manager, the context, the
 * task or scope node, and an optional execution type. Arithmetic visits dispatch on operand types:
 * two numbers give a plain float, while any indicator value goes through the two static helpers,
 * which add simulated or real values when an execution type is set. Indicator calls are handed to
 * the indicator manager, and named functions read node properties, QName local parts, creation
 * edges or numbers.
 */
package fr.belmerix.gind.indicators.parser;

import fr.belmerix.gind.commons.utils.json.JSONHelper;
import fr.belmerix.gind.indicators.GJaxbIndicatorValue;
import fr.belmerix.gind.indicators.IndicatorManager;
import fr.belmerix.gind.marshaller.JSONJAXBContext;
import fr.belmerix.gind.modeler.genericmodel.GJaxbNode;
import fr.belmerix.gind.modeler.genericmodel.GJaxbProperty;
import fr.belmerix.gind.models.generic.modeler.generic_model.GenericModelHelper;
import fr.belmerix.gind.rio.PluginCollaborativeModel;
import fr.gind.emac.defaultprocess.data.GJaxbExecType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.xml.namespace.QName;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JavaTaskInterpretorVisitor implements IndicatorsParserVisitor {

	private static final Logger LOG = LoggerFactory.getLogger(JavaTaskInterpretorVisitor.class.getName());

	public JavaTaskInterpretorVisitor() {

	}

	/**
	 * Combines two indicator values, and a null operand on either side gives null. The theoretical
	 * result from JavaFunctionInterpretorVisitor is the base. For SIMULATION the operands'
	 * simulated values are combined onto it, and for ORCHESTRATION their real values. For example,
	 * SIMULATION with simulated values 6 and 4 and "-" sets a simulated value of 2.0. If either
	 * operand lacks the chosen value, or no matching execution type is given, the base is returned
	 * as it came.
	 */
	public static GJaxbIndicatorValue calculateSimulatedOrRealorTheoricIndicatorValue(GJaxbIndicatorValue leftIndVal, GJaxbIndicatorValue rightIndVal, String operator, Object data) {
		GJaxbExecType execType = ((HashMap) data).get("executionType") != null ? GJaxbExecType.fromValue(((HashMap) data).get("executionType").toString()) : null;

		if (leftIndVal == null) {
			return null;
		}

		if (rightIndVal == null) {
			return null;
		}

		Float indLeftValue = null;
		Float indRightValue = null;

		GJaxbIndicatorValue newIndVal = JavaFunctionInterpretorVisitor.calculateTheoricIndicatorValue(leftIndVal, rightIndVal, operator);

		if (execType != null) {
			if (execType.equals(GJaxbExecType.SIMULATION)) {
				indLeftValue = leftIndVal.getSimulatedValue();
				indRightValue = rightIndVal.getSimulatedValue();
			} else if (execType.equals(GJaxbExecType.ORCHESTRATION)) {
				indLeftValue = leftIndVal.getRealValue();
				indRightValue = rightIndVal.getRealValue();
			}
		}

		// Both values can be non-null only when execType was SIMULATION or ORCHESTRATION, so the
		// execType dereference below never sees null.
		if (indLeftValue != null && indRightValue != null) {
			Float newVal = null;

			// An operator outside + - * / % leaves newVal null, and that null is stored on the
			// result.
			if (operator.equals("+")) {
				newVal = indLeftValue + indRightValue;
			} else if (operator.equals("-")) {
				newVal = indLeftValue - indRightValue;
			} else if (operator.equals("*")) {
				newVal = indLeftValue * indRightValue;
			} else if (operator.equals("/")) {
				// Float division by zero gives Infinity or NaN instead of throwing; for example, 1
				// / 0 gives Infinity.
				newVal = indLeftValue / indRightValue;
			} else if (operator.equals("%")) {
				newVal = indLeftValue % indRightValue;
			}

			if (execType.equals(GJaxbExecType.SIMULATION)) {
				newIndVal.setSimulatedValue(newVal);
			} else if (execType.equals(GJaxbExecType.ORCHESTRATION)) {
				newIndVal.setRealValue(newVal);
			}
		}

		return newIndVal;
	}

	/**
	 * The number is applied as the right operand. With an execType the result is a fresh value
	 * holding only the simulated or real value. Without one, only the theoretical value is
	 * computed.
	 */
	public static GJaxbIndicatorValue calculateSimulatedOrRealOrTheoricIndicatorValue(GJaxbIndicatorValue indVal, Number number, String operator, Object data) {
		GJaxbExecType execType = ((HashMap) data).get("executionType") != null ? GJaxbExecType.fromValue(((HashMap) data).get("executionType").toString()) : null;

		if (indVal == null) {
			return null;
		}

		Float indValue = null;

		GJaxbIndicatorValue newIndVal = new GJaxbIndicatorValue();

		if (execType != null) {
			if (execType.equals(GJaxbExecType.SIMULATION)) {
				indValue = indVal.getSimulatedValue();
			} else if (execType.equals(GJaxbExecType.ORCHESTRATION)) {
				indValue = indVal.getRealValue();
			}

			// When the operand has no value for the chosen mode, the empty value created above is
			// returned rather than null.
			if (indValue != null) {
				Float newVal = null;

				if (operator.equals("+")) {
					newVal = indValue + number.floatValue();
				} else if (operator.equals("-")) {
					newVal = indValue - number.floatValue();
				} else if (operator.equals("*")) {
					newVal = indValue * number.floatValue();
				} else if (operator.equals("/")) {
					newVal = indValue / number.floatValue();
				} else if (operator.equals("%")) {
					newVal = indValue % number.floatValue();
				}

				if (execType.equals(GJaxbExecType.SIMULATION)) {
					newIndVal.setSimulatedValue(newVal);
				} else if (execType.equals(GJaxbExecType.ORCHESTRATION)) {
					newIndVal.setRealValue(newVal);
				}
			}

			return newIndVal;
		} else {
			return JavaFunctionInterpretorVisitor.calculateTheoricIndicatorValue(indVal, number, operator);
		}

	}

	@Override
	public Object visit(SimpleNode node, Object data) {
		// Each concrete node type has its own overload, so reaching this generic one means a node
		// type this visitor does not handle, and it throws.
		throw new RuntimeException("Visit SimpleNode");
	}

	@Override
	public Object visit(ASTCompilationUnit node, Object data) {
		// Declarations yield no value here; evaluation works from instruction and expression
		// nodes.
		return null;
	}

	@Override
	public Object visit(ASTIndicatorDeclaration node, Object data) {
		return null;
	}

	@Override
	public Object visit(ASTInstruction node, Object data) {
		// Wrapper nodes pass their single child's result through unchanged.
		return node.children[0].jjtAccept(this, data);
	}

	@Override
	public Object visit(ASTExpression node, Object data) {
		return node.children[0].jjtAccept(this, data);
	}

	@Override
	public Object visit(ASTConditionalExpression node, Object data) {

		// Three children form a ternary, and only the branch picked by the first child's Boolean
		// is evaluated. A null or non-Boolean condition makes the cast or unboxing throw.
		if (node.children.length > 1) {
			if ((Boolean) node.children[0].jjtAccept(this, data)) {
				return node.children[1].jjtAccept(this, data);
			} else {
				return node.children[2].jjtAccept(this, data);
			}
		} else {
			return node.children[0].jjtAccept(this, data);
		}

	}

	@Override
	public Object visit(ASTConditionalOrExpression node, Object data) {
		// All operands are evaluated, with no short-circuit, and grouped by their string form. The
		// result is true when any operand printed as "true". An operand that evaluates to null
		// fails at toString.
		if (node.children.length > 1) {

			Map<String, List<Node>> map = new HashMap<String, List<Node>>();
			for (int i = 0; i < node.children.length; i++) {
				Object res = node.children[i].jjtAccept(this, data);
				if (!map.containsKey(res.toString())) {
					map.put(res.toString(), new ArrayList<Node>());
				}
				map.get(res.toString()).add(node.children[i]);
			}

			if (map.containsKey("true")) {
				return true;
			} else {
				return false;
			}
		}
		return node.children[0].jjtAccept(this, data);
	}

	@Override
	public Object visit(ASTConditionalAndExpression node, Object data) {
		if (node.children.length > 1) {

			Map<String, List<Node>> map = new HashMap<String, List<Node>>();
			for (int i = 0; i < node.children.length; i++) {
				Object res = node.children[i].jjtAccept(this, data);
				if (!map.containsKey(res.toString())) {
					map.put(res.toString(), new ArrayList<Node>());
				}
				map.get(res.toString()).add(node.children[i]);
			}

			// True only when every operand printed the same text and that text is true, ignoring
			// case. Results true,true leave the single key "true" and give true, while true,false
			// leave two keys and give false.
			if (map.size() == 1 && Boolean.valueOf(map.keySet().iterator().next())) {
				return true;
			} else {
				return false;
			}
		}
		return node.children[0].jjtAccept(this, data);
	}

	@Override
	public Object visit(ASTEqualityExpression node, Object data) {

		if (node.children.length > 1) {
			Object left = node.children[0].jjtAccept(this, data);
			Object right = node.children[1].jjtAccept(this, data);

			// A null on either side makes the comparison null rather than false, and the warning
			// names the child that produced it.
			if (left == null) {
				LOG.warn(node.children[0] + " return null!!!");
				return null;
			}

			if (right == null) {
				LOG.warn(node.children[1] + " return null!!!");
				return null;
			}

			Boolean res = null;

			// Numbers are compared by value, so Integer 1 and Float 1.0 are equal. Other operands
			// are compared by string form. An unknown operator returns null.
			if (left instanceof Number && right instanceof Number) {
				left = ((Number) left).floatValue();
				right = ((Number) right).floatValue();
			}
			if (node.value.toString().equals("==")) {
				res = left.toString().equals(right.toString());
			} else if (node.value.toString().equals("!=")) {
				res = !left.toString().equals(right.toString());
			}

			return res;
		}

		return node.children[0].jjtAccept(this, data);
	}

	@Override
	public Object visit(ASTRelationalExpression node, Object data) {

		if (node.children.length > 1) {
			// Both operands are cast to Number before the null checks, so an indicator value,
			// String or Boolean here throws ClassCastException. Comparison uses float values; for
			// example, Integer 3 < Float 3.5 is true. An unknown operator returns null.
			Number left = (Number) node.children[0].jjtAccept(this, data);
			Number right = (Number) node.children[1].jjtAccept(this, data);

			if (left == null) {
				LOG.warn(node.children[0] + " return null!!!");
				return null;
			}

			if (right == null) {
				LOG.warn(node.children[1] + " return null!!!");
				return null;
			}

			Boolean res = null;

			if (node.value.toString().equals("<")) {
				res = left.floatValue() < right.floatValue();
			} else if (node.value.toString().equals(">")) {
				res = left.floatValue() > right.floatValue();
			} else if (node.value.toString().equals("<=")) {
				res = left.floatValue() <= right.floatValue();
			} else if (node.value.toString().equals(">=")) {
				res = left.floatValue() >= right.floatValue();
			}

			return res;
		}

		return node.children[0].jjtAccept(this, data);
	}

	@Override
	public Object visit(ASTAdditiveExpression node, Object data) {
		if (node.children.length > 1) {
			Object leftObj = node.children[0].jjtAccept(this, data);
			Object rightObj = node.children[1].jjtAccept(this, data);

			if (leftObj == null) {
				LOG.warn(node.children[0] + " return null!!!");
				return null;
			}

			if (rightObj == null) {
				LOG.warn(node.children[1] + " return null!!!");
				return null;
			}

			// Two Numbers always produce a Float; for example, Integer 2 + Integer 3 gives 5.0f.
			// An operator other than + or - gives null.
			if (leftObj instanceof Number && rightObj instanceof Number) {
				Number res = null;
				Number left = (Number) leftObj;
				Number right = (Number) rightObj;

				if (node.value.toString().equals("+")) {
					res = left.floatValue() + right.floatValue();
				} else if (node.value.toString().equals("-")) {
					res = left.floatValue() - right.floatValue();
				}
				return res;
			} else if (leftObj instanceof GJaxbIndicatorValue && rightObj instanceof Number) {
				GJaxbIndicatorValue indVal = (GJaxbIndicatorValue) leftObj;
				Number number = (Number) rightObj;
				return calculateSimulatedOrRealOrTheoricIndicatorValue(indVal, number, node.value.toString(), data);
			} else if (leftObj instanceof Number && rightObj instanceof GJaxbIndicatorValue) {
				Number number = (Number) leftObj;
				GJaxbIndicatorValue indVal = (GJaxbIndicatorValue) rightObj;
				// A Number on the left is first wrapped as an indicator value so the two-indicator
				// helper keeps operand order. This matters for "-", since 10 - x and x - 10
				// differ.
				return calculateSimulatedOrRealorTheoricIndicatorValue(JavaFunctionInterpretorVisitor.toIndicatorValue(number), indVal, node.value.toString(), data);
			} else if (leftObj instanceof GJaxbIndicatorValue && rightObj instanceof GJaxbIndicatorValue) {
				GJaxbIndicatorValue leftIndVal = (GJaxbIndicatorValue) leftObj;
				GJaxbIndicatorValue rightIndVal = (GJaxbIndicatorValue) rightObj;
				return JavaTaskInterpretorVisitor.calculateSimulatedOrRealorTheoricIndicatorValue(leftIndVal, rightIndVal, node.value.toString(), data);
			} else {
				// Operands such as Strings or Booleans have no arithmetic form and end here.
				throw new RuntimeException("Impossible to realize additive expression");
			}
		}
		return node.children[0].jjtAccept(this, data);
	}

	@Override
	public Object visit(ASTMultiplicativeExpression node, Object data) {
		if (node.children.length > 1) {
			Object leftObj = node.children[0].jjtAccept(this, data);
			Object rightObj = node.children[1].jjtAccept(this, data);

			if (leftObj == null) {
				LOG.warn(node.children[0] + " return null!!!");
				return null;
			}

			if (rightObj == null) {
				LOG.warn(node.children[1] + " return null!!!");
				return null;
			}

			// Follows the same type dispatch as the additive visit. % is the Java float remainder,
			// so 7 % 3 gives 1.0, and / by zero gives Infinity or NaN.
			if (leftObj instanceof Number && rightObj instanceof Number) {
				Number res = null;
				Number left = (Number) leftObj;
				Number right = (Number) rightObj;

				if (node.value.toString().equals("*")) {
					res = left.floatValue() * right.floatValue();
				} else if (node.value.toString().equals("/")) {
					res = left.floatValue() / right.floatValue();
				} else if (node.value.toString().equals("%")) {
					res = left.floatValue() % right.floatValue();
				}
				return res;
			} else if (leftObj instanceof GJaxbIndicatorValue && rightObj instanceof Number) {
				GJaxbIndicatorValue indVal = (GJaxbIndicatorValue) leftObj;
				Number number = (Number) rightObj;
				return calculateSimulatedOrRealOrTheoricIndicatorValue(indVal, number, node.value.toString(), data);
			} else if (leftObj instanceof Number && rightObj instanceof GJaxbIndicatorValue) {
				Number number = (Number) leftObj;
				GJaxbIndicatorValue indVal = (GJaxbIndicatorValue) rightObj;
				return calculateSimulatedOrRealorTheoricIndicatorValue(JavaFunctionInterpretorVisitor.toIndicatorValue(number), indVal, node.value.toString(), data);
			} else if (leftObj instanceof GJaxbIndicatorValue && rightObj instanceof GJaxbIndicatorValue) {
				GJaxbIndicatorValue leftIndVal = (GJaxbIndicatorValue) leftObj;
				GJaxbIndicatorValue rightIndVal = (GJaxbIndicatorValue) rightObj;
				return JavaTaskInterpretorVisitor.calculateSimulatedOrRealorTheoricIndicatorValue(leftIndVal, rightIndVal, node.value.toString(), data);
			} else {
				throw new RuntimeException("Impossible to realize multiplicative expression");
			}
		}
		return node.children[0].jjtAccept(this, data);
	}

	@Override
	public Object visit(ASTUnaryExpression node, Object data) {
		// A nested unary child stands for negation: its result is cast to Boolean and inverted, so
		// a non-Boolean or null result throws. Any other child is passed through.
		if (node.children[0] instanceof ASTUnaryExpression) {
			return !(Boolean) node.children[0].jjtAccept(this, data);
		}
		return node.children[0].jjtAccept(this, data);
	}

	@Override
	public Object visit(ASTPrimaryExpression node, Object data) {
		return node.children[0].jjtAccept(this, data);
	}

	@Override
	public Object visit(ASTLiteral node, Object data) {
		return node.children[0].jjtAccept(this, data);
	}

	@Override
	public Boolean visit(ASTBooleanLiteral node, Object data) {
		// Boolean.valueOf yields true only for the text "true", ignoring case, and false for
		// anything else, including null.
		return Boolean.valueOf(node.toString());
	}

	@Override
	public Object visit(ASTNullLiteral node, Object data) {
		return null;
	}

	@Override
	public List<Object> visit(ASTArguments node, Object data) {
		// A call with no argument children returns null, not an empty list.
		List<Object> params = null;

		if (node.children != null) {
			params = (List<Object>) node.children[0].jjtAccept(this, data);
		}

		return params;
	}

	@Override
	public List<Object> visit(ASTArgumentList node, Object data) {
		// Arguments are evaluated left to right and kept in order; null results stay in the list
		// as elements.
		List<Object> params = new ArrayList<Object>();
		if (node.children != null) {
			for (int i = 0; i < node.children.length; i++) {
				params.add(node.children[i].jjtAccept(this, data));
			}
		}
		return params;
	}

	@Override
	public GJaxbIndicatorValue visit(ASTIndicatorFunction node, Object data) {
		IndicatorManager indicatorManager = (IndicatorManager) ((HashMap) data).get("indicatorManager");
		Map<String, Object> context = (Map<String, Object>) ((HashMap) data).get("context");
		GJaxbNode task = (GJaxbNode) ((HashMap) data).get("task");

		JSONObject json = (JSONObject) node.value;
		Token t = (Token) json.get("token");
		String indicatorName = t.image;

		boolean activeIndicator = false;

		/* without a condition the indicator is always active */
		if (node.children == null) {
			activeIndicator = true;
		} else if (node.children != null && node.children.length > 0) {
			Object conditionObj = node.children[0].jjtAccept(this, data);

			if (conditionObj == null) {
				LOG.warn("condition return null in indicator function: " + indicatorName);
				return null;
			}
			// A condition that yields something other than a Boolean throws ClassCastException
			// here.
			activeIndicator = (Boolean) conditionObj;
		}

		if (activeIndicator) {
			try {
				return indicatorManager.interpretFromNode(indicatorName, task, null, context, null);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		} else {
			LOG.warn("indicator '" + indicatorName + "' is not activate!!!");
		}

		// An inactive indicator yields null, which the equality, relational and arithmetic visits
		// pass upward as null.
		return null;
	}

	@Override
	public Object visit(ASTClassicFunction node, Object data) {
		Map<String, Object> context = (Map<String, Object>) ((HashMap) data).get("context");

		// Falls back to the scope entry when no task is present, so these functions also work
		// under the scope visitor.
		GJaxbNode taskOrScope = (GJaxbNode) ((HashMap) data).get("task");
		if (taskOrScope == null) {
			taskOrScope = (GJaxbNode) ((HashMap) data).get("scope");
		}

		List<Object> params = (List<Object>) node.children[1].jjtAccept(this, data);

		JSONObject json = (JSONObject) node.value;
		Token t = (Token) json.get("token");
		String methodName = t.image;

		/* PROPERTY / parameters */
		if ("property".equals(methodName)) {
			Object propertyName = params.get(0);

			if (propertyName == null) {
				LOG.warn("property parameter is null !!!");
				return null;
			}

			// The property is matched by the argument's string form among the node's own
			// properties.
			GJaxbProperty property = GenericModelHelper.findProperty(propertyName.toString(), taskOrScope.getProperty());
			if (property == null) {
				LOG.warn("property:'" + params.get(0).toString() + "' does not exist on task: " + GenericModelHelper.getName(taskOrScope));
				return null;
			}

			// A property with a null value is only warned about; the null is still returned.
			if (property.getValue() == null) {
				LOG.warn("property value is null !!!");
			}

			return property.getValue();
		}
		/* LP (local part) */
		else if ("lp".equals(methodName)) {
			Object qnameObj = params.get(0);
			if (qnameObj == null) {
				LOG.warn("lp parameter is null !!!");
				return null;
			}
			// QName.valueOf reads the "{namespace}local" form, so "{ns}Task" yields "Task". Text
			// without braces is returned whole as the local part.
			QName qname = QName.valueOf(qnameObj.toString());
			return qname.getLocalPart();
		} else if ("functionType".equals(methodName)) {

			GJaxbNode.BrokenEdges.BrokenEdge createdBy = null;
			// Only the first broken edge typed Created_By in the collaborative namespace is used;
			// later matches are ignored.
			for (GJaxbNode.BrokenEdges.BrokenEdge be : taskOrScope.getBrokenEdges().getBrokenEdge()) {
				if (be.getEdge().getType().equals(new QName(PluginCollaborativeModel.COLLABORATIVE_NAMESPACE, "Created_By"))) {
					createdBy = be;
					break;
				}
			}
			if (createdBy == null) {
				LOG.warn("createdBy does not exist on task: " + GenericModelHelper.getName(taskOrScope));
				return null;
			}

			// A missing "function type" property counts as one without value.
			String functionType = Optional.ofNullable(GenericModelHelper.findProperty("function type", createdBy.getEdge().getProperty())).map(GJaxbProperty::getValue).orElse(null);

			if (functionType == null) {
				LOG.warn("created_by value does not contains type property in task: " + GenericModelHelper.getName(taskOrScope));
				return null;
			}

			return functionType;
		}

		/* VALUE */
		else if ("number".equals(methodName)) {
			Object propValue = params.get(0);

			if (propValue == null) {
				LOG.warn("value parameter is null !!!");
				return null;
			}

			// JSON text is wrapped under an "indicatorValue" key and unmarshalled into an
			// indicator value, so this function can return either an indicator value or a Float.
			// Any other text goes to Float.parseFloat, which throws NumberFormatException when it
			// is not numeric.
			if (JSONHelper.isJSONValid(propValue.toString())) {
				try {
					return (GJaxbIndicatorValue) JSONJAXBContext.getInstance().unmarshall("{ \"indicatorValue\" : " + propValue.toString() + " }",
							GJaxbIndicatorValue.class);
				} catch (Exception e) {
					// The stack trace is printed before rethrowing, so a failure shows on standard
					// error as well as being propagated.
					e.printStackTrace();
					throw new RuntimeException(e);
				}
			} else {
				return Float.parseFloat(propValue.toString());
			}
		}
		/* unknown method */
		else {
			return null;
		}

	}

	@Override
	public Object visit(ASTMethodName node, Object data) {
		// Structural nodes such as method names, units and aggregation types produce no value in
		// this visitor.
		return null;
	}

	@Override
	public Object visit(ASTUnit node, Object data) {
		return null;
	}

	@Override
	public Object visit(ASTAggregationType node, Object data) {
		return null;
	}

	@Override
	public Object visit(ASTDefaultUncertainlyMode node, Object data) {
		return null;
	}

	@Override
	public Object visit(ASTIntegerLiteral node, Object data) {
		// Integer.parseInt throws NumberFormatException for literals outside the int range, such
		// as 3000000000.
		return Integer.parseInt(node.value.toString());
	}

	@Override
	public Float visit(ASTFloatingPointLiteral node, Object data) {
		// Floating literals are parsed into Float, so they carry float precision, not double.
		return Float.parseFloat(node.value.toString());
	}

	@Override
	public String visit(ASTCharacterLiteral node, Object data) {
		// Every single and double quote is removed, not only the delimiters, so a quoted don't
		// becomes dont.
		return node.value.toString().replaceAll("'", "").replaceAll("\"", "");
	}

	@Override
	public String visit(ASTStringLiteral node, Object data) {
		// Uses the same stripping as character literals, so embedded quotes are lost here too.
		return node.value.toString().replaceAll("'", "").replaceAll("\"", "");
	}

}
