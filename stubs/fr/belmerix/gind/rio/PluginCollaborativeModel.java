/*
 * Stand-in for the host modeler platform: the namespace of the collaborative process types
 * (Function, Task, Scope, Start_Event, End_Event, Sequence_Flow, Created_By, Contains).
 */
package fr.belmerix.gind.rio;

public class PluginCollaborativeModel {

	public static final String COLLABORATIVE_NAMESPACE = "urn:indicators:collaborative";
}
