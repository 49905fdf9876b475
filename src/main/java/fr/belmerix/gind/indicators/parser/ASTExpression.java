package fr.belmerix.gind.indicators.parser;

/** Syntax tree node class for Expression. */
public class ASTExpression extends SimpleNode {
    /**
     * Passing this selects the visit(ASTExpression, Object) overload rather than the SimpleNode
     * one.
     */
    public ASTExpression(int id) {
        super(id);
    }

    public ASTExpression(IndicatorsParser p, int id) {
        super(p, id);
    }

    /** Accept the visitor. **/
    public Object jjtAccept(IndicatorsParserVisitor visitor, Object data) {
        return visitor.visit(this, data);
    }
}
