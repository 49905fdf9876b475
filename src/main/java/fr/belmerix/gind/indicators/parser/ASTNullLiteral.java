package fr.belmerix.gind.indicators.parser;

/** Syntax tree node class for NullLiteral. */
public class ASTNullLiteral extends SimpleNode {
    /**
     * Passing this selects the visit(ASTNullLiteral, Object) overload rather than the SimpleNode
     * one.
     */
    public ASTNullLiteral(int id) {
        super(id);
    }

    public ASTNullLiteral(IndicatorsParser p, int id) {
        super(p, id);
    }

    /** Accept the visitor. **/
    public Object jjtAccept(IndicatorsParserVisitor visitor, Object data) {
        return visitor.visit(this, data);
    }
}
