package fr.belmerix.gind.indicators.parser;

/** Syntax tree node class for ArgumentList. */
public class ASTArgumentList extends SimpleNode {
    /**
     * Passing this selects the visit(ASTArgumentList, Object) overload rather than the SimpleNode
     * one.
     */
    public ASTArgumentList(int id) {
        super(id);
    }

    public ASTArgumentList(IndicatorsParser p, int id) {
        super(p, id);
    }

    /** Accept the visitor. **/
    public Object jjtAccept(IndicatorsParserVisitor visitor, Object data) {
        return visitor.visit(this, data);
    }
}
