/*
 * Numbers each kind of syntax tree node and maps each number to its display name. The ids run from
 * 0 to 27 without gaps, so they double as indexes into jjtNodeName.
 */
package fr.belmerix.gind.indicators.parser;

public interface IndicatorsParserTreeConstants {

    /**
     * Interface fields are implicitly static and final, so these are constants that any
     * implementing class reads unqualified.
     */
    public int JJTCOMPILATIONUNIT = 0;
    public int JJTINDICATORDECLARATION = 1;
    public int JJTINSTRUCTION = 2;
    public int JJTAGGREGATIONTYPE = 3;
    public int JJTDEFAULTUNCERTAINLYMODE = 4;
    public int JJTUNIT = 5;
    public int JJTEXPRESSION = 6;
    public int JJTCONDITIONALEXPRESSION = 7;
    public int JJTCONDITIONALOREXPRESSION = 8;
    public int JJTCONDITIONALANDEXPRESSION = 9;
    public int JJTEQUALITYEXPRESSION = 10;
    public int JJTRELATIONALEXPRESSION = 11;
    public int JJTADDITIVEEXPRESSION = 12;
    public int JJTMULTIPLICATIVEEXPRESSION = 13;
    public int JJTUNARYEXPRESSION = 14;
    public int JJTPRIMARYEXPRESSION = 15;
    public int JJTINDICATORFUNCTION = 16;
    public int JJTCLASSICFUNCTION = 17;
    public int JJTMETHODNAME = 18;
    public int JJTLITERAL = 19;
    public int JJTINTEGERLITERAL = 20;
    public int JJTFLOATINGPOINTLITERAL = 21;
    public int JJTCHARACTERLITERAL = 22;
    public int JJTSTRINGLITERAL = 23;
    public int JJTBOOLEANLITERAL = 24;
    public int JJTNULLLITERAL = 25;
    public int JJTARGUMENTS = 26;
    public int JJTARGUMENTLIST = 27;

    /**
     * The order must match the ids above: jjtNodeName[JJTUNIT] is jjtNodeName[5], which is "Unit".
     * A new node kind needs its id and its name at the same position; the trailing comma is legal
     * in a Java array initializer.
     */
    public String[] jjtNodeName = {
        "CompilationUnit",
        "IndicatorDeclaration",
        "Instruction",
        "AggregationType",
        "DefaultUncertainlyMode",
        "Unit",
        "Expression",
        "ConditionalExpression",
        "ConditionalOrExpression",
        "ConditionalAndExpression",
        "EqualityExpression",
        "RelationalExpression",
        "AdditiveExpression",
        "MultiplicativeExpression",
        "UnaryExpression",
        "PrimaryExpression",
        "IndicatorFunction",
        "ClassicFunction",
        "MethodName",
        "Literal",
        "IntegerLiteral",
        "FloatingPointLiteral",
        "CharacterLiteral",
        "StringLiteral",
        "BooleanLiteral",
        "NullLiteral",
        "Arguments",
        "ArgumentList",};
}
