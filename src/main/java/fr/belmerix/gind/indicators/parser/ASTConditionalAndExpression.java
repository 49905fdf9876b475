package fr.belmerix.gind.indicators.parser;

/** Syntax tree node class for ConditionalAndExpression. */
public class ASTConditionalAndExpression extends SimpleNode {
    /**
     * Passing this selects the visit(ASTConditionalAndExpression, Object) overload rather than the
     * SimpleNode one.
     */
    public ASTConditionalAndExpression(int id) {
        super(id);
    }

    public ASTConditionalAndExpression(IndicatorsParser p, int id) {
        super(p, id);
    }

    /** Accept the visitor. **/
    public Object jjtAccept(IndicatorsParserVisitor visitor, Object data) {
        return visitor.visit(this, data);
    }
}
