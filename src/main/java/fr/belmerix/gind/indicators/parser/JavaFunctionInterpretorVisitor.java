/*
 * Evaluates a parsed indicator expression tree by visiting its nodes and returning plain Java
 * values: Booleans for conditions, Integer or Float numbers, Strings, or indicator values. The
 * data argument is a HashMap whose "indicatorManager", "context" and "function" entries are read
 * when an indicator or classic function call is reached. Arithmetic between two numbers is done in
 * float. When an indicator value takes part, the static helpers combine only its theoric part,
 * which is either a precise value or a list of ranges. Nodes with a single child pass that child's
 * result straight up. In most binary operators a null operand is logged and yields null, so a
 * missing value flows up to the caller instead of throwing.
 */
package fr.belmerix.gind.indicators.parser;

import fr.belmerix.gind.indicators.GJaxbIndicatorValue;
import fr.belmerix.gind.indicators.GJaxbRange;
import fr.belmerix.gind.indicators.GJaxbTheoricValue;
import fr.belmerix.gind.indicators.IndicatorManager;
import fr.belmerix.gind.modeler.genericmodel.GJaxbNode;
import fr.belmerix.gind.modeler.genericmodel.GJaxbProperty;
import fr.belmerix.gind.models.generic.modeler.generic_model.GenericModelHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Has no instance fields besides the static logger, so every visit gets what it needs from the
 * node and the data map.
 */
public class JavaFunctionInterpretorVisitor implements IndicatorsParserVisitor {

    private static final Logger LOG = LoggerFactory.getLogger(JavaFunctionInterpretorVisitor.class.getName());

    /**
     * Builds a new indicator value holding only a theoric value; simulated and real values are
     * left unset. Returns null if either input is null. The precise and range cases are tested in
     * order, so a side that has both a precise value and ranges is treated as precise. If either
     * side has no theoric value, the result carries an empty theoric value.
     */
    public static GJaxbIndicatorValue calculateTheoricIndicatorValue(GJaxbIndicatorValue leftIndVal, GJaxbIndicatorValue rightIndVal, String operator) {
        if (leftIndVal == null) {
            return null;
        }
        if (rightIndVal == null) {
            return null;
        }
        GJaxbIndicatorValue newIndVal = new GJaxbIndicatorValue();
        newIndVal.setTheoricValue(new GJaxbTheoricValue());
        // Without a theoric value on both sides, none of the branches run and the empty theoric
        // value created above is returned.
        if (leftIndVal.isSetTheoricValue() && rightIndVal.isSetTheoricValue()) {
            if (leftIndVal.getTheoricValue().isSetPrecise() && rightIndVal.getTheoricValue().isSetPrecise()) {
                // The arithmetic is done in float, so 7 / 2 gives 3.5 and 7 % 2 gives 1.0.
                // Dividing by zero yields Infinity or NaN rather than an exception. For an
                // operator other than the five handled, newVal stays null and the precise value is
                // set to null.
                Float newVal = null;
                if (operator.equals("+")) {
                    newVal = leftIndVal.getTheoricValue().getPrecise() + rightIndVal.getTheoricValue().getPrecise();
                } else if (operator.equals("-")) {
                    newVal = leftIndVal.getTheoricValue().getPrecise() - rightIndVal.getTheoricValue().getPrecise();
                } else if (operator.equals("*")) {
                    newVal = leftIndVal.getTheoricValue().getPrecise() * rightIndVal.getTheoricValue().getPrecise();
                } else if (operator.equals("/")) {
                    newVal = leftIndVal.getTheoricValue().getPrecise() / rightIndVal.getTheoricValue().getPrecise();
                } else if (operator.equals("%")) {
                    newVal = leftIndVal.getTheoricValue().getPrecise() % rightIndVal.getTheoricValue().getPrecise();
                }
                newIndVal.getTheoricValue().setPrecise(newVal);
            } else if (leftIndVal.getTheoricValue().isSetRanges() && rightIndVal.getTheoricValue().isSetPrecise()) {
                // Each left range is combined with the right precise value bound by bound. For
                // example, [2,5] * 3 gives [6,15]. The bounds are never swapped, so [2,5] * -1
                // gives min -2 and max -5.
                for (GJaxbRange leftRange : leftIndVal.getTheoricValue().getRanges()) {
                    GJaxbRange newRange = new GJaxbRange();
                    // For an unknown operator the new range is still added, but with its min and
                    // max left unset.
                    if (operator.equals("+")) {
                        newRange.setMin(leftRange.getMin() + rightIndVal.getTheoricValue().getPrecise());
                        newRange.setMax(leftRange.getMax() + rightIndVal.getTheoricValue().getPrecise());
                    } else if (operator.equals("-")) {
                        newRange.setMin(leftRange.getMin() - rightIndVal.getTheoricValue().getPrecise());
                        newRange.setMax(leftRange.getMax() - rightIndVal.getTheoricValue().getPrecise());
                    } else if (operator.equals("*")) {
                        newRange.setMin(leftRange.getMin() * rightIndVal.getTheoricValue().getPrecise());
                        newRange.setMax(leftRange.getMax() * rightIndVal.getTheoricValue().getPrecise());
                    } else if (operator.equals("/")) {
                        newRange.setMin(leftRange.getMin() / rightIndVal.getTheoricValue().getPrecise());
                        newRange.setMax(leftRange.getMax() / rightIndVal.getTheoricValue().getPrecise());
                    } else if (operator.equals("%")) {
                        newRange.setMin(leftRange.getMin() % rightIndVal.getTheoricValue().getPrecise());
                        newRange.setMax(leftRange.getMax() % rightIndVal.getTheoricValue().getPrecise());
                    }
                    newIndVal.getTheoricValue().getRanges().add(newRange);
                }
            } else if (leftIndVal.getTheoricValue().isSetPrecise() && rightIndVal.getTheoricValue().isSetRanges()) {
                // For + and * the order of operands does not matter. For -, / and % the precise
                // value stays the left operand, so 10 - [2,4] gives min 8 and max 6.
                for (GJaxbRange rightRange : rightIndVal.getTheoricValue().getRanges()) {
                    GJaxbRange newRange = new GJaxbRange();
                    if (operator.equals("+")) {
                        newRange.setMin(rightRange.getMin() + leftIndVal.getTheoricValue().getPrecise());
                        newRange.setMax(rightRange.getMax() + leftIndVal.getTheoricValue().getPrecise());
                    } else if (operator.equals("-")) {
                        newRange.setMin(leftIndVal.getTheoricValue().getPrecise() - rightRange.getMin());
                        newRange.setMax(leftIndVal.getTheoricValue().getPrecise() - rightRange.getMax());
                    } else if (operator.equals("*")) {
                        newRange.setMin(rightRange.getMin() * leftIndVal.getTheoricValue().getPrecise());
                        newRange.setMax(rightRange.getMax() * leftIndVal.getTheoricValue().getPrecise());
                    } else if (operator.equals("/")) {
                        newRange.setMin(leftIndVal.getTheoricValue().getPrecise() / rightRange.getMin());
                        newRange.setMax(leftIndVal.getTheoricValue().getPrecise() / rightRange.getMax());
                    } else if (operator.equals("%")) {
                        newRange.setMin(leftIndVal.getTheoricValue().getPrecise() % rightRange.getMin());
                        newRange.setMax(leftIndVal.getTheoricValue().getPrecise() % rightRange.getMax());
                    }
                    newIndVal.getTheoricValue().getRanges().add(newRange);
                }
            } else if (leftIndVal.getTheoricValue().isSetRanges() && rightIndVal.getTheoricValue().isSetRanges()) {
                // Ranges are paired by index, so the result has as many ranges as the shorter
                // list, and any extra ranges on the longer side are dropped. For example,
                // [1,2],[3,4] + [10,20] gives only [11,22]. Each bound is combined only with the
                // matching bound, so [1,2] * [-1,3] gives min -1 and max 6.
                for (int i = 0; i < leftIndVal.getTheoricValue().getRanges().size(); i++) {
                    GJaxbRange leftRange = leftIndVal.getTheoricValue().getRanges().get(i);
                    if (i < rightIndVal.getTheoricValue().getRanges().size()) {
                        GJaxbRange rightRange = rightIndVal.getTheoricValue().getRanges().get(i);
                        GJaxbRange newRange = new GJaxbRange();
                        if (operator.equals("+")) {
                            newRange.setMin(leftRange.getMin() + rightRange.getMin());
                            newRange.setMax(leftRange.getMax() + rightRange.getMax());
                        } else if (operator.equals("-")) {
                            newRange.setMin(leftRange.getMin() - rightRange.getMin());
                            newRange.setMax(leftRange.getMax() - rightRange.getMax());
                        } else if (operator.equals("*")) {
                            newRange.setMin(leftRange.getMin() * rightRange.getMin());
                            newRange.setMax(leftRange.getMax() * rightRange.getMax());
                        } else if (operator.equals("/")) {
                            newRange.setMin(leftRange.getMin() / rightRange.getMin());
                            newRange.setMax(leftRange.getMax() / rightRange.getMax());
                        } else if (operator.equals("%")) {
                            newRange.setMin(leftRange.getMin() % rightRange.getMin());
                            newRange.setMax(leftRange.getMax() % rightRange.getMax());
                        }
                        newIndVal.getTheoricValue().getRanges().add(newRange);
                    }
                }
            }
        }
        return newIndVal;
    }

    /**
     * A plain number as an indicator value holding it as its precise theoric, simulated and real
     * value, so that a number on the left of an operator stays the left operand.
     */
    public static GJaxbIndicatorValue toIndicatorValue(Number number) {
        // The number becomes a float here, so Integer 3 is stored as 3.0. The two combining
        // helpers in this class read only the theoric part.
        GJaxbIndicatorValue indVal = new GJaxbIndicatorValue();
        indVal.setTheoricValue(new GJaxbTheoricValue());
        indVal.getTheoricValue().setPrecise(number.floatValue());
        indVal.setSimulatedValue(number.floatValue());
        indVal.setRealValue(number.floatValue());
        return indVal;
    }

    /**
     * Applies a number as the right operand to an indicator value, and returns a new value holding
     * only a theoric part. The theoric value is read without an isSet check, so indVal must carry
     * one. A precise value takes priority over ranges. If neither is set, the result has an empty
     * theoric value.
     */
    public static GJaxbIndicatorValue calculateTheoricIndicatorValue(GJaxbIndicatorValue indVal, Number number, String operator) {
        if (indVal == null) {
            return null;
        }
        GJaxbIndicatorValue newIndVal = new GJaxbIndicatorValue();
        newIndVal.setTheoricValue(new GJaxbTheoricValue());
        if (indVal.getTheoricValue().isSetPrecise()) {
            // The precise value is combined in float. An operator other than the five handled
            // leaves newVal null, and that null becomes the precise value.
            Float newVal = null;
            if (operator.equals("+")) {
                newVal = indVal.getTheoricValue().getPrecise() + number.floatValue();
            } else if (operator.equals("-")) {
                newVal = indVal.getTheoricValue().getPrecise() - number.floatValue();
            } else if (operator.equals("*")) {
                newVal = indVal.getTheoricValue().getPrecise() * number.floatValue();
            } else if (operator.equals("/")) {
                newVal = indVal.getTheoricValue().getPrecise() / number.floatValue();
            } else if (operator.equals("%")) {
                newVal = indVal.getTheoricValue().getPrecise() % number.floatValue();
            }
            newIndVal.getTheoricValue().setPrecise(newVal);
        } else if (indVal.getTheoricValue().isSetRanges()) {
            // Each range is shifted or scaled bound by bound. For example, [1,3] / 2 gives
            // [0.5,1.5], and for an unknown operator a range with unset bounds is still added.
            for (GJaxbRange range : indVal.getTheoricValue().getRanges()) {
                GJaxbRange newRange = new GJaxbRange();
                if (operator.equals("+")) {
                    newRange.setMin(range.getMin() + number.floatValue());
                    newRange.setMax(range.getMax() + number.floatValue());
                } else if (operator.equals("-")) {
                    newRange.setMin(range.getMin() - number.floatValue());
                    newRange.setMax(range.getMax() - number.floatValue());
                } else if (operator.equals("*")) {
                    newRange.setMin(range.getMin() * number.floatValue());
                    newRange.setMax(range.getMax() * number.floatValue());
                } else if (operator.equals("/")) {
                    newRange.setMin(range.getMin() / number.floatValue());
                    newRange.setMax(range.getMax() / number.floatValue());
                } else if (operator.equals("%")) {
                    newRange.setMin(range.getMin() % number.floatValue());
                    newRange.setMax(range.getMax() % number.floatValue());
                }
                newIndVal.getTheoricValue().getRanges().add(newRange);
            }
        }
        return newIndVal;
    }

    /**
     * Reaching a bare node is treated as an error, so every grammar node that can be evaluated
     * must dispatch to its own overload.
     */
    @Override
    public Object visit(SimpleNode node, Object data) {
        throw new RuntimeException("Visit SimpleNode");
    }

    /**
     * A compilation unit evaluates to null here. Values come only from the expression nodes below.
     */
    @Override
    public Object visit(ASTCompilationUnit node, Object data) {
        return null;
    }

    /**
     * Declarations produce no value when visited.
     */
    @Override
    public Object visit(ASTIndicatorDeclaration node, Object data) {
        return null;
    }

    /**
     * An instruction evaluates to the value of its single child.
     */
    @Override
    public Object visit(ASTInstruction node, Object data) {
        return node.children[0].jjtAccept(this, data);
    }

    @Override
    public Object visit(ASTExpression node, Object data) {
        return node.children[0].jjtAccept(this, data);
    }

    /**
     * Acts as a ternary. The condition must evaluate to a Boolean, since casting null or another
     * type throws. Only the chosen branch is evaluated, so true ? 1 : 2 gives 1 without visiting
     * the third child.
     */
    @Override
    public Object visit(ASTConditionalExpression node, Object data) {
        if (node.children.length > 1) {
            if ((boolean) node.children[0].jjtAccept(this, data)) {
                return node.children[1].jjtAccept(this, data);
            }
            return node.children[2].jjtAccept(this, data);
        }
        return node.children[0].jjtAccept(this, data);
    }

    /**
     * Every operand is evaluated, with no short-circuit, including any indicator function calls
     * inside them. Results are grouped under their string forms, and the expression is true as
     * soon as any operand gives "true". For example, false || true || false groups into {false,
     * true} and returns true. A null operand result throws when toString is called on it.
     */
    @Override
    public Object visit(ASTConditionalOrExpression node, Object data) {
        if (node.children.length > 1) {
            Map<String, List<Node>> map = new HashMap<>();
            for (int i = 0; i < node.children.length; i++) {
                Object res = node.children[i].jjtAccept(this, data);
                if (!map.containsKey(res.toString())) {
                    map.put(res.toString(), new ArrayList<>());
                }
                map.get(res.toString()).add(node.children[i]);
            }
            if (map.containsKey("true")) {
                return true;
            }
            return false;
        }
        return node.children[0].jjtAccept(this, data);
    }

    /**
     * All operands are evaluated and grouped by string form. The result is true only when there is
     * a single group and its key parses as true. For example, true && true gives {true}, which is
     * true, while true && false gives two groups, which is false. A non-Boolean operand such as 5
     * forms the key "5", which Boolean.valueOf reads as false.
     */
    @Override
    public Object visit(ASTConditionalAndExpression node, Object data) {
        if (node.children.length > 1) {
            Map<String, List<Node>> map = new HashMap<>();
            for (int i = 0; i < node.children.length; i++) {
                Object res = node.children[i].jjtAccept(this, data);
                if (!map.containsKey(res.toString())) {
                    map.put(res.toString(), new ArrayList<>());
                }
                map.get(res.toString()).add(node.children[i]);
            }
            if (map.size() == 1 && Boolean.valueOf(map.keySet().iterator().next())) {
                return true;
            }
            return false;
        }
        return node.children[0].jjtAccept(this, data);
    }

    /**
     * Only the first two children are evaluated, even if more are present. A null on either side
     * is logged and makes the whole comparison null.
     */
    @Override
    public Object visit(ASTEqualityExpression node, Object data) {
        if (node.children.length > 1) {
            Object left = node.children[0].jjtAccept(this, data);
            Object right = node.children[1].jjtAccept(this, data);
            if (left == null) {
                LOG.warn(node.children[0] + " return null!!!");
                return null;
            }
            if (right == null) {
                LOG.warn(node.children[1] + " return null!!!");
                return null;
            }
            Boolean res = null;
            // Numbers are compared by value, so 5.0f == 5 evaluates to true. Other operands are
            // compared by their string forms. An operator other than == or != returns null.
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

    /**
     * Both operands are cast to Number before the null checks. A String or Boolean operand
     * therefore throws ClassCastException, while a null one passes the cast and is caught by the
     * checks. Comparison is done in float, so Integer 3 < Float 3.5 is true. An operator other
     * than the four handled returns null.
     */
    @Override
    public Object visit(ASTRelationalExpression node, Object data) {
        if (node.children.length > 1) {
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

    /**
     * Chooses the arithmetic by operand types, using only the first two children. The operator
     * text comes from node.value and is passed on unchanged to the helpers. Any pair not covered
     * here, such as a String or a Boolean, reaches the exception below.
     */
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
            // Two numbers are added or subtracted in float and boxed as a Float, so 2 + 3 gives
            // 5.0. An operator other than + or - returns null.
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
            }
            if (leftObj instanceof GJaxbIndicatorValue && rightObj instanceof Number) {
                GJaxbIndicatorValue indVal = (GJaxbIndicatorValue) leftObj;
                Number number = (Number) rightObj;
                return calculateTheoricIndicatorValue(indVal, number, node.value.toString());
            }
            // A number on the left is first wrapped as a precise indicator value, so that 10 -
            // indicator keeps 10 as the minuend. It then goes through the two-indicator helper.
            if (leftObj instanceof Number && rightObj instanceof GJaxbIndicatorValue) {
                Number number = (Number) leftObj;
                GJaxbIndicatorValue indVal = (GJaxbIndicatorValue) rightObj;
                return calculateTheoricIndicatorValue(toIndicatorValue(number), indVal, node.value.toString());
            }
            if (leftObj instanceof GJaxbIndicatorValue && rightObj instanceof GJaxbIndicatorValue) {
                GJaxbIndicatorValue leftIndVal = (GJaxbIndicatorValue) leftObj;
                GJaxbIndicatorValue rightIndVal = (GJaxbIndicatorValue) rightObj;
                return calculateTheoricIndicatorValue(leftIndVal, rightIndVal, node.value.toString());
            }
            throw new RuntimeException("Impossible to realize additive expression");
        }
        return node.children[0].jjtAccept(this, data);
    }

    /**
     * Follows the same type dispatch as the additive case, but for *, / and %. Only the first two
     * children are evaluated.
     */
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
            // Float arithmetic applies here: 7 % 2 gives 1.0, and 1 / 0 gives Infinity instead of
            // throwing. An operator other than the three handled returns null.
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
            }
            if (leftObj instanceof GJaxbIndicatorValue && rightObj instanceof Number) {
                GJaxbIndicatorValue indVal = (GJaxbIndicatorValue) leftObj;
                Number number = (Number) rightObj;
                return calculateTheoricIndicatorValue(indVal, number, node.value.toString());
            }
            // Converting the left number keeps it as the dividend, so 10 / indicator divides 10 by
            // each range or by the precise value.
            if (leftObj instanceof Number && rightObj instanceof GJaxbIndicatorValue) {
                Number number = (Number) leftObj;
                GJaxbIndicatorValue indVal = (GJaxbIndicatorValue) rightObj;
                return calculateTheoricIndicatorValue(toIndicatorValue(number), indVal, node.value.toString());
            }
            if (leftObj instanceof GJaxbIndicatorValue && rightObj instanceof GJaxbIndicatorValue) {
                GJaxbIndicatorValue leftIndVal = (GJaxbIndicatorValue) leftObj;
                GJaxbIndicatorValue rightIndVal = (GJaxbIndicatorValue) rightObj;
                return calculateTheoricIndicatorValue(leftIndVal, rightIndVal, node.value.toString());
            }
            throw new RuntimeException("Impossible to realize multiplicative expression");
        }
        return node.children[0].jjtAccept(this, data);
    }

    /**
     * When the child is itself a unary expression, its result is cast to boolean and negated.
     * Otherwise the child's value passes through unchanged. A null or non-Boolean result from a
     * nested unary throws on the cast.
     */
    @Override
    public Object visit(ASTUnaryExpression node, Object data) {
        if (node.children[0] instanceof ASTUnaryExpression) {
            boolean res = (boolean) node.children[0].jjtAccept(this, data);
            return !res;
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

    /**
     * Boolean.valueOf gives true only for the text "true" in any letter case; any other text gives
     * false.
     */
    @Override
    public Boolean visit(ASTBooleanLiteral node, Object data) {
        return Boolean.valueOf(node.toString());
    }

    /**
     * A null literal makes the surrounding comparison or arithmetic log a warning and return null.
     */
    @Override
    public Object visit(ASTNullLiteral node, Object data) {
        return null;
    }

    /**
     * Returns null when the call has no argument node children, rather than an empty list. A
     * caller that reads the first parameter must therefore have at least one argument.
     */
    @Override
    public List<Object> visit(ASTArguments node, Object data) {
        List<Object> params = null;
        if (node.children != null) {
            params = (List<Object>) node.children[0].jjtAccept(this, data);
        }
        return params;
    }

    /**
     * Arguments are evaluated left to right. Null results are kept as entries, so each argument
     * keeps its position.
     */
    @Override
    public List<Object> visit(ASTArgumentList node, Object data) {
        List<Object> params = new ArrayList<>();
        if (node.children != null) {
            for (int i = 0; i < node.children.length; i++) {
                params.add(node.children[i].jjtAccept(this, data));
            }
        }
        return params;
    }

    /**
     * Reads the indicator manager, evaluation context and current function from the data map. The
     * indicator name is the image of the token stored under "token" in the node's JSON value. The
     * indicator is interpreted only when it has no condition or its condition evaluates to true.
     * Any exception from the manager is wrapped in a RuntimeException.
     */
    @Override
    public GJaxbIndicatorValue visit(ASTIndicatorFunction node, Object data) {
        IndicatorManager indicatorManager = (IndicatorManager) ((HashMap<String, Object>) data).get("indicatorManager");
        Map<String, Object> context = (Map<String, Object>) ((HashMap<String, Object>) data).get("context");
        GJaxbNode function = (GJaxbNode) ((HashMap<String, Object>) data).get("function");
        JSONObject json = (JSONObject) node.value;
        Token t = (Token) json.get("token");
        String indicatorName = t.image;
        boolean activeIndicator = false;
        // A non-null but empty children array matches neither branch. activeIndicator then stays
        // false, and the call is logged and returns null.
        if (node.children == null) {
            activeIndicator = true;
        } else if (node.children != null && node.children.length > 0) {
            Object conditionObj = node.children[0].jjtAccept(this, data);
            if (conditionObj == null) {
                LOG.warn("condition return null in indicator function: " + indicatorName);
                return null;
            }
            // The condition must evaluate to a Boolean, since any other non-null type fails this
            // cast.
            activeIndicator = (boolean) conditionObj;
        }
        if (activeIndicator) {
            try {
                return indicatorManager.interpretFromNode(indicatorName, function, null, context, null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        LOG.warn("indicator '" + indicatorName + "' is not activate!!!");
        return null;
    }

    /**
     * Evaluates the second child as the argument list and then dispatches on the method name taken
     * from the token image. It handles "property", "lp" and "functionType"; any other name returns
     * null.
     */
    @Override
    public Object visit(ASTClassicFunction node, Object data) {
        Map<String, Object> context = (Map<String, Object>) ((HashMap<String, Object>) data).get("context");
        GJaxbNode function = (GJaxbNode) ((HashMap<String, Object>) data).get("function");
        List<Object> params = (List<Object>) node.children[1].jjtAccept(this, data);
        JSONObject json = (JSONObject) node.value;
        Token t = (Token) json.get("token");
        String methodName = t.image;
        if ("property".equals(methodName)) {
            Object propertyName = params.get(0);
            if (propertyName == null) {
                LOG.warn("property parameter is null !!!");
                return null;
            }
            // The first argument's string form is the property name looked up among the current
            // function's properties, and that property's value is returned.
            GJaxbProperty property = GenericModelHelper.findProperty(propertyName.toString(), function.getProperty());
            if (property == null) {
                LOG.warn("property:'" + params.get(0).toString() + "' does not exist on function: " + GenericModelHelper.getName(function));
                return null;
            }
            return property.getValue();
        } else if ("lp".equals(methodName)) {
            Object qnameObj = params.get(0);
            if (qnameObj == null) {
                LOG.warn("lp parameter is null !!!");
                return null;
            }
            // QName.valueOf reads the "{namespace}local" form, so "{ns}task" gives "task". A
            // string without braces is returned whole as its local part.
            QName qname = QName.valueOf(qnameObj.toString());
            return qname.getLocalPart();
        } else if ("functionType".equals(methodName)) {
            // The result is dereferenced without a check, so the current function must have a
            // "type" property.
            return GenericModelHelper.findProperty("type", function.getProperty()).getValue();
        }
        return null;
    }

    /**
     * A method name yields no value of its own; the classic function visit reads its name from the
     * token instead.
     */
    @Override
    public Object visit(ASTMethodName node, Object data) {
        return null;
    }

    /**
     * Units produce no value when evaluated.
     */
    @Override
    public Object visit(ASTUnit node, Object data) {
        return null;
    }

    /**
     * Aggregation types produce no value when evaluated.
     */
    @Override
    public Object visit(ASTAggregationType node, Object data) {
        return null;
    }

    /**
     * Uncertainty modes produce no value when evaluated.
     */
    @Override
    public Object visit(ASTDefaultUncertainlyMode node, Object data) {
        return null;
    }

    /**
     * The literal text is parsed as an int, so "12" gives Integer 12. Text outside the int range
     * makes parseInt throw NumberFormatException.
     */
    @Override
    public Object visit(ASTIntegerLiteral node, Object data) {
        return Integer.parseInt(node.value.toString());
    }

    /**
     * Float.parseFloat accepts forms such as "1.5", "1e3" and "1.5f", and always returns a Float.
     */
    @Override
    public Float visit(ASTFloatingPointLiteral node, Object data) {
        return Float.parseFloat(node.value.toString());
    }

    /**
     * Removes every single and double quote anywhere in the text, not only the surrounding ones,
     * so "a'b" inside double quotes comes out as ab.
     */
    @Override
    public String visit(ASTCharacterLiteral node, Object data) {
        return node.value.toString().replaceAll("'", "").replaceAll("\"", "");
    }

    /**
     * Uses the same quote stripping as character literals, so a string literal can never keep a
     * quote character in its value.
     */
    @Override
    public String visit(ASTStringLiteral node, Object data) {
        return node.value.toString().replaceAll("'", "").replaceAll("\"", "");
    }
}
