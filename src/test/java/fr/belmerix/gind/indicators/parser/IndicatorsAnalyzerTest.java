package fr.belmerix.gind.indicators.parser;

import static fr.belmerix.gind.indicators.TestModels.DURATION;
import static fr.belmerix.gind.indicators.TestModels.node;
import static fr.belmerix.gind.indicators.TestModels.parse;
import static fr.belmerix.gind.indicators.TestModels.parseExpression;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.belmerix.gind.indicators.GJaxbAggregationType;
import fr.belmerix.gind.indicators.GJaxbIndicatorDefinition;
import fr.belmerix.gind.indicators.GJaxbUncertainlyMode;
import fr.belmerix.gind.indicators.IndicatorManager;
import fr.belmerix.gind.modeler.genericmodel.GJaxbGenericModel;
import fr.belmerix.gind.modeler.genericmodel.GJaxbNode;
import fr.belmerix.gind.models.generic.modeler.generic_model.GenericModelHelper;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

class IndicatorsAnalyzerTest {

	@Test
	void parsesAScriptFileIntoAManager() throws Exception {
		IndicatorManager manager = new IndicatorsAnalyzer().parse(new File("src/test/resources/duration-cost.ind"));

		// The resource defines exactly two indicators, duration and cost; the values checked below
		// come from its text.
		assertEquals(2, manager.getIndicators().size());
		GJaxbIndicatorDefinition duration = manager.getIndicators().get("duration").getDefinition();
		assertEquals(GJaxbAggregationType.MAXBYPATH, duration.getAggregationType());
		assertEquals(GJaxbUncertainlyMode.PRECISE, duration.getDefaultUncertainlyMode());
		assertEquals("hour", duration.getUnit());
		// duration is a base indicator with no expression, so isSetExpression must be false rather
		// than the expression being empty.
		assertFalse(duration.isSetExpression());
		GJaxbIndicatorDefinition cost = manager.getIndicators().get("cost").getDefinition();
		assertEquals(GJaxbAggregationType.CUMULATIVE, cost.getAggregationType());
		assertEquals(GJaxbUncertainlyMode.RANGES, cost.getDefaultUncertainlyMode());
		assertEquals("euro", cost.getUnit());
		assertEquals("#duration() * number(property(\"rate\"))", cost.getExpression());
	}

	@Test
	void parsesTheScriptOfAProjectNode() throws Exception {
		GJaxbNode project = new GJaxbNode();
		String script = Files.readString(new File("src/test/resources/duration-cost.ind").toPath());
		// The script text is stored under the "indicators script" property with create set,
		// because a new node has no properties; parse(GJaxbNode) reads it from there.
		GenericModelHelper.findProperty("indicators script", project.getProperty(), true).setValue(script);

		IndicatorManager manager = new IndicatorsAnalyzer().parse(project);

		// Only the indicator names are compared with a direct parse of the same file; the cost
		// expression is then checked on its own.
		assertEquals(manager.getIndicators().keySet(), new IndicatorsAnalyzer().parse(new File("src/test/resources/duration-cost.ind")).getIndicators().keySet());
		assertEquals("#duration() * number(property(\"rate\"))", manager.getIndicators().get("cost").getDefinition().getExpression());
	}

	@Test
	void refusesASyntaxErrorNamingTheLine() {
		ParseException e = assertThrows(ParseException.class, () -> parse(DURATION + "indicator x {\n aggregationType = cumulative }"));
		assertTrue(e.getMessage().contains("line 3"), e.getMessage());
	}

	@ParameterizedTest
	@CsvSource(delimiter = '|', value = { "indicator x { aggregationType = maxByPath; defaultUncertainlyMode = precise; } | duration indicator is not defined !!!",
			"indicator duration { aggregationType = cumulative; defaultUncertainlyMode = precise; } | Wrong definition for duration: aggregationType must be set at 'maxByPath'" })
	void refusesAScriptWithoutAMaxByPathDuration(String script, String message) {
		// The first script has no duration indicator at all; the second defines one with
		// cumulative aggregation. Both must throw a RuntimeException whose message equals the
		// expected text exactly.
		assertEquals(message, assertThrows(RuntimeException.class, () -> parse(script)).getMessage());
	}

	@ParameterizedTest
	@CsvSource(delimiter = '|', value = { "#unknown() | unknown indicator is not defined at line: 3", "foo(1) | foo method is unknown at line: 3",
			"property() | Not enough arguments in 'property' method at line: 3", "property(\"a\", \"b\") | Two much arguments in 'property' method at line: 3",
			"lp(1) | Type error in arguments in 'lp' method at line: 3", "#duration(1 + 2) | Type error in condition in indicator 'duration' at line: 3",
			"property(\"a\") + 1 | Type Error at line 3" })
	void refusesTypeErrors(String expression, String message) {
		// Each message is compared exactly. The cases cover an unknown indicator, an unknown
		// method, too few and too many arguments, and a number passed to lp. They also cover a
		// numeric sum used as #duration's condition and adding a number to the text returned by
		// property.
		assertEquals(message, assertThrows(RuntimeException.class, () -> parseExpression(expression)).getMessage());
	}

	@Test
	void typesAComparisonAsABoolean() throws Exception {
		// A numeric comparison is accepted where #duration takes a boolean condition, and the
		// stored expression comes back as the same text.
		assertEquals("#duration(number(property(\"risk\")) > 2)", parseExpression("#duration(number(property(\"risk\")) > 2)").getIndicators().get("x").getDefinition().getExpression());
	}

	@Test
	void typesATernaryAsItsBranchesUnderABooleanCondition() throws Exception {
		// The condition compares text and yields a boolean, and both branches are numbers, so the
		// ternary is typed as a number.
		IndicatorManager manager = parseExpression("property(\"kind\") == \"manual\" ? #duration() * 2 : #duration()");
		GJaxbGenericModel model = new GJaxbGenericModel();
		// The node's duration property holds the JSON of an indicator value whose precise
		// theoretical value is 3.
		String duration = "{\"theoricValue\":{\"precise\":3.0}}";

		// For kind "manual" the condition holds and the first branch gives 3 * 2 = 6. For "robot"
		// it fails and the second branch gives 3. Both nodes are added to the same model.
		assertEquals(6F, manager.interpretFromNode("x", node(model, "Task", "m", "kind", "manual", "duration", duration), model, null, null).getTheoricValue().getPrecise());
		assertEquals(3F, manager.interpretFromNode("x", node(model, "Task", "r", "kind", "robot", "duration", duration), model, null, null).getTheoricValue().getPrecise());
		// The first script's condition is a number, not a boolean, and the second has one number
		// branch and one text branch. Both are refused with a message starting "Type Error at
		// line".
		for (String rejected : new String[] { "1 ? #duration() : 2", "true ? #duration() : \"none\"" }) {
			assertTrue(assertThrows(RuntimeException.class, () -> parseExpression(rejected)).getMessage().startsWith("Type Error at line"));
		}
	}
}
