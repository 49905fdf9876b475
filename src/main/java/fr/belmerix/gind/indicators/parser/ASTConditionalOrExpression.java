package fr.belmerix.gind.indicators.parser;

/** Syntax tree node class for ConditionalOrExpression. */
public class ASTConditionalOrExpression extends SimpleNode {
    /**
     * Passing this selects the visit(ASTConditionalOrExpression, Object) overload rather than the
     * SimpleNode one.
     */
    public ASTConditionalOrExpression(int id) {
        super(id);
    }

    public ASTConditionalOrExpression(IndicatorsParser p, int id) {
        super(p, id);
    }

    /** Accept the visitor. **/
    public Object jjtAccept(IndicatorsParserVisitor visitor, Object data) {
        return visitor.visit(this, data);
    }
}
