/*
 * Loads the indicators script named by the first argument and stops with status 1 if it cannot be
 * parsed. It then builds a process model with the node, child and edge helpers and evaluates every
 * indicator on the three tasks and the scope. All nodes and edges are added to the model before
 * any evaluation, because evaluating the scope reads the whole model passed in. Results are
 * collected and printed only after every evaluation has run.
 */
import fr.belmerix.gind.indicators.Indicator;
import fr.belmerix.gind.indicators.IndicatorManager;
import fr.belmerix.gind.indicators.parser.IndicatorsAnalyzer;
import fr.belmerix.gind.modeler.genericmodel.GJaxbEdge;
import fr.belmerix.gind.modeler.genericmodel.GJaxbGenericModel;
import fr.belmerix.gind.modeler.genericmodel.GJaxbNode;
import fr.belmerix.gind.models.generic.modeler.generic_model.GenericModelHelper;
import fr.belmerix.gind.rio.PluginCollaborativeModel;

import java.io.File;
import java.util.List;
import java.util.TreeSet;

import javax.xml.namespace.QName;

/**
 * Does the host platform's part: loads an indicators script, builds a small process (a scope
 * holding a start, three tasks on two paths and an end) and prints each indicator on each task
 * and on the scope.
 */
public class IndicatorsExample {

	public static void main(String[] args) throws Exception {
		IndicatorManager manager;
		try {
			manager = new IndicatorsAnalyzer().parse(new File(args[0]));
		} catch (Exception e) {
			System.err.println("Invalid indicators script " + args[0] + ": " + e.getMessage());
			System.exit(1);
			// System.exit is not known to end the method, so this return is what lets the compiler
			// treat manager as definitely assigned below.
			return;
		}

		GJaxbGenericModel process = new GJaxbGenericModel();
		GJaxbNode scope = node(process, "Scope", "Project");
		GJaxbNode start = child(process, scope, "Start_Event", "start");
		// Properties come as name/value pairs. duration holds indicator-value JSON, and rate is
		// plain text. The two paths carry durations 2+3=5 and 4, so a maxByPath duration gives the
		// scope 5, minByPath gives 4 and cumulative gives 9.
		GJaxbNode design = child(process, scope, "Task", "Design", "duration", "{\"theoricValue\":{\"precise\":2.0}}", "rate", "50");
		GJaxbNode build = child(process, scope, "Task", "Build", "duration", "{\"theoricValue\":{\"precise\":3.0}}", "rate", "40");
		GJaxbNode review = child(process, scope, "Task", "Review", "duration", "{\"theoricValue\":{\"precise\":4.0}}", "rate", "30");
		GJaxbNode end = child(process, scope, "End_Event", "end");
		edge(process, "Sequence_Flow", start, design);
		edge(process, "Sequence_Flow", design, build);
		edge(process, "Sequence_Flow", build, end);
		edge(process, "Sequence_Flow", start, review);
		edge(process, "Sequence_Flow", review, end);

		StringBuffer values = new StringBuffer();
		// Copying the names into a TreeSet prints the indicators in alphabetical order, whatever
		// order the manager's map uses.
		for (String indicator : new TreeSet<String>(manager.getIndicators().keySet())) {
			for (GJaxbNode node : List.of(design, build, review, scope)) {
				// With a null last argument the theoretical value is filled. Passing
				// GJaxbExecType.SIMULATION instead yields the simulated one.
				values.append(node.getId() + ": " + indicator + " = " + Indicator.toString(manager.interpretFromNode(indicator, node, process, null, null)) + "\n");
			}
		}
		System.out.println();
		System.out.println("Indicator values:");
		System.out.print(values);
	}

	/**
	 * Reads properties as name, value, name, value. An odd count makes properties[i + 1] run past
	 * the end and throw ArrayIndexOutOfBoundsException.
	 */
	private static GJaxbNode node(GJaxbGenericModel process, String type, String id, String... properties) {
		GJaxbNode node = new GJaxbNode();
		node.setId(id);
		// The type is the given local name in the PluginCollaborativeModel namespace.
		node.setType(new QName(PluginCollaborativeModel.COLLABORATIVE_NAMESPACE, type));
		for (int i = 0; i < properties.length; i += 2) {
			GenericModelHelper.findProperty(properties[i], node.getProperty(), true).setValue(properties[i + 1]);
		}
		process.getNode().add(node);
		return node;
	}

	/**
	 * Besides adding the node, records a Contains edge from the scope to it. Sequence_Flow edges
	 * give the order separately.
	 */
	private static GJaxbNode child(GJaxbGenericModel process, GJaxbNode scope, String type, String id, String... properties) {
		GJaxbNode child = node(process, type, id, properties);
		edge(process, "Contains", scope, child);
		return child;
	}

	/**
	 * The edge refers to the node objects themselves, not to their ids.
	 */
	private static void edge(GJaxbGenericModel process, String type, GJaxbNode source, GJaxbNode target) {
		GJaxbEdge edge = new GJaxbEdge();
		edge.setType(new QName(PluginCollaborativeModel.COLLABORATIVE_NAMESPACE, type));
		edge.setSource(source);
		edge.setTarget(target);
		process.getEdge().add(edge);
	}
}
