/*
 * Wraps one script definition and adds static helpers shared by callers: JSON conversion through
 * the single JSONJAXBContext instance, and the bounds of a range list.
 */
package fr.belmerix.gind.indicators;

import fr.belmerix.gind.marshaller.JSONJAXBContext;

import java.util.List;
import java.util.Map;

/**
 * An indicator of the script. Its values are kept in node properties as JSON text, for example
 * {"theoricValue":{"precise":2.0}}.
 */
public class Indicator {

	private GJaxbIndicatorDefinition definition;

	public Indicator(GJaxbIndicatorDefinition definition) {
		this.definition = definition;
	}

	public GJaxbIndicatorDefinition getDefinition() {
		return definition;
	}

	public static String toString(GJaxbIndicatorValue value) {
		return JSONJAXBContext.getInstance().marshall(value);
	}

	/**
	 * Wraps the bare value under an indicatorValue key before unmarshalling, so callers pass only
	 * the inner object, such as {"theoricValue":{"precise":2.0}}.
	 */
	public static GJaxbIndicatorValue parseJSONIndicatorValue(String json) throws Exception {
		return JSONJAXBContext.getInstance().unmarshall("{ \"indicatorValue\" : " + json + " }", GJaxbIndicatorValue.class);
	}

	/**
	 * Scans every range for the lowest min: [1,3] and [0.5,2] give 0.5. An empty list returns
	 * Float.MAX_VALUE, and a range with a null min throws NullPointerException when unboxed.
	 */
	public static float getMinValueInRanges(List<GJaxbRange> ranges) {
		float min = Float.MAX_VALUE;
		for (GJaxbRange range : ranges) {
			min = Math.min(min, range.getMin());
		}
		return min;
	}

	public static float getMaxValueInRanges(List<GJaxbRange> ranges) {
		// Starts at -Float.MAX_VALUE, the most negative finite float, not Float.MIN_VALUE, which
		// is the smallest positive one. An empty list returns that start value.
		float max = -Float.MAX_VALUE;
		for (GJaxbRange range : ranges) {
			max = Math.max(max, range.getMax());
		}
		return max;
	}

	public static String printIndicatorsValuesMap(Map<String, GJaxbIndicatorValue> values) {
		StringBuffer res = new StringBuffer();
		// Writes one "name: json" line per entry, in the map's own iteration order.
		values.forEach((name, value) -> res.append(name + ": " + toString(value) + "\n"));
		return res.toString();
	}
}
