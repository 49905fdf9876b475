/*
 * Holds one script declaration: its name, aggregation type, default uncertainty mode, unit,
 * expression text and generated JavaScript. SymbolTableCreatorVisitor fills every field except js.
 * The compilation test shows js is the empty string for an indicator with no expression.
 */
package fr.belmerix.gind.indicators;

/**
 * An indicator as declared in the indicators script, with its compiled script.
 */
public class GJaxbIndicatorDefinition {

	private String name;
	private GJaxbAggregationType aggregationType;
	private GJaxbUncertainlyMode defaultUncertainlyMode;
	private String unit;
	/**
	 * Expression source as reprinted by PrintVisitor. Null means the value is read from node
	 * properties instead, and a blank string is handled the same way during evaluation.
	 */
	private String expression;
	/**
	 * Generated text of the form var name=function(nodeModel, indicators, indEvaluator) {...};
	 * name;
	 */
	private String js;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public GJaxbAggregationType getAggregationType() {
		return aggregationType;
	}

	public void setAggregationType(GJaxbAggregationType aggregationType) {
		this.aggregationType = aggregationType;
	}

	public boolean isSetAggregationType() {
		return aggregationType != null;
	}

	public GJaxbUncertainlyMode getDefaultUncertainlyMode() {
		return defaultUncertainlyMode;
	}

	public void setDefaultUncertainlyMode(GJaxbUncertainlyMode defaultUncertainlyMode) {
		this.defaultUncertainlyMode = defaultUncertainlyMode;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getExpression() {
		return expression;
	}

	public void setExpression(String expression) {
		this.expression = expression;
	}

	/**
	 * Checks only for null, so a blank expression still counts as set here.
	 */
	public boolean isSetExpression() {
		return expression != null;
	}

	public String getJs() {
		return js;
	}

	public void setJs(String js) {
		this.js = js;
	}
}
