/*
 * Stand-in for the host modeler platform: helpers on generic models, their nodes and properties.
 */
package fr.belmerix.gind.models.generic.modeler.generic_model;

import fr.belmerix.gind.marshaller.JSONJAXBContext;
import fr.belmerix.gind.modeler.genericmodel.GJaxbEdge;
import fr.belmerix.gind.modeler.genericmodel.GJaxbGenericModel;
import fr.belmerix.gind.modeler.genericmodel.GJaxbNode;
import fr.belmerix.gind.modeler.genericmodel.GJaxbProperty;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GenericModelHelper {

	/**
	 * The property of that name, or null when there is none.
	 */
	public static GJaxbProperty findProperty(String name, List<GJaxbProperty> properties) {
		return findProperty(name, properties, false);
	}

	/**
	 * With create, a missing property is added to the list, without value.
	 */
	public static GJaxbProperty findProperty(String name, List<GJaxbProperty> properties, boolean create) {
		for (GJaxbProperty property : properties) {
			if (name.equals(property.getName())) {
				return property;
			}
		}
		if (!create) {
			return null;
		}
		GJaxbProperty property = new GJaxbProperty();
		property.setName(name);
		properties.add(property);
		return property;
	}

	/**
	 * The node's "name" property, else its id.
	 */
	public static String getName(GJaxbNode node) {
		GJaxbProperty name = findProperty("name", node.getProperty());
		return name != null && name.getValue() != null ? name.getValue() : node.getId();
	}

	/**
	 * A deep copy, through the JSON form of the object.
	 */
	public static Object clone(Object object, Class<?> clazz) throws Exception {
		JSONJAXBContext context = JSONJAXBContext.getInstance();
		return context.unmarshall("{ \"object\" : " + context.marshall(object) + " }", clazz);
	}

	/**
	 * A deep copy: new nodes, properties and edges, the edges joining the copied nodes. User data
	 * is not copied.
	 */
	public static GJaxbGenericModel cloneGenericModel(GJaxbGenericModel model) {
		GJaxbGenericModel res = new GJaxbGenericModel();
		Map<String, GJaxbNode> clones = new HashMap<String, GJaxbNode>();
		for (GJaxbNode node : model.getNode()) {
			GJaxbNode clone = new GJaxbNode();
			clone.setId(node.getId());
			clone.setType(node.getType());
			copyProperties(node.getProperty(), clone.getProperty());
			clones.put(clone.getId(), clone);
			res.getNode().add(clone);
		}
		for (GJaxbNode node : model.getNode()) {
			for (GJaxbNode.BrokenEdges.BrokenEdge brokenEdge : node.getBrokenEdges().getBrokenEdge()) {
				GJaxbNode.BrokenEdges.BrokenEdge clone = new GJaxbNode.BrokenEdges.BrokenEdge();
				clone.setEdge(cloneEdge(brokenEdge.getEdge(), clones));
				clones.get(node.getId()).getBrokenEdges().getBrokenEdge().add(clone);
			}
		}
		for (GJaxbEdge edge : model.getEdge()) {
			res.getEdge().add(cloneEdge(edge, clones));
		}
		return res;
	}

	private static GJaxbEdge cloneEdge(GJaxbEdge edge, Map<String, GJaxbNode> clones) {
		GJaxbEdge clone = new GJaxbEdge();
		clone.setType(edge.getType());
		clone.setSource(clones.getOrDefault(edge.getSource().getId(), edge.getSource()));
		clone.setTarget(clones.getOrDefault(edge.getTarget().getId(), edge.getTarget()));
		copyProperties(edge.getProperty(), clone.getProperty());
		return clone;
	}

	private static void copyProperties(List<GJaxbProperty> from, List<GJaxbProperty> to) {
		for (GJaxbProperty property : from) {
			findProperty(property.getName(), to, true).setValue(property.getValue());
		}
	}

	public static String printModel(GJaxbGenericModel model) {
		StringBuffer res = new StringBuffer();
		model.getNode().forEach(n -> res.append(getName(n) + " (" + n.getType().getLocalPart() + ")\n"));
		res.append(printEdges(model.getEdge()));
		return res.toString();
	}

	public static String printEdges(List<GJaxbEdge> edges) {
		StringBuffer res = new StringBuffer();
		edges.forEach(e -> res.append(getName(e.getSource()) + " -" + e.getType().getLocalPart() + "-> " + getName(e.getTarget()) + "\n"));
		return res.toString();
	}
}
