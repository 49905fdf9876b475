package fr.belmerix.gind.indicators.parser;

/** Syntax tree node class for IntegerLiteral. */
public class ASTIntegerLiteral extends SimpleNode {
    /**
     * Passing this selects the visit(ASTIntegerLiteral, Object) overload rather than the
     * SimpleNode one.
     */
    public ASTIntegerLiteral(int id) {
        super(id);
    }

    public ASTIntegerLiteral(IndicatorsParser p, int id) {
        super(p, id);
    }

    /** Accept the visitor. **/
    public Object jjtAccept(IndicatorsParserVisitor visitor, Object data) {
        return visitor.visit(this, data);
    }
}
