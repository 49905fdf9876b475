package fr.belmerix.gind.indicators.parser;

/** Syntax tree node class for RelationalExpression. */
public class ASTRelationalExpression extends SimpleNode {
    /**
     * Passing this selects the visit(ASTRelationalExpression, Object) overload rather than the
     * SimpleNode one.
     */
    public ASTRelationalExpression(int id) {
        super(id);
    }

    public ASTRelationalExpression(IndicatorsParser p, int id) {
        super(p, id);
    }

    /** Accept the visitor. **/
    public Object jjtAccept(IndicatorsParserVisitor visitor, Object data) {
        return visitor.visit(this, data);
    }
}
