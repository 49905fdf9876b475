package fr.belmerix.gind.indicators.parser;

/** Syntax tree node class for Unit. */
public class ASTUnit extends SimpleNode {
    /**
     * Passing this selects the visit(ASTUnit, Object) overload rather than the SimpleNode one.
     */
    public ASTUnit(int id) {
        super(id);
    }

    public ASTUnit(IndicatorsParser p, int id) {
        super(p, id);
    }

    /** Accept the visitor. **/
    public Object jjtAccept(IndicatorsParserVisitor visitor, Object data) {
        return visitor.visit(this, data);
    }
}
