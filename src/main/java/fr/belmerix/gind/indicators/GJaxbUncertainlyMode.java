/*
 * Whether an indicator's default theoretical value is a single number or a list of ranges.
 */
package fr.belmerix.gind.indicators;

/**
 * Whether an indicator's theoretical value is a precise number or a list of ranges.
 */
public enum GJaxbUncertainlyMode {

	PRECISE("precise"), RANGES("ranges");

	private final String value;

	GJaxbUncertainlyMode(String value) {
		this.value = value;
	}

	/**
	 * Exact match, as in GJaxbAggregationType. Any word other than precise or ranges throws
	 * IllegalArgumentException.
	 */
	public static GJaxbUncertainlyMode fromValue(String value) {
		for (GJaxbUncertainlyMode mode : values()) {
			if (mode.value.equals(value)) {
				return mode;
			}
		}
		throw new IllegalArgumentException(value);
	}
}
