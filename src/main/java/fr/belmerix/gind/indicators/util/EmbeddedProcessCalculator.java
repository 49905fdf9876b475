/*
 * Computes theoretical indicator values over a process model graph, walking Sequence_Flow edges
 * from a start node to an end node. run splits the activated indicators by aggregation type:
 * cumulative and multiplicative ones are folded once over every node the traversal reaches before
 * the end node, while max-by-path and min-by-path ones are summed separately along each cycle-free
 * path to the end. Both walks ask the IndicatorManager for each Task or Scope node's value when
 * the global conditions pass, write that value into the node's property of the same name, and fold
 * it into a single [min,max] range that starts at zero. The walks keep state on the nodes as user
 * data: "mark" for nodes already queued, and "depthResult" on the end node for finished paths. run
 * clears that list before the depth walk, and the traversal clears the marks once its loop
 * finishes.
 */
package fr.belmerix.gind.indicators.util;

import fr.belmerix.gind.commons.utils.list.ListUtil;
import fr.belmerix.gind.indicators.GJaxbAggregationType;
import fr.belmerix.gind.indicators.GJaxbIndicatorValue;
import fr.belmerix.gind.indicators.GJaxbRange;
import fr.belmerix.gind.indicators.GJaxbTheoricValue;
import fr.belmerix.gind.indicators.Indicator;
import fr.belmerix.gind.indicators.IndicatorManager;
import fr.belmerix.gind.indicators.parser.IndicatorsParser;
import fr.belmerix.gind.indicators.parser.JavaScopeInterpretorVisitor;
import fr.belmerix.gind.indicators.parser.JavaTaskInterpretorVisitor;
import fr.belmerix.gind.indicators.parser.SimpleNode;
import fr.belmerix.gind.modeler.genericmodel.GJaxbEdge;
import fr.belmerix.gind.modeler.genericmodel.GJaxbGenericModel;
import fr.belmerix.gind.modeler.genericmodel.GJaxbNode;
import fr.belmerix.gind.modeler.genericmodel.GJaxbProperty;
import fr.belmerix.gind.modeler.metamodel.GJaxbConceptType;
import fr.belmerix.gind.models.generic.modeler.generic_model.GenericModelHelper;
import fr.belmerix.gind.models.generic.modeler.generic_model.GenericModelManager;
import fr.belmerix.gind.models.generic.modeler.plugins.EffectiveMetaModelPluginManager;
import fr.belmerix.gind.rio.PluginCollaborativeModel;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.xml.namespace.QName;

/**
 * Holds only the indicator manager; each run builds fresh maps and results, but it writes
 * indicator properties and user data onto the nodes of the model it is given.
 */
public class EmbeddedProcessCalculator {

	public enum GraphSearch {
		DEPTH, BREADTH
	};

	/**
	 * Supplies the indicator definitions, whose aggregation type selects the walk and the fold,
	 * computes each node's value, and is handed to the condition interpreters.
	 */
	private IndicatorManager indicatorManager;

	public EmbeddedProcessCalculator(IndicatorManager indicatorManager) {
		this.indicatorManager = indicatorManager;
	}

	/**
	 * A null end uses the first End_Event node, and a null or empty indicatorsToActivate activates
	 * every indicator. A process with no nodes yields an empty result, and one with nodes but no
	 * Start_Event fails on get(0).
	 */
	public EmbeddedProcessCalculatorResults run(GJaxbGenericModel process, GJaxbNode end,
			List<String> globalConditionsToEvaluate, Map<String, Object> context, String... indicatorsToActivate)
					throws Exception {
		EmbeddedProcessCalculatorResults res = new EmbeddedProcessCalculatorResults();
		Map<String, GJaxbIndicatorValue> indicatorsValuesForBreadth = new HashMap<String, GJaxbIndicatorValue>();
		Map<String, GJaxbIndicatorValue> indicatorsValuesForDepth = new HashMap<String, GJaxbIndicatorValue>();
		// k is the indicator name; every known indicator is checked against the activation list.
		indicatorManager.getIndicators().forEach((k, v) -> {
			boolean activate = false;
			if (indicatorsToActivate == null || indicatorsToActivate.length == 0) {
				activate = true;
			} else {
				if (Arrays.asList(indicatorsToActivate).contains(k)) {
					activate = true;
				}
			}
			if (activate) {
				Indicator ind = indicatorManager.getIndicators().get(k);
				// Indicators whose aggregation type is none of these four enter neither map and
				// get no result. Example: "cost" CUMULATIVE goes to the breadth map and "duration"
				// MAXBYPATH to the depth map.
				if (ind.getDefinition().getAggregationType().equals(GJaxbAggregationType.CUMULATIVE)
						|| ind.getDefinition().getAggregationType().equals(GJaxbAggregationType.MULTIPLICATIVE)) {
					GJaxbIndicatorValue indVal = new GJaxbIndicatorValue();
					indVal.setTheoricValue(new GJaxbTheoricValue());
					indVal.getTheoricValue().getRanges().add(new GJaxbRange());
					// Each seed holds exactly one range at [0,0], and both walks read and update
					// that range through get(0).
					indVal.getTheoricValue().getRanges().get(0).setMin(0);
					indVal.getTheoricValue().getRanges().get(0).setMax(0);
					indicatorsValuesForBreadth.put(k, indVal);
				} else if (ind.getDefinition().getAggregationType().equals(GJaxbAggregationType.MAXBYPATH)
						|| ind.getDefinition().getAggregationType().equals(GJaxbAggregationType.MINBYPATH)) {
					GJaxbIndicatorValue indVal = new GJaxbIndicatorValue();
					indVal.setTheoricValue(new GJaxbTheoricValue());
					indVal.getTheoricValue().getRanges().add(new GJaxbRange());
					indVal.getTheoricValue().getRanges().get(0).setMin(0);
					indVal.getTheoricValue().getRanges().get(0).setMax(0);
					indicatorsValuesForDepth.put(k, indVal);
				}
			}
		});

		if (!process.getNode().isEmpty()) {
			GenericModelManager man = new GenericModelManager(process);
			// Takes the first Start_Event found; the walk has a single entry point.
			GJaxbNode startEvent = man.getNodesByType(new QName(PluginCollaborativeModel.COLLABORATIVE_NAMESPACE,
					"Start_Event")).get(0);

			GJaxbNode endEvent = null;

			if (end != null) {
				endEvent = end;
			} else {
				endEvent = man.getNodesByType(new QName(PluginCollaborativeModel.COLLABORATIVE_NAMESPACE,
						"End_Event")).get(0);
			}

			// Clears the list on the end node, because depthExploration appends to whatever list
			// is already there, so paths from an earlier run on the same node would otherwise be
			// returned again.
			endEvent.setUserData("depthResult", null);
			EmbeddedProcessCalculatorResults breadthRes = null;
			if (indicatorsValuesForBreadth.size() > 0) {
				// The breadth result holds one PathResult with an empty path and the folded
				// values.
				breadthRes = breadthFirstSearch(process, startEvent, endEvent, indicatorsValuesForBreadth, man,
						globalConditionsToEvaluate, context);
				res.getAllPaths().addAll(breadthRes.getAllPaths());
			}

			EmbeddedProcessCalculatorResults depthRes = null;
			if (indicatorsValuesForDepth.size() > 0) {
				depthRes = depthFirstSearch(process, startEvent, endEvent, indicatorsValuesForDepth, man,
						globalConditionsToEvaluate, context);
				// The combined result lists the breadth entry first, then one entry per depth
				// path.
				res.getAllPaths().addAll(depthRes.getAllPaths());
			}

		}
		return res;
	}

	/**
	 * Recursive step of the path walk: adds this node's contribution to the ranges owned by
	 * currentPathResult, then branches into one cloned PathResult per unvisited successor. When it
	 * reaches the end node, it appends a copy to the end node's "depthResult" list instead. Each
	 * cycle-free path from start to end is walked on its own, so the work grows with the number of
	 * such paths.
	 */
	private void depthExploration(GJaxbGenericModel process, GJaxbNode currentNode, GJaxbNode endEvent,
			PathResult currentPathResult, GenericModelManager man, List<String> globalConditionsToEvaluate,
			Map<String, Object> context) throws Exception {
		System.out.println("currentNode: " + GenericModelHelper.getName(currentNode));

		// The map belongs to this path only, because every branch below receives cloned values.
		for (Map.Entry<String, GJaxbIndicatorValue> entry : currentPathResult.getIndicators().entrySet()) {
			String indicatorName = entry.getKey();
			GJaxbIndicatorValue currentIndicator = entry.getValue();

			// Conditions gate only this node's contribution; the walk still passes through a node
			// that fails them. They are re-evaluated for each indicator.
			if (validateConditionsOnNode(currentNode, globalConditionsToEvaluate)) {
				// The inherited types plus the node's own type, so a node typed exactly Task or
				// Scope also counts.
				List<QName> validTypes = ListUtil.deleteDuplicate(EffectiveMetaModelPluginManager.getInstance()
						.getInherits(currentNode.getType()).stream().map(GJaxbConceptType::getType)
						.collect(Collectors.toList()));
				validTypes.add(currentNode.getType());
				if (validTypes.contains(new QName(PluginCollaborativeModel.COLLABORATIVE_NAMESPACE, "Task"))
						|| validTypes.contains(new QName(PluginCollaborativeModel.COLLABORATIVE_NAMESPACE,
								"Scope"))) {
					GJaxbIndicatorValue indVal = indicatorManager.interpretFromNode(indicatorName,
							currentNode, process, context, null);
					// A missing value or theoric value becomes precise 0, which adds nothing to
					// either end of the range.
					if (indVal == null) {
						indVal = new GJaxbIndicatorValue();
					}
					if (indVal.getTheoricValue() == null) {
						indVal.setTheoricValue(new GJaxbTheoricValue());
						indVal.getTheoricValue().setPrecise(0f);
					}
					// Overwrites the node property named after the indicator with this node's own
					// value, not the running total.
					GJaxbProperty prop = GenericModelHelper.findProperty(indicatorName, currentNode.getProperty());
					prop.setValue(Indicator.toString(indVal));
					// A precise value shifts both ends: [2,2] plus precise 3 gives [5,5]. Ranges
					// add their lowest minimum to min and their highest maximum to max: [5,5] with
					// ranges [1,4] gives [6,9]. A value with neither set leaves the range
					// unchanged.
					if (indVal.getTheoricValue().isSetPrecise()) {
						currentIndicator.getTheoricValue().getRanges().get(0)
								.setMin(currentIndicator.getTheoricValue().getRanges().get(0).getMin()
										+ indVal.getTheoricValue().getPrecise());
						currentIndicator.getTheoricValue().getRanges().get(0)
								.setMax(currentIndicator.getTheoricValue().getRanges().get(0).getMax()
										+ indVal.getTheoricValue().getPrecise());
					} else if (indVal.getTheoricValue().isSetRanges()) {
						currentIndicator.getTheoricValue().getRanges().get(0)
								.setMin(currentIndicator.getTheoricValue().getRanges().get(0).getMin()
										+ Indicator.getMinValueInRanges(indVal.getTheoricValue().getRanges()));
						currentIndicator.getTheoricValue().getRanges().get(0)
								.setMax(currentIndicator.getTheoricValue().getRanges().get(0).getMax()
										+ Indicator.getMaxValueInRanges(indVal.getTheoricValue().getRanges()));
					}
				}
			}
		}
		System.out.println("indicators: \n" + Indicator.printIndicatorsValuesMap(currentPathResult.getIndicators()));
		System.out.println("end -> " + currentNode.getType().getLocalPart() + " - "
				+ endEvent.getType().getLocalPart());
		System.out.println("end -> " + currentNode.getId() + " - " + endEvent.getId());

		// The end node is matched by id, so the caller's end node counts even when it is a
		// different object from the one in the model.
		if (!currentNode.getId().equals(endEvent.getId())) {
			// we go for the next output node
			List<GJaxbEdge> outputEdges = man.findOutputEdgesOfNode(currentNode);
			List<GJaxbEdge> outputSequenceFlowEdges = outputEdges.stream().filter(e -> e.getType().equals(
					new QName(PluginCollaborativeModel.COLLABORATIVE_NAMESPACE, "Sequence_Flow")))
					.collect(Collectors.toList());
			// A dead end that is not the end node throws, and the exception aborts the whole run.
			if (outputSequenceFlowEdges.isEmpty()) {
				throw new Exception("This node has not outputEdges and it is not an EndEvent: "
						+ GenericModelHelper.getName(currentNode));
			} else {
				for (GJaxbEdge outputSequenceFlowEdge : outputSequenceFlowEdges) {
					GJaxbNode nextNode = outputSequenceFlowEdge.getTarget();
					// The cycle check looks only at the current path's ids. For A→B→A, B's edge
					// back to A is skipped, and a branch whose successors are all already on the
					// path ends without recording anything.
					if (currentPathResult.getPath().stream().filter(n -> n.getId().equals(nextNode.getId()))
							.count() == 0) {
						// Each branch gets its own path list and cloned values, so sibling
						// branches never add into the same range objects.
						PathResult newPathResult = new PathResult();
						newPathResult.getPath().addAll(currentPathResult.getPath());
						newPathResult.getPath().add(nextNode);
						currentPathResult.getIndicators().forEach((k, v) -> {
							try {
								// A clone failure is rethrown unchecked because the lambda cannot
								// throw a checked exception.
								newPathResult.getIndicators().put(k, (GJaxbIndicatorValue) GenericModelHelper.clone(v, v.getClass()));
							} catch (Exception e) {
								e.printStackTrace();
								throw new RuntimeException(e);
							}
						});
						depthExploration(process, nextNode, endEvent, newPathResult, man, globalConditionsToEvaluate,
								context);
					}
				}
			}
		} else {
			// The list is created lazily, so it stays null when no path reached the end.
			if (endEvent.getUserData("depthResult") == null) {
				endEvent.setUserData("depthResult", new ArrayList<PathResult>());
			}
			// The saved entry gets its own path list and cloned indicator values.
			PathResult saveResult = new PathResult();
			saveResult.getPath().addAll(currentPathResult.getPath());
			currentPathResult.getIndicators().forEach((k, v) -> {
				try {
					saveResult.getIndicators().put(k, (GJaxbIndicatorValue) GenericModelHelper.clone(v, v.getClass()));
				} catch (Exception e) {
					e.printStackTrace();
					throw new RuntimeException(e);
				}
			});
			((List) endEvent.getUserData("depthResult")).add(saveResult);
			System.out.println("path detected:");
			System.out.println(saveResult);
			System.out.println();
		}

	}

	/**
	 * Seeds a path holding only the start node. The seed shares the value objects of
	 * indicatorsValues, so any contribution from the start node lands in the caller's map, while
	 * every later node works on clones.
	 */
	private EmbeddedProcessCalculatorResults depthFirstSearch(GJaxbGenericModel process, GJaxbNode startEvent,
			GJaxbNode end, Map<String, GJaxbIndicatorValue> indicatorsValues, GenericModelManager man,
			List<String> globalConditionsToEvaluate, Map<String, Object> context) throws Exception {
		PathResult pathResult = new PathResult();
		pathResult.getPath().add(startEvent);
		pathResult.getIndicators().putAll(indicatorsValues);
		depthExploration(process, startEvent, end, pathResult, man, globalConditionsToEvaluate, context);
		EmbeddedProcessCalculatorResults res = new EmbeddedProcessCalculatorResults();
		// no path is recorded when every branch is cut as a cycle before the end
		if (end.getUserData("depthResult") != null) {
			res.getAllPaths().addAll((List) end.getUserData("depthResult"));
		}
		return res;
	}

	/**
	 * Visits every node reachable from startEvent without passing beyond end, each one once, and
	 * folds each qualifying node's value into currentIndicatorsValues in place. It therefore
	 * updates the caller's map, and gives one total per indicator rather than one per path.
	 */
	private EmbeddedProcessCalculatorResults breadthFirstSearch(GJaxbGenericModel process, GJaxbNode startEvent,
			GJaxbNode end, Map<String, GJaxbIndicatorValue> currentIndicatorsValues, GenericModelManager man,
			List<String> globalConditionsToEvaluate, Map<String, Object> context) throws Exception {
		// Nodes are added with addFirst and taken with poll from the same head, so pending nodes
		// are processed last in, first out.
		LinkedList<GJaxbNode> queue = new LinkedList<GJaxbNode>();
		// The start node is marked before its successors are examined, so an edge looping back to
		// it does not queue it again.
		startEvent.setUserData("mark", true);
		System.out.println("proc:\n" + GenericModelHelper.printModel(process));
		queue.addFirst(startEvent);
		// the indicators still waiting for a first value; a multiplicative one is seeded by it
		Set<String> toSeed = new HashSet<String>(currentIndicatorsValues.keySet());
		while (queue.size() > 0) {
			GJaxbNode currentNode = queue.poll();

			System.out.println("currentNode: " + GenericModelHelper.getName(currentNode));
			// Conditions and types are re-evaluated for each indicator, as in the path walk.
			for (Map.Entry<String, GJaxbIndicatorValue> entry : currentIndicatorsValues.entrySet()) {
				String indicatorName = entry.getKey();

				if (validateConditionsOnNode(currentNode, globalConditionsToEvaluate)) {
					List<QName> validTypes = EffectiveMetaModelPluginManager.getInstance()
							.getInherits(currentNode.getType()).stream().map(GJaxbConceptType::getType)
							.collect(Collectors.toList());
					validTypes.add(currentNode.getType());
					if (validTypes.contains(
							new QName(PluginCollaborativeModel.COLLABORATIVE_NAMESPACE, "Task"))
							|| validTypes.contains(new QName(PluginCollaborativeModel.COLLABORATIVE_NAMESPACE,
									"Scope"))) {

						GJaxbIndicatorValue indVal = indicatorManager
								.interpretFromNode(indicatorName, currentNode, process, context, null);

						// A missing value becomes precise 0: it adds nothing to a cumulative total
						// and zeroes a multiplicative product.
						if (indVal == null) {
							indVal = new GJaxbIndicatorValue();
						}
						if (indVal.getTheoricValue() == null) {
							indVal.setTheoricValue(new GJaxbTheoricValue());
							indVal.getTheoricValue().setPrecise(0f);
						}
						GJaxbProperty prop = GenericModelHelper.findProperty(indicatorName, currentNode.getProperty());
						prop.setValue(Indicator.toString(indVal));
						// Every name in this map came from run as CUMULATIVE or MULTIPLICATIVE, so
						// one of the two branches below always applies.
						Indicator ind = indicatorManager.getIndicators().get(indicatorName);
						if (indVal.getTheoricValue().isSetPrecise()) {
							// Cumulative totals add up across all visited nodes: from [0,0],
							// precise 3 and then ranges [2,5] give [3,3] and then [5,8].
							if (ind.getDefinition().getAggregationType().equals(GJaxbAggregationType.CUMULATIVE)) {
								currentIndicatorsValues.get(indicatorName).getTheoricValue().getRanges().get(0)
										.setMin(currentIndicatorsValues.get(indicatorName).getTheoricValue().getRanges()
												.get(0).getMin() + indVal.getTheoricValue().getPrecise());
								currentIndicatorsValues.get(indicatorName).getTheoricValue().getRanges().get(0)
										.setMax(currentIndicatorsValues.get(indicatorName).getTheoricValue().getRanges()
												.get(0).getMax() + indVal.getTheoricValue().getPrecise());
							} else if (ind.getDefinition().getAggregationType()
									.equals(GJaxbAggregationType.MULTIPLICATIVE)) {
								// Each indicator's first multiplicative contribution replaces the initial 0
								// instead of being multiplied into it, because the product would
								// otherwise stay 0. For example, 0.9 and then 0.8 give 0.9 and
								// then 0.72. A node with no value counts as precise 0, which makes
								// the product 0.
								if (toSeed.remove(indicatorName)) {
									currentIndicatorsValues.get(indicatorName).getTheoricValue().getRanges().get(0)
											.setMin(indVal.getTheoricValue().getPrecise());
									currentIndicatorsValues.get(indicatorName).getTheoricValue().getRanges().get(0)
											.setMax(indVal.getTheoricValue().getPrecise());
								} else {
									currentIndicatorsValues.get(indicatorName).getTheoricValue().getRanges().get(0)
											.setMin(currentIndicatorsValues.get(indicatorName).getTheoricValue()
													.getRanges().get(0).getMin() * indVal.getTheoricValue().getPrecise());
									currentIndicatorsValues.get(indicatorName).getTheoricValue().getRanges().get(0)
											.setMax(currentIndicatorsValues.get(indicatorName).getTheoricValue()
													.getRanges().get(0).getMax() * indVal.getTheoricValue().getPrecise());
								}
							}
						} else if (indVal.getTheoricValue().isSetRanges()) {
							if (ind.getDefinition().getAggregationType().equals(GJaxbAggregationType.CUMULATIVE)) {
								currentIndicatorsValues.get(indicatorName).getTheoricValue().getRanges().get(0)
										.setMin(currentIndicatorsValues.get(indicatorName).getTheoricValue().getRanges()
												.get(0).getMin()
												+ Indicator.getMinValueInRanges(indVal.getTheoricValue().getRanges()));
								currentIndicatorsValues.get(indicatorName).getTheoricValue().getRanges().get(0)
										.setMax(currentIndicatorsValues.get(indicatorName).getTheoricValue().getRanges()
												.get(0).getMax()
												+ Indicator.getMaxValueInRanges(indVal.getTheoricValue().getRanges()));
							} else if (ind.getDefinition().getAggregationType()
									.equals(GJaxbAggregationType.MULTIPLICATIVE)) {
								// A first contribution given as ranges seeds min and max with the
								// lowest minimum and highest maximum, e.g. ranges [0.5,0.8] give
								// [0.5,0.8].
								if (toSeed.remove(indicatorName)) {
									currentIndicatorsValues.get(indicatorName).getTheoricValue().getRanges().get(0)
											.setMin(Indicator.getMinValueInRanges(indVal.getTheoricValue().getRanges()));
									currentIndicatorsValues.get(indicatorName).getTheoricValue().getRanges().get(0)
											.setMax(Indicator.getMaxValueInRanges(indVal.getTheoricValue().getRanges()));
								} else {
									// Later range contributions multiply each end separately:
									// [0.9,0.9] times ranges [0.5,0.8] gives [0.45,0.72].
									currentIndicatorsValues.get(indicatorName).getTheoricValue().getRanges().get(0)
											.setMin(currentIndicatorsValues.get(indicatorName).getTheoricValue()
													.getRanges().get(0).getMin()
													* Indicator.getMinValueInRanges(
															indVal.getTheoricValue().getRanges()));
									currentIndicatorsValues.get(indicatorName).getTheoricValue().getRanges().get(0)
											.setMax(currentIndicatorsValues.get(indicatorName).getTheoricValue()
													.getRanges().get(0).getMax()
													* Indicator.getMaxValueInRanges(
															indVal.getTheoricValue().getRanges()));
								}
							}
						}
					}
				}
			}

			// the walk stops at the end node, matched by id as in the depth pass
			if (currentNode.getId().equals(end.getId())) {
				// The end node's own value is counted, but its successors are never queued.
				continue;
			}
			// we go for the next output node
			List<GJaxbEdge> outputEdges = man.findOutputEdgesOfNode(currentNode);
			List<GJaxbEdge> outputSequenceFlowEdges = outputEdges.stream().filter(e -> e.getType().equals(
					new QName(PluginCollaborativeModel.COLLABORATIVE_NAMESPACE, "Sequence_Flow")))
					.collect(Collectors.toList());
			System.out.println("outputSequenceFlowEdges: " + GenericModelHelper.printEdges(outputSequenceFlowEdges));
			for (GJaxbEdge outputSequenceFlowEdge : outputSequenceFlowEdges) {
				// Resolves the edge target to the manager's node instance, so the mark is set and
				// later read on the same object.
				GJaxbNode outputNode = man.getNodeById(outputSequenceFlowEdge.getTarget().getId());
				// Marking at queue time keeps each node in the queue at most once, so a join
				// reached from two branches contributes only once.
				if (outputNode.getUserData("mark") == null) {
					queue.addFirst(outputNode);
					outputNode.setUserData("mark", true);
				}
			}
		}
		// next, we unmark all vertexes
		man.getModels().forEach(m -> {
			m.getNode().forEach(n -> {
				n.setUserData("mark", null);
			});
		});

		// here we have all the results
		EmbeddedProcessCalculatorResults res = new EmbeddedProcessCalculatorResults();
		// The single result entry has an empty path and holds the same value objects that were
		// folded above.
		PathResult pres = new PathResult();
		pres.getIndicators().putAll(currentIndicatorsValues);
		res.getAllPaths().add(pres);
		return res;
	}

	/**
	 * Returns true unless some condition evaluates to false on this node. With no conditions it is
	 * always true. Task nodes are checked with the task interpreter and Scope nodes with the scope
	 * interpreter. On nodes of neither type the conditions are skipped and count as passed.
	 */
	private boolean validateConditionsOnNode(GJaxbNode currentNode, List<String> globalConditionsToEvaluate)
			throws Exception {
		if (globalConditionsToEvaluate != null && !globalConditionsToEvaluate.isEmpty()) {
			Map<Boolean, List<String>> mapConditions = new HashMap<Boolean, List<String>>();
			mapConditions.put(true, new ArrayList<String>());
			mapConditions.put(false, new ArrayList<String>());
			for (String condition : globalConditionsToEvaluate) {
				// The type list is rebuilt for each condition, although it depends only on the
				// node.
				List<QName> validTypes = EffectiveMetaModelPluginManager.getInstance()
						.getInherits(currentNode.getType()).stream().map(GJaxbConceptType::getType)
						.collect(Collectors.toList());
				validTypes.add(currentNode.getType());
				// Task is tested first, so a node inheriting both Task and Scope is evaluated as a
				// task.
				if (validTypes
						.contains(new QName(PluginCollaborativeModel.COLLABORATIVE_NAMESPACE, "Task"))) {
					Map<String, Object> data;
					// Each condition string is parsed from its UTF-8 bytes every time it is
					// evaluated.
					IndicatorsParser parser = new IndicatorsParser(new ByteArrayInputStream(condition.getBytes(StandardCharsets.UTF_8)),
							"UTF-8");
					SimpleNode root = parser.Expression();
					JavaTaskInterpretorVisitor tiv = new JavaTaskInterpretorVisitor();
					data = new HashMap<String, Object>();
					data.put("task", currentNode);
					data.put("indicatorManager", indicatorManager);
					// The interpreter gets no run context or execution type here, only the node
					// and the manager.
					data.put("context", null);
					data.put("executionType", null);

					Object res = root.jjtAccept(tiv, data);
					if (res != null) {
						// The result is used as a key into the true/false lists, so the expression
						// must evaluate to a Boolean. A null result throws and stops the whole
						// run.
						mapConditions.get(res).add(condition);
					} else {
						throw new Exception("evaluation condition '" + condition + "' return null");
					}
				} else if (validTypes.contains(
						new QName(PluginCollaborativeModel.COLLABORATIVE_NAMESPACE, "Scope"))) {
					Map<String, Object> data;
					IndicatorsParser parser = new IndicatorsParser(new ByteArrayInputStream(condition.getBytes(StandardCharsets.UTF_8)),
							"UTF-8");
					SimpleNode root = parser.Expression();
					JavaScopeInterpretorVisitor siv = new JavaScopeInterpretorVisitor();
					data = new HashMap<String, Object>();
					// The scope interpreter gets the node as the scope, with the process,
					// sub-process, children and context all left null.
					data.put("scope", currentNode);
					data.put("process", null);
					data.put("subProcess", null);
					data.put("childs", null);
					data.put("indicatorManager", indicatorManager);
					data.put("context", null);

					Object res = root.jjtAccept(siv, data);
					if (res != null) {
						mapConditions.get(res).add(condition);
					} else {
						throw new Exception("evaluation condition '" + condition + "' return null");
					}
				}
			}
			// Example: with conditions "a" true and "b" false, the false list holds "b", so the
			// node's contribution is skipped.
			if (mapConditions.get(false).isEmpty()) {
				return true;
			}
			return false;
		} else {
			return true;
		}
	}

}
