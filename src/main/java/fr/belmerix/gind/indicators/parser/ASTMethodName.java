package fr.belmerix.gind.indicators.parser;

/** Syntax tree node class for MethodName. */
public class ASTMethodName extends SimpleNode {
    /**
     * Passing this selects the visit(ASTMethodName, Object) overload rather than the SimpleNode
     * one.
     */
    public ASTMethodName(int id) {
        super(id);
    }

    public ASTMethodName(IndicatorsParser p, int id) {
        super(p, id);
    }

    /** Accept the visitor. **/
    public Object jjtAccept(IndicatorsParserVisitor visitor, Object data) {
        return visitor.visit(this, data);
    }
}
