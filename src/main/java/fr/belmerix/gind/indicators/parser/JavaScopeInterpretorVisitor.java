/*
 * Evaluates an indicator call at scope level instead of on a single task, and inherits every other
 * expression rule from the task visitor. The printed text of each call's condition goes into a
 * list that is passed down through the context under "parentGlobalConditionsToEvaluate". A call
 * reached through that context therefore sees its own condition plus the ones handed to it.
 * Primitive indicators get a theoretical value on a clone of the sub-process. Indicators defined
 * by an expression are reinterpreted on a clone of the process, with that list in a copied
 * context.
 */
package fr.belmerix.gind.indicators.parser;

import fr.belmerix.gind.indicators.GJaxbIndicatorValue;
import fr.belmerix.gind.indicators.Indicator;
import fr.belmerix.gind.indicators.IndicatorManager;
import fr.belmerix.gind.modeler.genericmodel.GJaxbGenericModel;
import fr.belmerix.gind.modeler.genericmodel.GJaxbNode;
import fr.belmerix.gind.models.generic.modeler.generic_model.GenericModelHelper;
import fr.belmerix.gind.models.generic.modeler.generic_model.GenericModelManager;
import fr.gind.emac.defaultprocess.data.GJaxbExecType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JavaScopeInterpretorVisitor extends JavaTaskInterpretorVisitor implements IndicatorsParserVisitor {

	private static final Logger LOG = LoggerFactory.getLogger(JavaScopeInterpretorVisitor.class.getName());

	public JavaScopeInterpretorVisitor() {

	}

	@Override
	public GJaxbIndicatorValue visit(ASTIndicatorFunction node, Object data) {
		IndicatorManager indicatorManager = (IndicatorManager) ((HashMap) data).get("indicatorManager");
		Map<String, Object> context = (Map<String, Object>) ((HashMap) data).get("context");
		GJaxbNode scope = (GJaxbNode) ((HashMap) data).get("scope");
		List<GJaxbNode> childs = (List<GJaxbNode>) ((HashMap) data).get("childs");
		GJaxbGenericModel process = (GJaxbGenericModel) ((HashMap) data).get("process");
		GJaxbGenericModel subProcess = (GJaxbGenericModel) ((HashMap) data).get("subProcess");
		GJaxbExecType execType = ((HashMap) data).get("executionType") != null ? GJaxbExecType.fromValue(((HashMap) data).get("executionType").toString()) : null;

		JSONObject json = (JSONObject) node.value;
		Token t = (Token) json.get("token");
		String indicatorName = t.image;

		// A fresh list is filled from the parent's, so appending this call's condition leaves the
		// list held by the enclosing context unchanged.
		List<String> globalConditionsToEvaluate = new ArrayList<String>();
		if (context != null && context.get("parentGlobalConditionsToEvaluate") != null) {
			globalConditionsToEvaluate.addAll((List) context.get("parentGlobalConditionsToEvaluate"));
		}

		if (node.children != null && node.children.length > 0) {

			PrintVisitor pv = new PrintVisitor();
			// The condition child is printed back to source text rather than evaluated, so it
			// travels as a string, not as a Boolean.
			globalConditionsToEvaluate.add((String) node.children[0].jjtAccept(pv, data));
		}

		System.out.println("globalConditionsToEvaluate: " + globalConditionsToEvaluate);

		// An unknown name yields null here, and the dereference below then fails inside the try,
		// reaching the caller as a RuntimeException.
		Indicator indicator = indicatorManager.getIndicators().get(indicatorName);

		GJaxbIndicatorValue indVal = null;
		try {
			if (!indicator.getDefinition().isSetExpression()) {
				GJaxbGenericModel clonedSubProcess = GenericModelHelper.cloneGenericModel(subProcess);
				indVal = indicatorManager.calculateTheoricalValuePrimitiveIndicatorOnScope(indicator, scope, clonedSubProcess, globalConditionsToEvaluate, context);
			} else {
				GJaxbGenericModel clonedProcess = GenericModelHelper.cloneGenericModel(process);
				// The scope is found again by id so interpretation runs on a node that belongs to
				// the cloned process.
				GJaxbNode clonedScope = new GenericModelManager(clonedProcess).getNodeById(scope.getId());

				// A null context is replaced with an empty map so the put below always has a
				// target.
				if (context == null) {
					context = new HashMap<String, Object>();
				} else {
					context = new HashMap<String, Object>(context);
				}

				// This writes into a copy of the caller's map, so sibling evaluations do not see it.
				// Indicator functions nested in the interpreted expression read this list back
				// through the check below.
				context.put("parentGlobalConditionsToEvaluate", globalConditionsToEvaluate);

				indVal = indicatorManager.interpretFromNode(indicatorName, clonedScope, clonedProcess, context, execType);
			}
			return indVal;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

}
