package fr.belmerix.gind.indicators.parser;

/** Syntax tree node class for Instruction. */
public class ASTInstruction extends SimpleNode {
    /**
     * Passing this selects the visit(ASTInstruction, Object) overload rather than the SimpleNode
     * one.
     */
    public ASTInstruction(int id) {
        super(id);
    }

    public ASTInstruction(IndicatorsParser p, int id) {
        super(p, id);
    }

    /** Accept the visitor. **/
    public Object jjtAccept(IndicatorsParserVisitor visitor, Object data) {
        return visitor.visit(this, data);
    }
}
