package fr.belmerix.gind.indicators.parser;

/** Syntax tree node class for CompilationUnit. */
public class ASTCompilationUnit extends SimpleNode {
    /**
     * Passing this selects the visit(ASTCompilationUnit, Object) overload rather than the
     * SimpleNode one.
     */
    public ASTCompilationUnit(int id) {
        super(id);
    }

    public ASTCompilationUnit(IndicatorsParser p, int id) {
        super(p, id);
    }

    /** Accept the visitor. **/
    public Object jjtAccept(IndicatorsParserVisitor visitor, Object data) {
        return visitor.visit(this, data);
    }
}
