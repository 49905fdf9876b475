package fr.belmerix.gind.indicators.parser;

/** Syntax tree node class for AggregationType. */
public class ASTAggregationType extends SimpleNode {
    /**
     * Passing this selects the visit(ASTAggregationType, Object) overload rather than the
     * SimpleNode one.
     */
    public ASTAggregationType(int id) {
        super(id);
    }

    public ASTAggregationType(IndicatorsParser p, int id) {
        super(p, id);
    }

    /** Accept the visitor. **/
    public Object jjtAccept(IndicatorsParserVisitor visitor, Object data) {
        return visitor.visit(this, data);
    }
}
