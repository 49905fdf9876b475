/*
 * One indicator's value on a node: a theoretical part plus optional simulated and real numbers,
 * each set independently. The tests show it serialised as
 * {"theoricValue":{"precise":3.0},"simulatedValue":2.0,"realValue":5.0}, with null parts left out.
 */
package fr.belmerix.gind.indicators;

/**
 * The value of an indicator on a node: theoretical, simulated and real.
 */
public class GJaxbIndicatorValue {

	private GJaxbTheoricValue theoricValue;
	/**
	 * Boxed so that "not set" (null) stays distinct from 0.
	 */
	private Float simulatedValue;
	private Float realValue;

	public GJaxbTheoricValue getTheoricValue() {
		return theoricValue;
	}

	public void setTheoricValue(GJaxbTheoricValue theoricValue) {
		this.theoricValue = theoricValue;
	}

	public boolean isSetTheoricValue() {
		return theoricValue != null;
	}

	public Float getSimulatedValue() {
		return simulatedValue;
	}

	public void setSimulatedValue(Float simulatedValue) {
		this.simulatedValue = simulatedValue;
	}

	public Float getRealValue() {
		return realValue;
	}

	public void setRealValue(Float realValue) {
		this.realValue = realValue;
	}
}
