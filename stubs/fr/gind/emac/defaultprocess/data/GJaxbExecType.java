/*
 * Stand-in for the host modeler platform: how a process is executed.
 */
package fr.gind.emac.defaultprocess.data;

public enum GJaxbExecType {

	SIMULATION, ORCHESTRATION;

	public static GJaxbExecType fromValue(String value) {
		return valueOf(value);
	}
}
