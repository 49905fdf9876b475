/*
 * Declares one visit overload per node kind, plus one for SimpleNode. Each AST class's jjtAccept
 * calls visitor.visit(this, data), and because this has the concrete class as its static type, the
 * matching overload is chosen without casts.
 */
package fr.belmerix.gind.indicators.parser;

public interface IndicatorsParserVisitor
{
  /**
   * Data and result are untyped Object, so each implementation fixes their meaning: the analyzer
   * passes null to the symbol pass and a name-to-DataType map to type checking. A new node kind
   * needs a new overload here and in every implementer.
   */
  public Object visit(SimpleNode node, Object data);
  public Object visit(ASTCompilationUnit node, Object data);
  public Object visit(ASTIndicatorDeclaration node, Object data);
  public Object visit(ASTInstruction node, Object data);
  public Object visit(ASTAggregationType node, Object data);
  public Object visit(ASTDefaultUncertainlyMode node, Object data);
  public Object visit(ASTUnit node, Object data);
  public Object visit(ASTExpression node, Object data);
  public Object visit(ASTConditionalExpression node, Object data);
  public Object visit(ASTConditionalOrExpression node, Object data);
  public Object visit(ASTConditionalAndExpression node, Object data);
  public Object visit(ASTEqualityExpression node, Object data);
  public Object visit(ASTRelationalExpression node, Object data);
  public Object visit(ASTAdditiveExpression node, Object data);
  public Object visit(ASTMultiplicativeExpression node, Object data);
  public Object visit(ASTUnaryExpression node, Object data);
  public Object visit(ASTPrimaryExpression node, Object data);
  public Object visit(ASTIndicatorFunction node, Object data);
  public Object visit(ASTClassicFunction node, Object data);
  public Object visit(ASTMethodName node, Object data);
  public Object visit(ASTLiteral node, Object data);
  public Object visit(ASTIntegerLiteral node, Object data);
  public Object visit(ASTFloatingPointLiteral node, Object data);
  public Object visit(ASTCharacterLiteral node, Object data);
  public Object visit(ASTStringLiteral node, Object data);
  public Object visit(ASTBooleanLiteral node, Object data);
  public Object visit(ASTNullLiteral node, Object data);
  public Object visit(ASTArguments node, Object data);
  public Object visit(ASTArgumentList node, Object data);
}
