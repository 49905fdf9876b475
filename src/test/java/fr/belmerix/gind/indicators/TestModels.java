/*
 * Builds the inputs the indicator tests share: parse turns a script string into an
 * IndicatorManager by feeding its UTF-8 bytes to IndicatorsAnalyzer, and parseExpression puts one
 * expression into a fixed two-indicator script. node and edge add typed elements to the model
 * passed in and also return them, so a test builds one model step by step and then evaluates
 * indicators on its nodes. Every type is qualified by the collaborative namespace. set and value
 * write and read node properties by name.
 */
package fr.belmerix.gind.indicators;

import fr.belmerix.gind.indicators.parser.IndicatorsAnalyzer;
import fr.belmerix.gind.modeler.genericmodel.GJaxbEdge;
import fr.belmerix.gind.modeler.genericmodel.GJaxbGenericModel;
import fr.belmerix.gind.modeler.genericmodel.GJaxbNode;
import fr.belmerix.gind.modeler.genericmodel.GJaxbProperty;
import fr.belmerix.gind.models.generic.modeler.generic_model.GenericModelHelper;
import fr.belmerix.gind.rio.PluginCollaborativeModel;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.xml.namespace.QName;

/** Scripts and process models for the tests, built as the host platform hands them in. */
public final class TestModels {

	public static final String DURATION = "indicator duration { aggregationType = maxByPath; defaultUncertainlyMode = precise; unit = \"hour\"; }\n";

	public static IndicatorManager parse(String script) throws Exception {
		return new IndicatorsAnalyzer().parse(new ByteArrayInputStream(script.getBytes(StandardCharsets.UTF_8)));
	}

	/** The duration indicator and, on line 3, an indicator "x" with that expression. */
	public static IndicatorManager parseExpression(String expression) throws Exception {
		return parse(DURATION + "indicator x { aggregationType = cumulative; defaultUncertainlyMode = precise;\n expression = " + expression + "; }");
	}

	public static QName type(String localPart) {
		return new QName(PluginCollaborativeModel.COLLABORATIVE_NAMESPACE, localPart);
	}

	/** A node of that type in the model, with name and value pairs as properties. */
	public static GJaxbNode node(GJaxbGenericModel model, String type, String id, String... properties) {
		GJaxbNode node = new GJaxbNode();
		node.setId(id);
		node.setType(type(type));
		set(node.getProperty(), properties);
		model.getNode().add(node);
		return node;
	}

	/** Sets the properties of the list from name and value pairs. */
	public static void set(List<GJaxbProperty> list, String... properties) {
		// Arguments come in pairs: index i is a property name and i + 1 its value, so an odd count
		// throws ArrayIndexOutOfBoundsException on the last name. Passing true asks findProperty
		// to create the property when the list lacks it.
		for (int i = 0; i < properties.length; i += 2) {
			GenericModelHelper.findProperty(properties[i], list, true).setValue(properties[i + 1]);
		}
	}

	public static GJaxbEdge edge(GJaxbGenericModel model, String type, GJaxbNode source, GJaxbNode target) {
		// The edge is only added to the model's edge list; nothing checks that source and target
		// belong to that model.
		GJaxbEdge edge = new GJaxbEdge();
		edge.setType(type(type));
		edge.setSource(source);
		edge.setTarget(target);
		model.getEdge().add(edge);
		return edge;
	}

	public static String value(GJaxbNode node, String property) {
		// Unlike set, this looks the property up without the create flag, so it never adds a
		// property to the node.
		return GenericModelHelper.findProperty(property, node.getProperty()).getValue();
	}
}
