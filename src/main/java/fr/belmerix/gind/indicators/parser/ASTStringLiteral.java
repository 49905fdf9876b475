package fr.belmerix.gind.indicators.parser;

/** Syntax tree node class for StringLiteral. */
public class ASTStringLiteral extends SimpleNode {
    /**
     * Passing this selects the visit(ASTStringLiteral, Object) overload rather than the SimpleNode
     * one.
     */
    public ASTStringLiteral(int id) {
        super(id);
    }

    public ASTStringLiteral(IndicatorsParser p, int id) {
        super(p, id);
    }

    /** Accept the visitor. **/
    public Object jjtAccept(IndicatorsParserVisitor visitor, Object data) {
        return visitor.visit(this, data);
    }
}
