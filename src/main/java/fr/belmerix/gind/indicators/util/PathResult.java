/*
 * Holds one route through model nodes with the indicator values computed for it, keyed by
 * indicator name. Both collections start empty and are handed out live by the getters, so callers
 * fill them in place; toString prints both.
 */
package fr.belmerix.gind.indicators.util;

import fr.belmerix.gind.indicators.GJaxbIndicatorValue;
import fr.belmerix.gind.indicators.Indicator;
import fr.belmerix.gind.modeler.genericmodel.GJaxbNode;
import fr.belmerix.gind.models.generic.modeler.generic_model.GenericModelHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PathResult {

    private Map<String, GJaxbIndicatorValue> indicators = new HashMap<>();
    private List<GJaxbNode> path = new ArrayList<>();

    public Map<String, GJaxbIndicatorValue> getIndicators() {
        return indicators;
    }

    public List<GJaxbNode> getPath() {
        return path;
    }

    @Override
    public String toString() {
        // Appended to from the forEach lambda below, which may mutate this effectively final
        // buffer.
        StringBuffer res = new StringBuffer();

        res.append("indicators: " + Indicator.printIndicatorsValuesMap(indicators));
        res.append("path: ");
        path.forEach(n -> res.append(GenericModelHelper.getName(n) + " -> "));
        // Drops the trailing " -> " left after the last node name, so "A -> B -> " becomes "A ->
        // B". An empty path has none to drop.
        return (path.isEmpty() ? res.toString() : res.toString().substring(0, res.toString().length() - " -> ".length())) + "\n";
    }
}
