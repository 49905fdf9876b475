/*
 * Base visitor in which every visit overload defers to defaultVisit, which passes the node's
 * children to childrenAccept and hands back the data it was given. Subclasses override only the
 * node types they act on and inherit pass-through behaviour for the rest, so a node without an
 * override is still descended into. The results of visiting children are discarded, so any state a
 * pass gathers must live in data or in the visitor itself.
 */
package fr.belmerix.gind.indicators.parser;

public class IndicatorsParserDefaultVisitor implements IndicatorsParserVisitor {

    /**
     * Passes the same data object to childrenAccept and ignores its result, then returns data
     * itself; with null data the return is null.
     */
    public Object defaultVisit(SimpleNode node, Object data) {
        node.childrenAccept(this, data);
        return data;
    }

    /**
     * Java picks overloads by static type, so this one serves calls made with a plain SimpleNode
     * rather than with one of the AST subclasses.
     */
    public Object visit(SimpleNode node, Object data) {
        return defaultVisit(node, data);
    }

    /**
     * An override here that skips defaultVisit stops all descent below the root.
     */
    public Object visit(ASTCompilationUnit node, Object data) {
        return defaultVisit(node, data);
    }

    public Object visit(ASTIndicatorDeclaration node, Object data) {
        return defaultVisit(node, data);
    }

    public Object visit(ASTInstruction node, Object data) {
        return defaultVisit(node, data);
    }

    public Object visit(ASTAggregationType node, Object data) {
        return defaultVisit(node, data);
    }

    public Object visit(ASTDefaultUncertainlyMode node, Object data) {
        return defaultVisit(node, data);
    }

    public Object visit(ASTUnit node, Object data) {
        return defaultVisit(node, data);
    }

    public Object visit(ASTExpression node, Object data) {
        return defaultVisit(node, data);
    }

    public Object visit(ASTConditionalExpression node, Object data) {
        return defaultVisit(node, data);
    }

    public Object visit(ASTConditionalOrExpression node, Object data) {
        return defaultVisit(node, data);
    }

    public Object visit(ASTConditionalAndExpression node, Object data) {
        return defaultVisit(node, data);
    }

    public Object visit(ASTEqualityExpression node, Object data) {
        return defaultVisit(node, data);
    }

    public Object visit(ASTRelationalExpression node, Object data) {
        return defaultVisit(node, data);
    }

    public Object visit(ASTAdditiveExpression node, Object data) {
        return defaultVisit(node, data);
    }

    public Object visit(ASTMultiplicativeExpression node, Object data) {
        return defaultVisit(node, data);
    }

    public Object visit(ASTUnaryExpression node, Object data) {
        return defaultVisit(node, data);
    }

    public Object visit(ASTPrimaryExpression node, Object data) {
        return defaultVisit(node, data);
    }

    public Object visit(ASTIndicatorFunction node, Object data) {
        return defaultVisit(node, data);
    }

    public Object visit(ASTClassicFunction node, Object data) {
        return defaultVisit(node, data);
    }

    public Object visit(ASTMethodName node, Object data) {
        return defaultVisit(node, data);
    }

    public Object visit(ASTLiteral node, Object data) {
        return defaultVisit(node, data);
    }

    public Object visit(ASTIntegerLiteral node, Object data) {
        return defaultVisit(node, data);
    }

    public Object visit(ASTFloatingPointLiteral node, Object data) {
        return defaultVisit(node, data);
    }

    public Object visit(ASTCharacterLiteral node, Object data) {
        return defaultVisit(node, data);
    }

    public Object visit(ASTStringLiteral node, Object data) {
        return defaultVisit(node, data);
    }

    public Object visit(ASTBooleanLiteral node, Object data) {
        return defaultVisit(node, data);
    }

    public Object visit(ASTNullLiteral node, Object data) {
        return defaultVisit(node, data);
    }

    public Object visit(ASTArguments node, Object data) {
        return defaultVisit(node, data);
    }

    /**
     * Like every other overload here, this returns data unchanged, so a subclass that needs values
     * from arguments must override it.
     */
    public Object visit(ASTArgumentList node, Object data) {
        return defaultVisit(node, data);
    }
}
