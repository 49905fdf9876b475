package fr.belmerix.gind.indicators.parser;

/** Syntax tree node class for IndicatorFunction. */
public class ASTIndicatorFunction extends SimpleNode {
    /**
     * Passing this selects the visit(ASTIndicatorFunction, Object) overload rather than the
     * SimpleNode one.
     */
    public ASTIndicatorFunction(int id) {
        super(id);
    }

    public ASTIndicatorFunction(IndicatorsParser p, int id) {
        super(p, id);
    }

    /** Accept the visitor. **/
    public Object jjtAccept(IndicatorsParserVisitor visitor, Object data) {
        return visitor.visit(this, data);
    }
}
