/*
 * Stand-in for the host modeler platform: the metamodel of the stand-in has no inheritance, so a
 * type inherits from no other type.
 */
package fr.belmerix.gind.models.generic.modeler.plugins;

import fr.belmerix.gind.modeler.metamodel.GJaxbConceptType;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

public class EffectiveMetaModelPluginManager {

	private static final EffectiveMetaModelPluginManager INSTANCE = new EffectiveMetaModelPluginManager();

	public static EffectiveMetaModelPluginManager getInstance() {
		return INSTANCE;
	}

	public List<GJaxbConceptType> getInherits(QName type) {
		return new ArrayList<GJaxbConceptType>();
	}
}
