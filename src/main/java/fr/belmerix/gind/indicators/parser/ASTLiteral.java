package fr.belmerix.gind.indicators.parser;

/** Syntax tree node class for Literal. */
public class ASTLiteral extends SimpleNode {
    /**
     * Passing this selects the visit(ASTLiteral, Object) overload rather than the SimpleNode one.
     */
    public ASTLiteral(int id) {
        super(id);
    }

    public ASTLiteral(IndicatorsParser p, int id) {
        super(p, id);
    }

    /** Accept the visitor. **/
    public Object jjtAccept(IndicatorsParserVisitor visitor, Object data) {
        return visitor.visit(this, data);
    }
}
