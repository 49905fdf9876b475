/*
 * Stand-in for the host modeler platform: look-ups over one or several generic models. Nodes are
 * matched by id.
 */
package fr.belmerix.gind.models.generic.modeler.generic_model;

import fr.belmerix.gind.modeler.genericmodel.GJaxbEdge;
import fr.belmerix.gind.modeler.genericmodel.GJaxbGenericModel;
import fr.belmerix.gind.modeler.genericmodel.GJaxbNode;
import fr.belmerix.gind.rio.PluginCollaborativeModel;

import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.xml.namespace.QName;

public class GenericModelManager {

	private List<GJaxbGenericModel> models;

	public GenericModelManager(GJaxbGenericModel... models) {
		this.models = Arrays.asList(models);
	}

	public List<GJaxbGenericModel> getModels() {
		return models;
	}

	public GJaxbNode getNodeById(String id) {
		return models.stream().flatMap(m -> m.getNode().stream()).filter(n -> n.getId().equals(id)).findFirst().orElse(null);
	}

	public List<GJaxbNode> getNodesByType(QName type) {
		return models.stream().flatMap(m -> m.getNode().stream()).filter(n -> n.getType().equals(type)).collect(Collectors.toList());
	}

	public List<GJaxbEdge> findEdgesOfNode(GJaxbNode node) {
		return findEdges(e -> e.getSource().getId().equals(node.getId()) || e.getTarget().getId().equals(node.getId()));
	}

	public List<GJaxbEdge> findOutputEdgesOfNode(GJaxbNode node) {
		return findEdges(e -> e.getSource().getId().equals(node.getId()));
	}

	/**
	 * The children of a scope are the targets of its Contains edges.
	 */
	public List<GJaxbNode> getChildNodes(GJaxbNode scope) {
		QName contains = new QName(PluginCollaborativeModel.COLLABORATIVE_NAMESPACE, "Contains");
		return findOutputEdgesOfNode(scope).stream().filter(e -> e.getType().equals(contains)).map(GJaxbEdge::getTarget).collect(Collectors.toList());
	}

	private List<GJaxbEdge> findEdges(Predicate<GJaxbEdge> filter) {
		return models.stream().flatMap(m -> m.getEdge().stream()).filter(filter).collect(Collectors.toList());
	}
}
