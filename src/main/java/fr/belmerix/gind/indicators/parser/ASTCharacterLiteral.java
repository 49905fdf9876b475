package fr.belmerix.gind.indicators.parser;

/** Syntax tree node class for CharacterLiteral. */
public class ASTCharacterLiteral extends SimpleNode {
    /**
     * Passing this selects the visit(ASTCharacterLiteral, Object) overload rather than the
     * SimpleNode one.
     */
    public ASTCharacterLiteral(int id) {
        super(id);
    }

    public ASTCharacterLiteral(IndicatorsParser p, int id) {
        super(p, id);
    }

    /** Accept the visitor. **/
    public Object jjtAccept(IndicatorsParserVisitor visitor, Object data) {
        return visitor.visit(this, data);
    }
}
