package fr.belmerix.gind.indicators.parser;

/** Syntax tree node class for BooleanLiteral. */
public class ASTBooleanLiteral extends SimpleNode {
    /**
     * Passing this selects the visit(ASTBooleanLiteral, Object) overload rather than the
     * SimpleNode one.
     */
    public ASTBooleanLiteral(int id) {
        super(id);
    }

    public ASTBooleanLiteral(IndicatorsParser p, int id) {
        super(p, id);
    }

    /** The literal's own text, true or false, which the visitors read. */
    @Override
    public String toString() {
        return value.toString();
    }

    /** Accept the visitor. **/
    public Object jjtAccept(IndicatorsParserVisitor visitor, Object data) {
        return visitor.visit(this, data);
    }
}
