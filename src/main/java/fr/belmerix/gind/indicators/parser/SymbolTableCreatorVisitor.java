/*
 * Walks the parse tree. Each indicator declaration creates a definition, registers it under its
 * name, and then visits its children with that definition as the data argument. The aggregation,
 * mode, unit and expression visits write into the definition they receive and return it without
 * going deeper. A later declaration with the same name replaces the earlier one in the table. The
 * js field is never set here.
 */
package fr.belmerix.gind.indicators.parser;

import fr.belmerix.gind.indicators.GJaxbAggregationType;
import fr.belmerix.gind.indicators.GJaxbIndicatorDefinition;
import fr.belmerix.gind.indicators.GJaxbUncertainlyMode;

import java.util.Hashtable;

/**
 * Builds one indicator definition for each declaration of the script. The instructions of a
 * declaration receive its definition as data.
 */
public class SymbolTableCreatorVisitor extends IndicatorsParserDefaultVisitor {

	/**
	 * Shared by every declaration this instance visits. Read it through getSymbolTable once the
	 * walk is over.
	 */
	private Hashtable<String, GJaxbIndicatorDefinition> symbolTable = new Hashtable<String, GJaxbIndicatorDefinition>();

	public Hashtable<String, GJaxbIndicatorDefinition> getSymbolTable() {
		return symbolTable;
	}

	@Override
	public Object visit(ASTIndicatorDeclaration node, Object data) {
		GJaxbIndicatorDefinition definition = new GJaxbIndicatorDefinition();
		definition.setName(node.value.toString());
		// Registered before its children are visited. They then change this same object, so the
		// table entry ends up complete.
		symbolTable.put(definition.getName(), definition);
		return defaultVisit(node, definition);
	}

	/**
	 * Throws IllegalArgumentException for any word that is not one of the four aggregation names.
	 */
	@Override
	public Object visit(ASTAggregationType node, Object data) {
		((GJaxbIndicatorDefinition) data).setAggregationType(GJaxbAggregationType.fromValue(node.value.toString()));
		return data;
	}

	/**
	 * Throws IllegalArgumentException for anything other than precise or ranges.
	 */
	@Override
	public Object visit(ASTDefaultUncertainlyMode node, Object data) {
		((GJaxbIndicatorDefinition) data).setDefaultUncertainlyMode(GJaxbUncertainlyMode.fromValue(node.value.toString()));
		return data;
	}

	@Override
	public Object visit(ASTUnit node, Object data) {
		((GJaxbIndicatorDefinition) data).setUnit(node.value.toString());
		return data;
	}

	/**
	 * Reprints the whole expression subtree to text with PrintVisitor and keeps that text. Because
	 * data is returned without defaultVisit, this visitor does not descend into the expression.
	 */
	@Override
	public Object visit(ASTExpression node, Object data) {
		((GJaxbIndicatorDefinition) data).setExpression((String) node.jjtAccept(new PrintVisitor(), null));
		return data;
	}
}
