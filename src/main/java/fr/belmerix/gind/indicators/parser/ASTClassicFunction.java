package fr.belmerix.gind.indicators.parser;

/** Syntax tree node class for ClassicFunction. */
public class ASTClassicFunction extends SimpleNode {
    /**
     * Passing this selects the visit(ASTClassicFunction, Object) overload rather than the
     * SimpleNode one.
     */
    public ASTClassicFunction(int id) {
        super(id);
    }

    public ASTClassicFunction(IndicatorsParser p, int id) {
        super(p, id);
    }

    /** Accept the visitor. **/
    public Object jjtAccept(IndicatorsParserVisitor visitor, Object data) {
        return visitor.visit(this, data);
    }
}
