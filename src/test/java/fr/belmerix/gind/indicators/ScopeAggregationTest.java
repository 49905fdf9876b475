/*
 * Builds Scope P with children linked by Contains edges and two sequence paths, then evaluates
 * indicators on P. It checks each aggregation type and uncertainty mode, a nested scope, an empty
 * scope and a scope without start event. It also checks EmbeddedProcessCalculator over the paths
 * and up to a given end, and scope conditions through JavaScopeInterpretorVisitor.
 */
package fr.belmerix.gind.indicators;

import static fr.belmerix.gind.indicators.TestModels.DURATION;
import static fr.belmerix.gind.indicators.TestModels.edge;
import static fr.belmerix.gind.indicators.TestModels.node;
import static fr.belmerix.gind.indicators.TestModels.parse;
import static fr.belmerix.gind.indicators.TestModels.set;
import static fr.belmerix.gind.indicators.TestModels.value;
import static org.junit.jupiter.api.Assertions.assertEquals;

import fr.belmerix.gind.indicators.parser.IndicatorsParser;
import fr.belmerix.gind.indicators.parser.JavaScopeInterpretorVisitor;
import fr.belmerix.gind.indicators.util.EmbeddedProcessCalculator;
import fr.belmerix.gind.indicators.util.EmbeddedProcessCalculatorResults;
import fr.belmerix.gind.modeler.genericmodel.GJaxbGenericModel;
import fr.belmerix.gind.modeler.genericmodel.GJaxbNode;
import fr.belmerix.gind.models.generic.modeler.generic_model.GenericModelManager;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/**
 * A Scope P containing start s, tasks A, B, C and end e, with the paths s-A-B-e and s-C-e.
 */
class ScopeAggregationTest {

	/**
	 * Field initialisers run in textual order: process, then scope, then the children that use
	 * both. Moving scope below them would hand child a null parent.
	 */
	private final GJaxbGenericModel process = new GJaxbGenericModel();
	private final GJaxbNode scope = node(process, "Scope", "P");
	private final GJaxbNode start = child(scope, "Start_Event", "s");
	private final GJaxbNode a = child(scope, "Task", "A");
	private final GJaxbNode b = child(scope, "Task", "B");
	private final GJaxbNode c = child(scope, "Task", "C");
	private final GJaxbNode end = child(scope, "End_Event", "e");

	ScopeAggregationTest() {
		// Flows are added only after all nodes exist: s-A-B-e and s-C-e.
		flow(start, a, b, end);
		flow(start, c, end);
	}

	/**
	 * Besides adding the node, links it to its parent with a Contains edge.
	 */
	private GJaxbNode child(GJaxbNode parent, String type, String id, String... properties) {
		GJaxbNode child = node(process, type, id, properties);
		edge(process, "Contains", parent, child);
		return child;
	}

	/**
	 * Joins consecutive pairs: flow(x, y, z) adds x→y and y→z. Fewer than two nodes add nothing.
	 */
	private void flow(GJaxbNode... nodes) {
		for (int i = 1; i < nodes.length; i++) {
			edge(process, "Sequence_Flow", nodes[i - 1], nodes[i]);
		}
	}

	/**
	 * Float concatenation prints 2 as 2.0, so precise(5) matches the JSON written back on the
	 * scope.
	 */
	private static String precise(float value) {
		return "{\"theoricValue\":{\"precise\":" + value + "}}";
	}

	/** Sets the indicator on A, B and C. */
	private void values(String indicator, String onA, String onB, String onC) {
		set(a.getProperty(), indicator, onA);
		set(b.getProperty(), indicator, onB);
		set(c.getProperty(), indicator, onC);
	}

	/** The scope's children and the sequence flows between them. */
	private GJaxbGenericModel subProcess() {
		// Keeps P's child nodes and every edge not leaving P, which drops the Contains edges out
		// of P but keeps the sequence flows.
		GJaxbGenericModel subProcess = new GJaxbGenericModel();
		subProcess.getNode().addAll(new GenericModelManager(process).getChildNodes(scope));
		subProcess.getEdge().addAll(process.getEdge().stream().filter(e -> e.getSource() != scope).collect(Collectors.toList()));
		return subProcess;
	}

	/**
	 * Declares x with the given aggregation and mode and no expression, so its values come from
	 * node properties.
	 */
	private IndicatorManager manager(String aggregationType, String mode) throws Exception {
		return parse(DURATION + "indicator x { aggregationType = " + aggregationType + "; defaultUncertainlyMode = " + mode + "; }");
	}

	private GJaxbTheoricValue interpret(IndicatorManager manager, String indicator) throws Exception {
		return manager.interpretFromNode(indicator, scope, process, null, null).getTheoricValue();
	}

	@Test
	void takesTheLongestPathForMaxByPath() throws Exception {
		values("duration", precise(2), precise(3), precise(4));

		// Path sums are 2+3=5 and 4. The scope gets the larger, 5, and it is also written onto P.
		assertEquals(5F, interpret(parse(DURATION), "duration").getPrecise());
		assertEquals(precise(5), value(scope, "duration"));
	}

	@Test
	void aggregatesByEachType() throws Exception {
		values("x", precise(2), precise(3), precise(4));
		// minByPath takes min(5, 4) = 4, and cumulative adds every task: 2+3+4 = 9.
		assertEquals(4F, interpret(manager("minByPath", "precise"), "x").getPrecise());
		assertEquals(9F, interpret(manager("cumulative", "precise"), "x").getPrecise());

		values("x", precise(0.9F), precise(0.8F), precise(0.5F));
		// Multiplicative multiplies all three tasks, 0.9*0.8*0.5 = 0.36, rather than per path
		// (0.72 and 0.5). A tolerance absorbs float rounding.
		assertEquals(0.36F, interpret(manager("multiplicative", "precise"), "x").getPrecise(), 1e-6);
	}

	@Test
	void aggregatesRanges() throws Exception {
		// Path A-B is [1,3]+3 = [4,6], and path C is [4,4]. maxByPath gives min 4 and max 6.
		values("x", "{\"theoricValue\":{\"ranges\":[{\"min\":1.0,\"max\":3.0}]}}", precise(3), precise(4));

		GJaxbRange range = interpret(manager("maxByPath", "ranges"), "x").getRanges().get(0);

		assertEquals(4F, range.getMin());
		assertEquals(6F, range.getMax());
	}

	@Test
	void countsAScopeInsideTheScopeOnItsPath() throws Exception {
		// C is cut off and replaced by an inner scope Q holding T = 7. Path s-Q-e gives 7 against
		// 5 for A-B, and Q keeps its own 7.
		process.getEdge().removeIf(e -> e.getTarget() == c || e.getSource() == c);
		GJaxbNode inner = child(scope, "Scope", "Q");
		flow(start, inner, end);
		flow(child(inner, "Start_Event", "s2"), child(inner, "Task", "T", "duration", precise(7)), child(inner, "End_Event", "e2"));
		values("duration", precise(2), precise(3), precise(4));

		assertEquals(7F, interpret(manager("maxByPath", "precise"), "duration").getPrecise());
		assertEquals(precise(7), value(inner, "duration"));
	}

	@Test
	void givesZeroOnAnEmptyScopeAndMinusOneWithoutStartEvent() throws Exception {
		IndicatorManager manager = manager("maxByPath", "precise");
		GJaxbNode empty = node(process, "Scope", "E");
		// A scope with no children gives 0.
		assertEquals(0F, manager.interpretFromNode("duration", empty, process, null, null).getTheoricValue().getPrecise());

		process.getNode().remove(start);
		process.getEdge().removeIf(e -> e.getSource() == start || e.getTarget() == start);
		// Without its start event P gives -1.
		assertEquals(-1F, interpret(manager, "duration").getPrecise());
	}

	@Test
	void runsTheCalculatorOverEachPath() throws Exception {
		values("duration", precise(2), precise(3), precise(4));

		// The arguments are the model, the end node (null here), two nulls and the indicator
		// names. Each path's duration comes back as a ranges list, with maxima 5 and 4.
		EmbeddedProcessCalculatorResults results = new EmbeddedProcessCalculator(parse(DURATION)).run(subProcess(), null, null, null, "duration");

		assertEquals(List.of("s A B e", "s C e"), results.getAllPaths().stream().map(p -> p.getPath().stream().map(GJaxbNode::getId).collect(Collectors.joining(" "))).collect(Collectors.toList()));
		assertEquals(List.of(5F, 4F), results.getAllPaths().stream().map(p -> p.getIndicators().get("duration").getTheoricValue().getRanges().get(0).getMax()).collect(Collectors.toList()));
	}

	@Test
	void multipliesEachMultiplicativeIndicatorFromItsOwnFirstValue() throws Exception {
		// A single path s-X-Y-e with two multiplicative indicators. Each must come to 0.5*0.5 =
		// 0.25 independently of the other.
		GJaxbGenericModel line = new GJaxbGenericModel();
		GJaxbNode x = node(line, "Task", "X", "quality", precise(0.5F), "uptime", precise(0.5F));
		GJaxbNode y = node(line, "Task", "Y", "quality", precise(0.5F), "uptime", precise(0.5F));
		edge(line, "Sequence_Flow", node(line, "Start_Event", "s"), x);
		edge(line, "Sequence_Flow", x, y);
		edge(line, "Sequence_Flow", y, node(line, "End_Event", "e"));
		IndicatorManager manager = parse(DURATION + "indicator quality { aggregationType = multiplicative; defaultUncertainlyMode = precise; }"
				+ "indicator uptime { aggregationType = multiplicative; defaultUncertainlyMode = precise; }");

		Map<String, GJaxbIndicatorValue> indicators = new EmbeddedProcessCalculator(manager).run(line, null, null, null, "quality", "uptime").getAllPaths().get(0).getIndicators();

		for (String name : List.of("quality", "uptime")) {
			assertEquals(0.25F, indicators.get(name).getTheoricValue().getRanges().get(0).getMin());
			assertEquals(0.25F, indicators.get(name).getTheoricValue().getRanges().get(0).getMax());
		}
	}

	@Test
	void stopsTheBreadthPassAtTheGivenEnd() throws Exception {
		process.getEdge().removeIf(e -> e.getTarget() == c || e.getSource() == c);
		values("x", precise(2), precise(3), precise(4));

		// With A as end the pass stops there, so cumulative x is 2 and B's 3 is left out.
		EmbeddedProcessCalculatorResults results = new EmbeddedProcessCalculator(manager("cumulative", "precise")).run(subProcess(), a, null, null, "x");

		assertEquals(2F, results.getAllPaths().get(0).getIndicators().get("x").getTheoricValue().getRanges().get(0).getMax());
	}

	/** Evaluates the expression on the scope, as a condition on a Scope is evaluated. */
	private GJaxbTheoricValue evaluate(IndicatorManager manager, String expression, Map<String, Object> context) throws Exception {
		// The keys the scope visitor reads from its data map. The expression is parsed alone with
		// the Expression production.
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("indicatorManager", manager);
		data.put("scope", scope);
		data.put("process", process);
		data.put("subProcess", subProcess());
		data.put("context", context);

		Object res = new IndicatorsParser(new ByteArrayInputStream(expression.getBytes(StandardCharsets.UTF_8)), "UTF-8").Expression().jjtAccept(new JavaScopeInterpretorVisitor(), data);
		return ((GJaxbIndicatorValue) res).getTheoricValue();
	}

	@Test
	void countsOnlyTheNodesThatMeetTheCondition() throws Exception {
		values("duration", precise(2), precise(3), precise(4));
		values("kind", "manual", "automatic", "manual");

		// kind is manual on A and C only. Path A-B counts 2 and path C counts 4, and the larger,
		// 4, is kept.
		assertEquals(4F, evaluate(parse(DURATION), "#duration(property(\"kind\") == \"manual\")", null).getPrecise());

		// a condition of one evaluation stays out of the next one, even through a shared context
		IndicatorManager manager = parse(DURATION + "indicator x { aggregationType = cumulative; defaultUncertainlyMode = precise; expression = #duration(); }");
		Map<String, Object> context = new HashMap<String, Object>();
		evaluate(manager, "#x(property(\"kind\") == \"manual\")", context);
		// 5 is the unfiltered A+B path. Had the manual condition carried over through the context,
		// the result would be 4.
		assertEquals(5F, evaluate(manager, "#duration()", context).getPrecise());
	}
}
