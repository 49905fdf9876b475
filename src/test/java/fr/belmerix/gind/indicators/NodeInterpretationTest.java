/*
 * Exercises interpretFromNode on single Function and Task nodes. Each result is also written back
 * as JSON into the node property named after the indicator. A false condition yields null and
 * clears that property. setSimulatedValue and setRealValue refuse Function nodes and indicators
 * that have an expression, while setTheoricValue and setValue also accept a Function.
 */
package fr.belmerix.gind.indicators;

import static fr.belmerix.gind.indicators.TestModels.DURATION;
import static fr.belmerix.gind.indicators.TestModels.edge;
import static fr.belmerix.gind.indicators.TestModels.node;
import static fr.belmerix.gind.indicators.TestModels.parse;
import static fr.belmerix.gind.indicators.TestModels.parseExpression;
import static fr.belmerix.gind.indicators.TestModels.set;
import static fr.belmerix.gind.indicators.TestModels.value;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import fr.belmerix.gind.modeler.genericmodel.GJaxbGenericModel;
import fr.belmerix.gind.modeler.genericmodel.GJaxbNode;
import fr.belmerix.gind.rio.PluginCollaborativeModel;
import fr.gind.emac.defaultprocess.data.GJaxbExecType;

import java.util.Map;

import org.junit.jupiter.api.Test;

/** Indicators evaluated on Function and Task nodes, and values set by hand. */
class NodeInterpretationTest {

	private static final String PRECISE_3 = "{\"theoricValue\":{\"precise\":3.0}}";

	/**
	 * JUnit 5 creates a new test instance per method by default, so each test gets an empty model.
	 */
	private final GJaxbGenericModel model = new GJaxbGenericModel();

	@Test
	void evaluatesAnExpressionOnAFunction() throws Exception {
		GJaxbNode function = node(model, "Function", "f", "duration", PRECISE_3);

		// Reads duration 3 from f, multiplies it by 2 and stores 6 under x on f.
		GJaxbIndicatorValue cost = parseExpression("#duration() * 2").interpretFromNode("x", function, null, null, null);

		assertEquals(6F, cost.getTheoricValue().getPrecise());
		assertEquals("{\"theoricValue\":{\"precise\":6.0}}", value(function, "x"));
	}

	@Test
	void evaluatesOperatorChainsFromTheLeft() throws Exception {
		GJaxbNode function = node(model, "Function", "f", "duration", "{\"theoricValue\":{\"precise\":1.0}}");

		// 1 * (10-2-3) + 2*3 + 1: the subtraction groups from the left to 5, not 10-(2-3)=11, so
		// the result is 5+6+1=12.
		assertEquals(12F, parseExpression("#duration() * (10 - 2 - 3) + 2 * 3 + 1").interpretFromNode("x", function, null, null, null).getTheoricValue().getPrecise());
		// 8/4/2 is (8/4)/2=1 and !(1>2) is true, so the condition holds and duration 1 is
		// returned.
		assertEquals(1F, parseExpression("#duration(!(1 > 2) && 8 / 4 / 2 == 1.0)").interpretFromNode("x", function, null, null, null).getTheoricValue().getPrecise());
	}

	@Test
	void keepsANumberOnTheLeftAsTheLeftOperand() throws Exception {
		GJaxbNode function = node(model, "Function", "f", "duration", PRECISE_3);
		GJaxbNode task = node(model, "Task", "t", "duration", PRECISE_3);
		IndicatorManager manager = parseExpression("10 - #duration()");

		// 10 - 3 = 7. Swapping the operands would give -7.
		assertEquals(7F, manager.interpretFromNode("x", function, null, null, null).getTheoricValue().getPrecise());
		assertEquals(4F, parseExpression("12 / #duration()").interpretFromNode("x", function, null, null, null).getTheoricValue().getPrecise());
		assertEquals(4F, parseExpression("12 / #duration()").interpretFromNode("x", task, null, null, null).getTheoricValue().getPrecise());
		// Under SIMULATION the simulated 3 is used, giving 10-3=7 in the simulated value.
		manager.setSimulatedValue("duration", task, null, 3F);
		assertEquals(7F, manager.interpretFromNode("x", task, null, null, GJaxbExecType.SIMULATION).getSimulatedValue());
	}

	@Test
	void comparesNumbersByValue() throws Exception {
		// 2+3 and 5 are compared by number, so the condition holds and both node kinds return
		// duration 3.
		IndicatorManager manager = parseExpression("#duration(2 + 3 == 5)");

		assertEquals(3F, manager.interpretFromNode("x", node(model, "Function", "f", "duration", PRECISE_3), null, null, null).getTheoricValue().getPrecise());
		assertEquals(3F, manager.interpretFromNode("x", node(model, "Task", "t", "duration", PRECISE_3), null, null, null).getTheoricValue().getPrecise());
	}

	@Test
	void treatsABlankExpressionAsNone() throws Exception {
		Map<String, Indicator> indicators = parseExpression("#duration()").getIndicators();
		// The expression is made a single space after parsing. A manager built from the changed
		// map then evaluates x on a node with no properties to 0.
		indicators.get("x").getDefinition().setExpression(" ");

		IndicatorManager manager = new IndicatorManager(indicators);

		assertEquals(0F, manager.interpretFromNode("x", node(model, "Function", "f"), null, null, null).getTheoricValue().getPrecise());
	}

	@Test
	void givesAPrimitiveIndicatorWithoutValueItsDefault() throws Exception {
		// Neither indicator has an expression or a value on f. duration gives precise 0, and risk,
		// in ranges mode, gives one range [0,0].
		IndicatorManager manager = parse(DURATION + "indicator risk { aggregationType = cumulative; defaultUncertainlyMode = ranges; }");
		GJaxbNode function = node(model, "Function", "f");

		assertEquals(0F, manager.interpretFromNode("duration", function, null, null, null).getTheoricValue().getPrecise());
		GJaxbRange range = manager.interpretFromNode("risk", function, null, null, null).getTheoricValue().getRanges().get(0);
		assertEquals(0F, range.getMin());
		assertEquals(0F, range.getMax());
	}

	@Test
	void evaluatesAConditionOnTheFunctionsProperties() throws Exception {
		// f1 stores kind as "{namespace}Task", which lp reduces to Task, and its type is manual.
		// f2 has type automatic, so the && fails and the result is null.
		IndicatorManager manager = parseExpression("#duration(lp(property(\"kind\")) == \"Task\" && functionType() == \"manual\")");
		GJaxbNode manualTask = node(model, "Function", "f1", "duration", PRECISE_3, "kind", "{" + PluginCollaborativeModel.COLLABORATIVE_NAMESPACE + "}Task", "type", "manual");
		GJaxbNode automaticTask = node(model, "Function", "f2", "duration", PRECISE_3, "kind", "Task", "type", "automatic");

		assertEquals(3F, manager.interpretFromNode("x", manualTask, null, null, null).getTheoricValue().getPrecise());
		assertNull(manager.interpretFromNode("x", automaticTask, null, null, null));
	}

	@Test
	void evaluatesAnExpressionOnATask() throws Exception {
		// rate is plain text "2.5", which number() turns into 2.5, so 4 * 2.5 = 10.
		GJaxbNode task = node(model, "Task", "t", "duration", "{\"theoricValue\":{\"precise\":4.0}}", "rate", "2.5");

		assertEquals(10F, parseExpression("#duration() * number(property(\"rate\"))").interpretFromNode("x", task, null, null, null).getTheoricValue().getPrecise());
		assertEquals("{\"theoricValue\":{\"precise\":10.0}}", value(task, "x"));
	}

	@Test
	void readsAnIndicatorValueFromJsonText() throws Exception {
		// estimate holds full indicator JSON, and number(property(...)) keeps its range [1,3]
		// intact.
		GJaxbNode task = node(model, "Task", "t", "estimate", "{\"theoricValue\":{\"ranges\":[{\"min\":1.0,\"max\":3.0}]}}");

		GJaxbRange range = parseExpression("number(property(\"estimate\"))").interpretFromNode("x", task, null, null, null).getTheoricValue().getRanges().get(0);

		assertEquals(1F, range.getMin());
		assertEquals(3F, range.getMax());
	}

	@Test
	void combinesRangesWithANumber() throws Exception {
		// A number multiplies both bounds: [1,3] * 2 = [2,6].
		GJaxbNode task = node(model, "Task", "t", "duration", "{\"theoricValue\":{\"ranges\":[{\"min\":1.0,\"max\":3.0}]}}");

		GJaxbRange range = parseExpression("#duration() * 2").interpretFromNode("x", task, null, null, null).getTheoricValue().getRanges().get(0);

		assertEquals(2F, range.getMin());
		assertEquals(6F, range.getMax());
	}

	@Test
	void combinesSimulatedValuesUnderSimulation() throws Exception {
		IndicatorManager manager = parseExpression("#duration() + 1");
		GJaxbNode task = node(model, "Task", "t", "duration", PRECISE_3);
		// Only the simulated part is read under SIMULATION: 3 + 1 = 4.
		manager.setSimulatedValue("duration", task, null, 3F);

		assertEquals(4F, manager.interpretFromNode("x", task, null, null, GJaxbExecType.SIMULATION).getSimulatedValue());
	}

	@Test
	void readsTheFunctionTypeOfTheTasksCreator() throws Exception {
		IndicatorManager manager = parseExpression("#duration(functionType() == \"manual\")");
		GJaxbNode task = node(model, "Task", "t", "duration", PRECISE_3);
		GJaxbNode function = node(model, "Function", "f");
		// The task's function type comes from a Created_By broken edge whose "function type"
		// property is manual. The edge is built in a separate model and attached to the task only.
		GJaxbNode.BrokenEdges.BrokenEdge createdBy = new GJaxbNode.BrokenEdges.BrokenEdge();
		createdBy.setEdge(edge(new GJaxbGenericModel(), "Created_By", task, function));
		set(createdBy.getEdge().getProperty(), "function name", "check", "function type", "manual");
		task.getBrokenEdges().getBrokenEdge().add(createdBy);

		assertEquals(3F, manager.interpretFromNode("x", task, null, null, null).getTheoricValue().getPrecise());
	}

	@Test
	void clearsThePropertyWhenTheConditionIsFalse() throws Exception {
		// x starts at 3 on the task. The false condition returns null and removes the stored value
		// too.
		GJaxbNode task = node(model, "Task", "t", "duration", PRECISE_3, "x", PRECISE_3);

		assertNull(parseExpression("#duration(false)").interpretFromNode("x", task, null, null, null));
		assertNull(value(task, "x"));
	}

	@Test
	void storesSimulatedAndRealValuesBesideTheTheoreticalOne() throws Exception {
		IndicatorManager manager = parseExpression("#duration()");
		GJaxbNode task = node(model, "Task", "t", "duration", PRECISE_3);

		// Both values join the existing theoretical 3 in the same JSON text instead of replacing
		// it.
		manager.setSimulatedValue("duration", task, null, 2F);
		manager.setRealValue("duration", task, null, 5F);

		assertEquals("{\"theoricValue\":{\"precise\":3.0},\"simulatedValue\":2.0,\"realValue\":5.0}", value(task, "duration"));
	}

	@Test
	void refusesValuesSetByHandOnAFunctionOrOnAnExpression() throws Exception {
		IndicatorManager manager = parseExpression("#duration()");
		GJaxbNode function = node(model, "Function", "f");
		GJaxbNode task = node(model, "Task", "t");

		// The message carries the node's QName type.
		assertEquals("Impossible to set simulated value on node : " + function.getType(),
				assertThrows(Exception.class, () -> manager.setSimulatedValue("duration", function, null, 1F)).getMessage());
		assertEquals("Impossible to set real value on node : " + function.getType(), assertThrows(Exception.class, () -> manager.setRealValue("duration", function, null, 1F)).getMessage());
		// x has an expression, so manual values on it are refused even on a Task.
		assertEquals("Impossible to set an indicator with an expression defined !!!", assertThrows(Exception.class, () -> manager.setSimulatedValue("x", task, null, 1F)).getMessage());
		assertEquals("Impossible to set an indicator with an expression defined !!!", assertThrows(Exception.class, () -> manager.setRealValue("x", task, null, 1F)).getMessage());
	}

	@Test
	void setsTheTheoreticalValueOfAFunction() throws Exception {
		IndicatorManager manager = parseExpression("#duration() * 2");
		GJaxbNode function = node(model, "Function", "f");
		GJaxbTheoricValue theoricValue = new GJaxbTheoricValue();
		theoricValue.setPrecise(7F);

		// Allowed on a Function. The stored 7 is then read by x: 7 * 2 = 14.
		manager.setTheoricValue("duration", function, null, theoricValue);

		assertEquals("{\"theoricValue\":{\"precise\":7.0}}", value(function, "duration"));
		assertEquals(14F, manager.interpretFromNode("x", function, null, null, null).getTheoricValue().getPrecise());
	}

	@Test
	void writesAValueAsGiven() throws Exception {
		IndicatorManager manager = parseExpression("#duration()");
		GJaxbNode task = node(model, "Task", "t", "x", PRECISE_3);
		GJaxbIndicatorValue value = new GJaxbIndicatorValue();
		value.setRealValue(8F);

		// Replaces the whole stored JSON. The earlier precise 3 is gone and only realValue 8
		// remains.
		manager.setValue("x", task, value);

		assertEquals("{\"realValue\":8.0}", value(task, "x"));
		GJaxbNode function = node(model, "Function", "f", "duration", PRECISE_3);
		manager.interpretFromNode("duration", function, null, null, null);
		// After an evaluation has written duration on f, setValue still overrides it, and the next
		// evaluation returns the real value 8.
		manager.setValue("duration", function, value);
		assertEquals(8F, manager.interpretFromNode("duration", function, null, null, null).getRealValue());
	}
}
