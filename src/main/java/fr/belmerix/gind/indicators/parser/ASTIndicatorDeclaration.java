package fr.belmerix.gind.indicators.parser;

/** Syntax tree node class for IndicatorDeclaration. */
public class ASTIndicatorDeclaration extends SimpleNode {
    /**
     * Passing this selects the visit(ASTIndicatorDeclaration, Object) overload rather than the
     * SimpleNode one.
     */
    public ASTIndicatorDeclaration(int id) {
        super(id);
    }

    public ASTIndicatorDeclaration(IndicatorsParser p, int id) {
        super(p, id);
    }

    /** Accept the visitor. **/
    public Object jjtAccept(IndicatorsParserVisitor visitor, Object data) {
        return visitor.visit(this, data);
    }
}
