package fr.belmerix.gind.indicators.parser;

/** Syntax tree node class for FloatingPointLiteral. */
public class ASTFloatingPointLiteral extends SimpleNode {
    /**
     * Passing this selects the visit(ASTFloatingPointLiteral, Object) overload rather than the
     * SimpleNode one.
     */
    public ASTFloatingPointLiteral(int id) {
        super(id);
    }

    public ASTFloatingPointLiteral(IndicatorsParser p, int id) {
        super(p, id);
    }

    /** Accept the visitor. **/
    public Object jjtAccept(IndicatorsParserVisitor visitor, Object data) {
        return visitor.visit(this, data);
    }
}
