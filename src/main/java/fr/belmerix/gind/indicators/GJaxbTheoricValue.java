/*
 * A theoretical value held either as one precise number or as a list of ranges.
 */
package fr.belmerix.gind.indicators;

import java.util.ArrayList;
import java.util.List;

/**
 * A theoretical value: either precise, or a list of ranges.
 */
public class GJaxbTheoricValue {

	private Float precise;
	private List<GJaxbRange> ranges;

	public Float getPrecise() {
		return precise;
	}

	public void setPrecise(Float precise) {
		this.precise = precise;
	}

	public boolean isSetPrecise() {
		return precise != null;
	}

	/**
	 * Creates the list on first call, so callers can add ranges to the returned list directly.
	 */
	public List<GJaxbRange> getRanges() {
		if (ranges == null) {
			ranges = new ArrayList<GJaxbRange>();
		}
		return ranges;
	}

	/**
	 * An empty list counts as unset, so calling getRanges alone never makes this true.
	 */
	public boolean isSetRanges() {
		return ranges != null && !ranges.isEmpty();
	}

	public void unsetRanges() {
		ranges = null;
	}
}
