package fr.belmerix.gind.indicators.parser;

/** Syntax tree node class for AdditiveExpression. */
public class ASTAdditiveExpression extends SimpleNode {
    /**
     * Passing this selects the visit(ASTAdditiveExpression, Object) overload rather than
     * visit(SimpleNode, Object).
     */
    public ASTAdditiveExpression(int id) {
        super(id);
    }

    public ASTAdditiveExpression(IndicatorsParser p, int id) {
        super(p, id);
    }

    /** Accept the visitor. **/
    public Object jjtAccept(IndicatorsParserVisitor visitor, Object data) {
        return visitor.visit(this, data);
    }
}
