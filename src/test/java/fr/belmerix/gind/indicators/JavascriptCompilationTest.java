/*
 * Checks the JavaScript produced for expressions. Operators become nested indEvaluator.calculate
 * calls, functions become applyClassicFunction with an argument array, and literals become new
 * String or new Number. An indicator reference becomes evaluateIndicatorByName, whose last
 * argument is true or the condition as an escaped string.
 */
package fr.belmerix.gind.indicators;

import static fr.belmerix.gind.indicators.TestModels.DURATION;
import static fr.belmerix.gind.indicators.TestModels.node;
import static fr.belmerix.gind.indicators.TestModels.parse;
import static fr.belmerix.gind.indicators.TestModels.parseExpression;
import static org.junit.jupiter.api.Assertions.assertEquals;

import fr.belmerix.gind.modeler.genericmodel.GJaxbGenericModel;
import fr.belmerix.gind.modeler.genericmodel.GJaxbNode;

import org.junit.jupiter.api.Test;

class JavascriptCompilationTest {

	@Test
	void compilesEachExpressionIntoAFunction() throws Exception {
		// In duration * number(property("rate")) + 1, the product is the inner calculate call and
		// + 1 the outer one, so chains nest from the left.
		IndicatorManager manager = parse(DURATION + "indicator cost { aggregationType = cumulative; defaultUncertainlyMode = precise; expression = #duration() * number(property(\"rate\")) + 1; }");

		assertEquals("var cost=function(nodeModel, indicators, indEvaluator) {\n"
				+ "\treturn indEvaluator.calculate(indEvaluator.calculate(indEvaluator.evaluateIndicatorByName(\"duration\", indicators, nodeModel, context, true), \"*\", "
				+ "indEvaluator.applyClassicFunction(\"number\", [indEvaluator.applyClassicFunction(\"property\", [new String(\"rate\")], nodeModel)], nodeModel)), \"+\", new Number(1));\n"
				+ "};\ncost;", manager.getIndicators().get("cost").getDefinition().getJs());
		// An indicator declared without expression gets an empty js string.
		assertEquals("", manager.getIndicators().get("duration").getDefinition().getJs());
	}

	@Test
	void passesAConditionAsAnEscapedString() throws Exception {
		// The condition is compiled like any expression, then quoted with its inner quotes
		// escaped. It takes the place of the true passed when there is no condition.
		assertEquals("\treturn indEvaluator.evaluateIndicatorByName(\"duration\", indicators, nodeModel, context, "
				+ "\"indEvaluator.compare(indEvaluator.applyClassicFunction(\\\"property\\\", [new String(\\\"kind\\\")], nodeModel), \\\"==\\\", new String(\\\"manual\\\"))\");",
				parseExpression("#duration(property(\"kind\") == \"manual\")").getIndicators().get("x").getDefinition().getJs().split("\n")[1]);
	}

	@Test
	void readsABooleanLiteralAsItsText() throws Exception {
		// The literal true is passed on as the text "true", and evaluation still returns duration
		// 2, so that text counts as a condition that holds.
		IndicatorManager manager = parseExpression("#duration(true)");
		GJaxbNode task = node(new GJaxbGenericModel(), "Task", "t", "duration", "{\"theoricValue\":{\"precise\":2.0}}");

		assertEquals("\treturn indEvaluator.evaluateIndicatorByName(\"duration\", indicators, nodeModel, context, \"true\");", manager.getIndicators().get("x").getDefinition().getJs().split("\n")[1]);
		assertEquals(2F, manager.interpretFromNode("x", task, null, null, null).getTheoricValue().getPrecise());
	}
}
