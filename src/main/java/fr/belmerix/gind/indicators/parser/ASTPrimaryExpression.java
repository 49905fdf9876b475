package fr.belmerix.gind.indicators.parser;

/** Syntax tree node class for PrimaryExpression. */
public class ASTPrimaryExpression extends SimpleNode {
    /**
     * Passing this selects the visit(ASTPrimaryExpression, Object) overload rather than the
     * SimpleNode one.
     */
    public ASTPrimaryExpression(int id) {
        super(id);
    }

    public ASTPrimaryExpression(IndicatorsParser p, int id) {
        super(p, id);
    }

    /** Accept the visitor. **/
    public Object jjtAccept(IndicatorsParserVisitor visitor, Object data) {
        return visitor.visit(this, data);
    }
}
