/*
 * Stand-in for the host modeler platform: checks and clean-up of process models.
 */
package fr.belmerix.gind.rio.process;

import fr.belmerix.gind.modeler.genericmodel.GJaxbEdge;
import fr.belmerix.gind.modeler.genericmodel.GJaxbGenericModel;
import fr.belmerix.gind.modeler.genericmodel.GJaxbNode;
import fr.belmerix.gind.rio.PluginCollaborativeModel;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.xml.namespace.QName;

public class ProcessModelHelper {

	/**
	 * The same model without repeated edges and without edges to or from a node outside the
	 * model.
	 */
	public static GJaxbGenericModel deleteAdjustmentRiskAndUnlinkNodeInProcess(GJaxbGenericModel model, boolean unused) {
		Set<String> ids = model.getNode().stream().map(GJaxbNode::getId).collect(Collectors.toSet());
		List<GJaxbEdge> edges = new ArrayList<GJaxbEdge>(new LinkedHashSet<GJaxbEdge>(model.getEdge()));
		edges.removeIf(e -> !ids.contains(e.getSource().getId()) || !ids.contains(e.getTarget().getId()));
		model.getEdge().clear();
		model.getEdge().addAll(edges);
		return model;
	}

	/**
	 * An empty model, or one with a Start_Event and an End_Event.
	 */
	public static boolean isBasicWorkflow(GJaxbGenericModel model, boolean unused) {
		List<QName> types = model.getNode().stream().map(GJaxbNode::getType).collect(Collectors.toList());
		return model.getNode().isEmpty() || (types.contains(new QName(PluginCollaborativeModel.COLLABORATIVE_NAMESPACE, "Start_Event"))
				&& types.contains(new QName(PluginCollaborativeModel.COLLABORATIVE_NAMESPACE, "End_Event")));
	}
}
