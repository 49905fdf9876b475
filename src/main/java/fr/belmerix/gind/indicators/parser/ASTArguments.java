package fr.belmerix.gind.indicators.parser;

/** Syntax tree node class for Arguments. */
public class ASTArguments extends SimpleNode {
    /**
     * Passing this selects the visit(ASTArguments, Object) overload rather than the SimpleNode
     * one.
     */
    public ASTArguments(int id) {
        super(id);
    }

    public ASTArguments(IndicatorsParser p, int id) {
        super(p, id);
    }

    /** Accept the visitor. **/
    public Object jjtAccept(IndicatorsParserVisitor visitor, Object data) {
        return visitor.visit(this, data);
    }
}
