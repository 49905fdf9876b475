/*
 * Holds a set of named indicators, compiles each indicator's expression into a JavaScript function
 * when the manager is built, and computes or stores indicator values as JSON in the properties of
 * model nodes. Evaluation depends on the node's type, including inherited types. Scope nodes get a
 * value aggregated over their child sub-process by an embedded calculator. Task and Function nodes
 * get a value either from a visitor run on the parsed expression or from the stored property, with
 * a zero default written first when the property is empty. The theoretical, simulated and real
 * setters first interpret the node to get its current value, then overwrite one part of it and
 * write the whole value back.
 */
package fr.belmerix.gind.indicators;

import fr.belmerix.gind.indicators.parser.IndicatorsParser;
import fr.belmerix.gind.indicators.parser.JSCompilerVisitor;
import fr.belmerix.gind.indicators.parser.JavaFunctionInterpretorVisitor;
import fr.belmerix.gind.indicators.parser.JavaTaskInterpretorVisitor;
import fr.belmerix.gind.indicators.parser.SimpleNode;
import fr.belmerix.gind.indicators.util.EmbeddedProcessCalculator;
import fr.belmerix.gind.indicators.util.EmbeddedProcessCalculatorResults;
import fr.belmerix.gind.modeler.genericmodel.GJaxbGenericModel;
import fr.belmerix.gind.modeler.genericmodel.GJaxbNode;
import fr.belmerix.gind.modeler.genericmodel.GJaxbProperty;
import fr.belmerix.gind.modeler.metamodel.GJaxbConceptType;
import fr.belmerix.gind.models.generic.modeler.generic_model.GenericModelHelper;
import fr.belmerix.gind.models.generic.modeler.generic_model.GenericModelManager;
import fr.belmerix.gind.models.generic.modeler.plugins.EffectiveMetaModelPluginManager;
import fr.belmerix.gind.rio.PluginCollaborativeModel;
import fr.belmerix.gind.rio.process.ProcessModelHelper;
import fr.gind.emac.defaultprocess.data.GJaxbExecType;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.xml.namespace.QName;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IndicatorManager {

	private static final Logger LOG = LoggerFactory.getLogger(IndicatorManager.class.getName());

	/**
	 * Keyed by indicator name, and each key also becomes the JavaScript function name. Every
	 * lookup assumes the name is present: a missing key gives null, and the getDefinition call
	 * that follows throws a NullPointerException.
	 */
	private Map<String, Indicator> indicators = null;

	/**
	 * The field must be assigned before the loop runs, because compileIntoJavascript reads the
	 * indicator back from it. Each definition's js is overwritten in place, so callers see the
	 * compiled script on the Indicator objects they passed in.
	 */
	public IndicatorManager(Map<String, Indicator> indicators) throws Exception {
		super();
		this.indicators = indicators;
		for (Map.Entry<String, Indicator> entry : this.indicators.entrySet()) {
			entry.getValue().getDefinition().setJs(compileIntoJavascript(entry.getKey()));
		}
	}

	private String compileIntoJavascript(String indicatorName) throws Exception {
		// Indicators without an expression, or with a blank one, get an empty script.
		String script = "";
		Indicator indicator = indicators.get(indicatorName);
		if (indicator.getDefinition().isSetExpression() && !indicator.getDefinition().getExpression().isBlank()) {
			// The expression is parsed fresh from its UTF-8 bytes, and no parse tree is kept
			// between calls.
			IndicatorsParser parser = new IndicatorsParser(new ByteArrayInputStream(indicators.get(indicatorName).getDefinition().getExpression().getBytes(StandardCharsets.UTF_8)), "UTF-8");
			SimpleNode root = parser.Expression();
			Map<String, Object> data = new HashMap<String, Object>();
			// The visitor can reach both this manager and the indicator being compiled through
			// this map.
			data.put("indicatorManager", this);
			data.put("indicator", indicator);
			StringBuffer res = new StringBuffer();
			res.append("var $indicator=function(nodeModel, indicators, indEvaluator) {\n");
			JSCompilerVisitor jsv = new JSCompilerVisitor();
			String jsCode = (String) root.jjtAccept(jsv, data);
			res.append("	return " + jsCode + ";\n");
			res.append("};\n");
			res.append("$indicator;");
			// For an indicator named cost whose expression compiles to E, the result is "var
			// cost=function(nodeModel, indicators, indEvaluator) {\n\treturn E;\n};\ncost;". The
			// last bare name makes the script evaluate to the function itself. The replace affects
			// every occurrence of $indicator, including any inside E.
			script = res.toString().replace("$indicator", indicatorName);
			System.out.println("js script:\n" + script);
		}
		return script;
	}

	public Map<String, Indicator> getIndicators() {
		return indicators;
	}

	/**
	 * Writes the whole value as JSON without checking the node type or the indicator expression,
	 * unlike the other setters.
	 */
	public GJaxbIndicatorValue setValue(String indicatorName, GJaxbNode node, GJaxbIndicatorValue val) throws Exception {
		GJaxbProperty prop = GenericModelHelper.findProperty(indicatorName, node.getProperty());
		prop.setValue(Indicator.toString(val));
		// a function's cached value is dropped, so the next interpretation reads this one
		prop.setUserData("indicator", null);
		return val;
	}

	public GJaxbIndicatorValue setSimulatedValue(String indicatorName, GJaxbNode node, GJaxbGenericModel process, Float val) throws Exception {

		// The accepted types are the node's inherited concept types plus its own type, so a
		// subtype of Task or Scope also passes the check below.
		List<QName> validTypes = EffectiveMetaModelPluginManager.getInstance().getInherits(node.getType()).stream().map(GJaxbConceptType::getType).collect(Collectors.toList());
		validTypes.add(node.getType());

		if (!validTypes.contains(new QName(PluginCollaborativeModel.COLLABORATIVE_NAMESPACE, "Task")) && !validTypes.contains(new QName(PluginCollaborativeModel.COLLABORATIVE_NAMESPACE, "Scope"))) {
			throw new Exception("Impossible to set simulated value on node : " + node.getType());
		}

		Indicator indicator = indicators.get(indicatorName);

		// Only indicators without an expression can take an explicit value, because
		// expression-based values are recomputed on every interpretation.
		if (indicator.getDefinition().isSetExpression() && !indicator.getDefinition().getExpression().isBlank()) {
			throw new Exception("Impossible to set an indicator with an expression defined !!!");
		}

		// For an empty Task property this seeds simulatedValue 0 and a default theoretical value.
		// For a Scope it recomputes the theoretical value from the children. The simulated part is
		// then replaced and the property is written a second time.
		GJaxbIndicatorValue indVal = interpretFromNode(indicatorName, node, process, null, GJaxbExecType.SIMULATION);
		indVal.setSimulatedValue(val);

		GJaxbProperty prop = GenericModelHelper.findProperty(indicatorName, node.getProperty());
		prop.setValue(Indicator.toString(indVal));

		return indVal;
	}

	public GJaxbIndicatorValue setRealValue(String indicatorName, GJaxbNode node, GJaxbGenericModel process, Float val) throws Exception {

		List<QName> validTypes = EffectiveMetaModelPluginManager.getInstance().getInherits(node.getType()).stream().map(GJaxbConceptType::getType).collect(Collectors.toList());
		validTypes.add(node.getType());

		if (!validTypes.contains(new QName(PluginCollaborativeModel.COLLABORATIVE_NAMESPACE, "Task")) && !validTypes.contains(new QName(PluginCollaborativeModel.COLLABORATIVE_NAMESPACE, "Scope"))) {
			throw new Exception("Impossible to set real value on node : " + node.getType());
		}

		Indicator indicator = indicators.get(indicatorName);

		if (indicator.getDefinition().isSetExpression() && !indicator.getDefinition().getExpression().isBlank()) {
			throw new Exception("Impossible to set an indicator with an expression defined !!!");
		}

		// Same flow as setSimulatedValue, but under ORCHESTRATION, so an empty Task property is
		// seeded with realValue 0 before the real value is overwritten.
		GJaxbIndicatorValue indVal = interpretFromNode(indicatorName, node, process, null, GJaxbExecType.ORCHESTRATION);
		indVal.setRealValue(val);

		GJaxbProperty prop = GenericModelHelper.findProperty(indicatorName, node.getProperty());
		prop.setValue(Indicator.toString(indVal));

		return indVal;

	}

	public GJaxbIndicatorValue setTheoricValue(String indicatorName, GJaxbNode node, GJaxbGenericModel process, GJaxbTheoricValue val) throws Exception {

		List<QName> validTypes = EffectiveMetaModelPluginManager.getInstance().getInherits(node.getType()).stream().map(GJaxbConceptType::getType).collect(Collectors.toList());
		validTypes.add(node.getType());

		// Function nodes are also accepted here, because a theoretical value is the only part a
		// Function carries.
		if (!validTypes.contains(new QName(PluginCollaborativeModel.COLLABORATIVE_NAMESPACE, "Function")) && !validTypes.contains(new QName(PluginCollaborativeModel.COLLABORATIVE_NAMESPACE, "Task"))
				&& !validTypes.contains(new QName(PluginCollaborativeModel.COLLABORATIVE_NAMESPACE, "Scope"))) {
			throw new Exception("Impossible to set theoric value on node : " + node.getType());
		}

		Indicator indicator = indicators.get(indicatorName);

		// A null execution type means that no real or simulated zero is seeded when the property
		// is empty.
		GJaxbIndicatorValue indVal = interpretFromNode(indicatorName, node, process, null, null);
		indVal.setTheoricValue(val);

		GJaxbProperty prop = GenericModelHelper.findProperty(indicatorName, node.getProperty());
		prop.setValue(Indicator.toString(indVal));

		return indVal;
	}

	public GJaxbIndicatorValue interpretFromNode(String indicatorName, GJaxbNode node, GJaxbGenericModel process, Map<String, Object> context, GJaxbExecType execType) throws Exception {
		// Defaults init to true, so a Task property is always looked up in creation mode.
		return interpretFromNode(indicatorName, node, process, context, execType, true);
	}

	/**
	 * The order of checks matters: a type that inherits both Scope and Task is handled as a Scope,
	 * and one that inherits Task and Function is handled as a Task.
	 */
	public GJaxbIndicatorValue interpretFromNode(String indicatorName, GJaxbNode node, GJaxbGenericModel process, Map<String, Object> context, GJaxbExecType execType, boolean init) throws Exception {

		List<QName> validTypes = EffectiveMetaModelPluginManager.getInstance().getInherits(node.getType()).stream().map(GJaxbConceptType::getType).collect(Collectors.toList());
		validTypes.add(node.getType());

		// Interpret From Scope
		if (validTypes.contains(new QName(PluginCollaborativeModel.COLLABORATIVE_NAMESPACE, "Scope"))) {
			return interpretFromScopeOrProcess(indicatorName, node, process, context, execType);
		} else
		// Interpret From Task
		if (validTypes.contains(new QName(PluginCollaborativeModel.COLLABORATIVE_NAMESPACE, "Task"))) {
			// Only the Task branch passes init on. The Scope and Function branches always call
			// findProperty with true.
			return interpretFromTask(indicatorName, node, context, execType, init);
		} else
		// Interpret From Function
		if (validTypes.contains(new QName(PluginCollaborativeModel.COLLABORATIVE_NAMESPACE, "Function"))) {
			return interpretFromFunction(indicatorName, node, context);
		} else {
			throw new Exception("Impossible to interpret on this kind of node: " + node.getType());
		}
	}

	/**
	 * When there is no expression, the stored value is returned through the property's "indicator"
	 * user-data cache. A cached object is reused until setValue clears it.
	 */
	private GJaxbIndicatorValue interpretFromFunction(String indicatorName, GJaxbNode node, Map<String, Object> context) throws Exception {
		GJaxbIndicatorValue res = null;
		Indicator indicator = indicators.get(indicatorName);
		GJaxbProperty prop = GenericModelHelper.findProperty(indicatorName, node.getProperty(), true);

		if (indicator.getDefinition().isSetExpression() && !indicator.getDefinition().getExpression().isBlank()) {
			IndicatorsParser parser = new IndicatorsParser(new ByteArrayInputStream(indicators.get(indicatorName).getDefinition().getExpression().getBytes(StandardCharsets.UTF_8)), "UTF-8");

			SimpleNode root = parser.Expression();
			// Unlike the task visitor, the function visitor receives no executionType entry.
			JavaFunctionInterpretorVisitor fiv = new JavaFunctionInterpretorVisitor();
			Map<String, Object> data = new HashMap<String, Object>();
			data.put("function", node);
			data.put("indicatorManager", this);
			data.put("context", context);

			// The computed value replaces the stored one. A null result clears the property, and
			// the method then returns null.
			res = (GJaxbIndicatorValue) root.jjtAccept(fiv, data);
			if (res != null) {
				prop.setValue(Indicator.toString(res));
			} else {
				prop.setValue(null);
			}
		} else {

			if (!prop.isSetValue() || prop.getValue().isBlank()) {
				GJaxbIndicatorValue val = new GJaxbIndicatorValue();
				val.setTheoricValue(new GJaxbTheoricValue());
				// Default seeding: PRECISE gives a precise 0, RANGES gives a single range from 0
				// to 0, and any other mode leaves an empty theoretical value.
				if (indicator.getDefinition().getDefaultUncertainlyMode().equals(GJaxbUncertainlyMode.PRECISE)) {
					val.getTheoricValue().setPrecise(0F);
				} else if (indicator.getDefinition().getDefaultUncertainlyMode().equals(GJaxbUncertainlyMode.RANGES)) {
					GJaxbRange firstRange = new GJaxbRange();
					firstRange.setMin(0F);
					firstRange.setMax(0F);

					val.getTheoricValue().getRanges().add(firstRange);
				}
				prop.setValue(Indicator.toString(val));
			}

			// The cache is not checked against the property text, so only setValue causes a
			// changed property to be reparsed.
			res = (GJaxbIndicatorValue) prop.getUserData("indicator");
			if (res == null) {
				res = Indicator.parseJSONIndicatorValue(prop.getValue());
				prop.setUserData("indicator", res);
			}
		}

		return res;
	}

	/**
	 * Returns null when findProperty yields no property, a case the check below allows when init
	 * is false.
	 */
	private GJaxbIndicatorValue interpretFromTask(String indicatorName, GJaxbNode node, Map<String, Object> context, GJaxbExecType execType, boolean init) throws Exception {
		GJaxbIndicatorValue res = null;
		Indicator indicator = indicators.get(indicatorName);

		GJaxbProperty prop = GenericModelHelper.findProperty(indicatorName, node.getProperty(), init);
		if (prop != null) {
			if (indicator.getDefinition().isSetExpression() && !indicator.getDefinition().getExpression().isBlank()) {
				// get value by indicator expression
				IndicatorsParser parser = new IndicatorsParser(new ByteArrayInputStream(indicators.get(indicatorName).getDefinition().getExpression().getBytes(StandardCharsets.UTF_8)), "UTF-8");

				SimpleNode root = parser.Expression();

				JavaTaskInterpretorVisitor tiv = new JavaTaskInterpretorVisitor();
				Map<String, Object> data = new HashMap<String, Object>();
				data.put("task", node);
				data.put("indicatorManager", this);
				data.put("context", context);
				// The execution type lets the task visitor tell simulation, orchestration and
				// plain theoretical evaluation apart.
				data.put("executionType", execType);

				res = (GJaxbIndicatorValue) root.jjtAccept(tiv, data);
				if (res != null) {
					prop.setValue(Indicator.toString(res));
				} else {
					prop.setValue(null);
				}
			} else {
				if (!prop.isSetValue() || prop.getValue().isBlank()) {
					GJaxbIndicatorValue val = new GJaxbIndicatorValue();

					// For example, an empty property under SIMULATION is stored as simulatedValue
					// 0 plus the default theoretical value, and a null execType stores only the
					// theoretical part.
					if (execType != null) {
						if (execType.equals(GJaxbExecType.ORCHESTRATION)) {
							val.setRealValue(0F);
						} else if (execType.equals(GJaxbExecType.SIMULATION)) {
							LOG.debug("init simulated value " + indicatorName);
							val.setSimulatedValue(0F);
						}
					}
					val.setTheoricValue(new GJaxbTheoricValue());

					if (indicator.getDefinition().getDefaultUncertainlyMode().equals(GJaxbUncertainlyMode.PRECISE)) {
						val.getTheoricValue().setPrecise(0F);
					} else if (indicator.getDefinition().getDefaultUncertainlyMode().equals(GJaxbUncertainlyMode.RANGES)) {
						GJaxbRange firstRange = new GJaxbRange();
						firstRange.setMin(0F);
						firstRange.setMax(0F);

						val.getTheoricValue().getRanges().add(firstRange);
					}
					prop.setValue(Indicator.toString(val));
				}

				// There is no cache here, so the JSON is parsed again on every call.
				res = Indicator.parseJSONIndicatorValue(prop.getValue());
			}
		}
		return res;
	}

	/**
	 * Seeds an empty property like a Task does. It then always recomputes the theoretical value
	 * from the scope's children and overwrites the property, so the seeded value mainly shows up
	 * when the result is null.
	 */
	private GJaxbIndicatorValue interpretFromScopeOrProcess(String indicatorName, GJaxbNode node, GJaxbGenericModel process, Map<String, Object> context, GJaxbExecType execType) throws Exception {
		GJaxbIndicatorValue res = null;

		Indicator indicator = indicators.get(indicatorName);

		GJaxbProperty prop = GenericModelHelper.findProperty(indicatorName, node.getProperty(), true);

		if (!prop.isSetValue() || prop.getValue().isBlank()) {
			GJaxbIndicatorValue val = new GJaxbIndicatorValue();

			if (execType != null) {
				if (execType.equals(GJaxbExecType.ORCHESTRATION)) {
					val.setRealValue(0F);
				} else if (execType.equals(GJaxbExecType.SIMULATION)) {
					val.setSimulatedValue(0F);
				}
			}
			val.setTheoricValue(new GJaxbTheoricValue());

			if (indicator.getDefinition().getDefaultUncertainlyMode().equals(GJaxbUncertainlyMode.PRECISE)) {
				val.getTheoricValue().setPrecise(0F);
			} else if (indicator.getDefinition().getDefaultUncertainlyMode().equals(GJaxbUncertainlyMode.RANGES)) {
				GJaxbRange firstRange = new GJaxbRange();
				firstRange.setMin(0F);
				firstRange.setMax(0F);

				val.getTheoricValue().getRanges().add(firstRange);
			}
			prop.setValue(Indicator.toString(val));
		}

		// Reuse the model manager from the context, or create and store one
		GenericModelManager man = context != null ? (GenericModelManager) context.get("globalManager") : null;
		if (man == null) {
			// The manager is built over the whole process, so child lookup and edge lookup see
			// every node. Callers that share the same context map reuse it instead of rebuilding
			// it.
			man = new GenericModelManager(new GJaxbGenericModel[] { process });
			if (context == null) {
				context = new HashMap<String, Object>();
			}
			context.put("globalManager", man);
		}

		// The sub-process holds the scope's direct children and every edge touching each child, as
		// found by the manager.
		GJaxbGenericModel subProcess = new GJaxbGenericModel();
		List<GJaxbNode> childs = man.getChildNodes(node);
		subProcess.getNode().addAll(childs);
		for (GJaxbNode n : childs) {
			subProcess.getEdge().addAll(man.findEdgesOfNode(n));
		}

		// The calculation sees only the model returned by the helper, not the raw copy.
		subProcess = ProcessModelHelper.deleteAdjustmentRiskAndUnlinkNodeInProcess(subProcess, false);

		// Sub-Graph based indicators
		res = calculateTheoricalValuePrimitiveIndicatorOnScope(indicator, node, subProcess, null, context);

		if (res != null) {
			prop.setValue(Indicator.toString(res));
		} else {
			prop.setValue(null);
		}

		return res;
	}

	/**
	 * Returns a value whose only set part is theoretical. Empty sub-processes give zero, basic
	 * workflows are run through EmbeddedProcessCalculator for this single indicator, and anything
	 * else gets the marker -1.
	 */
	public GJaxbIndicatorValue calculateTheoricalValuePrimitiveIndicatorOnScope(Indicator indicator, GJaxbNode scope, GJaxbGenericModel subProcess, List<String> globalConditionsToEvaluate,
			Map<String, Object> context) throws Exception {
		GJaxbIndicatorValue res = new GJaxbIndicatorValue();

		if (ProcessModelHelper.isBasicWorkflow(subProcess, false)) {
			// An empty scope gives zero. In PRECISE mode that is a precise 0; in every other mode
			// it is one range from 0 to 0, which differs from the seeding in the interpret
			// methods, where other modes get no range.
			if (subProcess.getNode().isEmpty()) {
				res.setTheoricValue(new GJaxbTheoricValue());
				if (indicator.getDefinition().getDefaultUncertainlyMode().equals(GJaxbUncertainlyMode.PRECISE)) {
					res.getTheoricValue().setPrecise(0F);
				} else {
					GJaxbRange range = new GJaxbRange();
					range.setMin(0F);
					range.setMax(0F);
					res.getTheoricValue().getRanges().add(range);
				}
			} else {
				// The calculator receives this manager, so it can evaluate indicators on the nodes
				// of the sub-process through the same indicator map.
				EmbeddedProcessCalculator calc = new EmbeddedProcessCalculator(this);
				// Builds a one-element array that holds only this indicator's name.
				EmbeddedProcessCalculatorResults calcRes = calc.run(subProcess, null, globalConditionsToEvaluate, context, Arrays.asList(indicator.getDefinition().getName()).toArray(new String[1]));

				// MAXBYPATH and MINBYPATH choose which of the calculator's per-path aggregates
				// becomes the theoretical value.
				if (indicator.getDefinition().getAggregationType().equals(GJaxbAggregationType.MAXBYPATH)) {
					res.setTheoricValue(calcRes.getMaxMin_MaxMax(indicator.getDefinition().getName()));
				} else if (indicator.getDefinition().getAggregationType().equals(GJaxbAggregationType.MINBYPATH)) {
					res.setTheoricValue(calcRes.getMinMin_MinMax(indicator.getDefinition().getName()));
				} else if (indicator.getDefinition().getAggregationType().equals(GJaxbAggregationType.CUMULATIVE)) {
					// TODO implement it then test it
					res.setTheoricValue(calcRes.getMaxMin_MaxMax(indicator.getDefinition().getName()));
				} else if (indicator.getDefinition().getAggregationType().equals(GJaxbAggregationType.MULTIPLICATIVE)) {
					// TODO implement it then test it
					res.setTheoricValue(calcRes.getMaxMin_MaxMax(indicator.getDefinition().getName()));
				}
				// A single range with min == max becomes a precise value
				if (indicator.getDefinition().getDefaultUncertainlyMode().equals(GJaxbUncertainlyMode.PRECISE)) {
					// For example, ranges [(5,5)] become precise 5 with the ranges unset, while
					// [(3,7)] or two ranges are left as they are.
					if (res.getTheoricValue().getRanges() != null && !res.getTheoricValue().getRanges().isEmpty() && res.getTheoricValue().getRanges().size() == 1) {
						GJaxbRange range = res.getTheoricValue().getRanges().get(0);
						if (range.getMin().equals(range.getMax())) {
							res.getTheoricValue().setPrecise(range.getMin());
							res.getTheoricValue().unsetRanges();
						}
					}
				}
			}
		} else {
			// A scope whose children do not form a basic workflow is not calculated; its
			// theoretical value is set to the precise marker -1 and a warning is logged.
			LOG.warn("this scope is not a basic workflow: " + scope.getId());
			res.setTheoricValue(new GJaxbTheoricValue());
			res.getTheoricValue().setPrecise(-1F);
		}

		return res;
	}
}
