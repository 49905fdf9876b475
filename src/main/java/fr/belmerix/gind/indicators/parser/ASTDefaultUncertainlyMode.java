package fr.belmerix.gind.indicators.parser;

/** Syntax tree node class for DefaultUncertainlyMode. */
public class ASTDefaultUncertainlyMode extends SimpleNode {
    /**
     * Passing this selects the visit(ASTDefaultUncertainlyMode, Object) overload rather than the
     * SimpleNode one.
     */
    public ASTDefaultUncertainlyMode(int id) {
        super(id);
    }

    public ASTDefaultUncertainlyMode(IndicatorsParser p, int id) {
        super(p, id);
    }

    /** Accept the visitor. **/
    public Object jjtAccept(IndicatorsParserVisitor visitor, Object data) {
        return visitor.visit(this, data);
    }
}
