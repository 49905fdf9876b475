package fr.belmerix.gind.indicators.parser;

/** Syntax tree node class for MultiplicativeExpression. */
public class ASTMultiplicativeExpression extends SimpleNode {
    /**
     * Passing this selects the visit(ASTMultiplicativeExpression, Object) overload rather than the
     * SimpleNode one.
     */
    public ASTMultiplicativeExpression(int id) {
        super(id);
    }

    public ASTMultiplicativeExpression(IndicatorsParser p, int id) {
        super(p, id);
    }

    /** Accept the visitor. **/
    public Object jjtAccept(IndicatorsParserVisitor visitor, Object data) {
        return visitor.visit(this, data);
    }
}
