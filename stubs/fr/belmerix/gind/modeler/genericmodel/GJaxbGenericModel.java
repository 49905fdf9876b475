/*
 * Stand-in for the host modeler platform: a generic model, its nodes and its edges.
 */
package fr.belmerix.gind.modeler.genericmodel;

import java.util.ArrayList;
import java.util.List;

public class GJaxbGenericModel {

	private List<GJaxbNode> node = new ArrayList<GJaxbNode>();
	private List<GJaxbEdge> edge = new ArrayList<GJaxbEdge>();

	public List<GJaxbNode> getNode() {
		return node;
	}

	public List<GJaxbEdge> getEdge() {
		return edge;
	}
}
