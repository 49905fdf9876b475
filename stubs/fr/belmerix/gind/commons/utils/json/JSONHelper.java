/*
 * Stand-in for the host modeler platform: JSON text checks, on org.json.
 */
package fr.belmerix.gind.commons.utils.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONHelper {

	/**
	 * True when the text is a JSON object or a JSON array.
	 */
	public static boolean isJSONValid(String text) {
		try {
			new JSONObject(text);
			return true;
		} catch (JSONException notAnObject) {
			try {
				new JSONArray(text);
				return true;
			} catch (JSONException notAnArray) {
				return false;
			}
		}
	}
}
