/*
 * Stand-in for the host modeler platform: a typed edge between two nodes, with its properties.
 */
package fr.belmerix.gind.modeler.genericmodel;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

public class GJaxbEdge {

	private QName type;
	private GJaxbNode source;
	private GJaxbNode target;
	private List<GJaxbProperty> property = new ArrayList<GJaxbProperty>();

	public QName getType() {
		return type;
	}

	public void setType(QName type) {
		this.type = type;
	}

	public GJaxbNode getSource() {
		return source;
	}

	public void setSource(GJaxbNode source) {
		this.source = source;
	}

	public GJaxbNode getTarget() {
		return target;
	}

	public void setTarget(GJaxbNode target) {
		this.target = target;
	}

	public List<GJaxbProperty> getProperty() {
		return property;
	}
}
