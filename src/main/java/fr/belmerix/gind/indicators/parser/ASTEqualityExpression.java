package fr.belmerix.gind.indicators.parser;

/** Syntax tree node class for EqualityExpression. */
public class ASTEqualityExpression extends SimpleNode {
    /**
     * Passing this selects the visit(ASTEqualityExpression, Object) overload rather than the
     * SimpleNode one.
     */
    public ASTEqualityExpression(int id) {
        super(id);
    }

    public ASTEqualityExpression(IndicatorsParser p, int id) {
        super(p, id);
    }

    /** Accept the visitor. **/
    public Object jjtAccept(IndicatorsParserVisitor visitor, Object data) {
        return visitor.visit(this, data);
    }
}
