package fr.belmerix.gind.indicators.parser;

/** Syntax tree node class for ConditionalExpression. */
public class ASTConditionalExpression extends SimpleNode {
    /**
     * Passing this selects the visit(ASTConditionalExpression, Object) overload rather than the
     * SimpleNode one.
     */
    public ASTConditionalExpression(int id) {
        super(id);
    }

    public ASTConditionalExpression(IndicatorsParser p, int id) {
        super(p, id);
    }

    /** Accept the visitor. **/
    public Object jjtAccept(IndicatorsParserVisitor visitor, Object data) {
        return visitor.visit(this, data);
    }
}
