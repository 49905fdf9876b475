/*
 * One interval of a ranges value. The setters take a primitive float, so once a bound is set it
 * cannot return to null.
 */
package fr.belmerix.gind.indicators;

public class GJaxbRange {

	private Float min;
	private Float max;

	public Float getMin() {
		return min;
	}

	public void setMin(float min) {
		this.min = min;
	}

	public Float getMax() {
		return max;
	}

	public void setMax(float max) {
		this.max = max;
	}
}
