/*
 * Stand-in for the host modeler platform: a node of a generic model, with its properties, its
 * user data and the edges to nodes of other models (broken edges).
 */
package fr.belmerix.gind.modeler.genericmodel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

public class GJaxbNode {

	private String id;
	private QName type;
	private List<GJaxbProperty> property = new ArrayList<GJaxbProperty>();
	private BrokenEdges brokenEdges = new BrokenEdges();
	private Map<String, Object> userData = new HashMap<String, Object>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public QName getType() {
		return type;
	}

	public void setType(QName type) {
		this.type = type;
	}

	public List<GJaxbProperty> getProperty() {
		return property;
	}

	public BrokenEdges getBrokenEdges() {
		return brokenEdges;
	}

	public Object getUserData(String key) {
		return userData.get(key);
	}

	public void setUserData(String key, Object value) {
		userData.put(key, value);
	}

	public static class BrokenEdges {

		private List<BrokenEdge> brokenEdge = new ArrayList<BrokenEdge>();

		public List<BrokenEdge> getBrokenEdge() {
			return brokenEdge;
		}

		public static class BrokenEdge {

			private GJaxbEdge edge;

			public GJaxbEdge getEdge() {
				return edge;
			}

			public void setEdge(GJaxbEdge edge) {
				this.edge = edge;
			}
		}
	}
}
