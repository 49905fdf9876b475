package fr.belmerix.gind.indicators.parser;

/** Syntax tree node class for UnaryExpression. */
public class ASTUnaryExpression extends SimpleNode {
    /**
     * Passing this selects the visit(ASTUnaryExpression, Object) overload rather than the
     * SimpleNode one.
     */
    public ASTUnaryExpression(int id) {
        super(id);
    }

    public ASTUnaryExpression(IndicatorsParser p, int id) {
        super(p, id);
    }

    /** Accept the visitor. **/
    public Object jjtAccept(IndicatorsParserVisitor visitor, Object data) {
        return visitor.visit(this, data);
    }
}
