/*
 * Names the four ways an indicator is combined over a sub-process, each matched by the exact word
 * used in a script.
 */
package fr.belmerix.gind.indicators;

/**
 * How an indicator is aggregated over the paths of a sub-process.
 */
public enum GJaxbAggregationType {

	MAXBYPATH("maxByPath"), MINBYPATH("minByPath"), CUMULATIVE("cumulative"), MULTIPLICATIVE("multiplicative");

	private final String value;

	GJaxbAggregationType(String value) {
		this.value = value;
	}

	/**
	 * Matching is exact and case-sensitive. An unknown word such as "sum", or null, throws
	 * IllegalArgumentException carrying that value.
	 */
	public static GJaxbAggregationType fromValue(String value) {
		for (GJaxbAggregationType type : values()) {
			if (type.value.equals(value)) {
				return type;
			}
		}
		throw new IllegalArgumentException(value);
	}
}
