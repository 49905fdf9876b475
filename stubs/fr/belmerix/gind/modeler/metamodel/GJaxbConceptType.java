/*
 * Stand-in for the host modeler platform: a concept type of the metamodel.
 */
package fr.belmerix.gind.modeler.metamodel;

import javax.xml.namespace.QName;

public class GJaxbConceptType {

	private QName type;

	public QName getType() {
		return type;
	}
}
