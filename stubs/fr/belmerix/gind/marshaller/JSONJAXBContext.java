/*
 * Stand-in for the host modeler platform: JSON marshalling of the model classes, handed to
 * jackson-databind. Unmarshalled text has one root key around the object, for example
 * { "indicatorValue" : {...} }; marshalled text is the object alone.
 */
package fr.belmerix.gind.marshaller;

import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.UncheckedIOException;

public class JSONJAXBContext {

	private static final JSONJAXBContext INSTANCE = new JSONJAXBContext();

	// The isSet... methods of the model classes are not properties.
	private final ObjectMapper mapper = new ObjectMapper().setVisibility(PropertyAccessor.IS_GETTER, Visibility.NONE)
			.setSerializationInclusion(JsonInclude.Include.NON_EMPTY);

	public static JSONJAXBContext getInstance() {
		return INSTANCE;
	}

	public <T> T unmarshall(String json, Class<T> clazz) throws Exception {
		return mapper.treeToValue(mapper.readTree(json).elements().next(), clazz);
	}

	public String marshall(Object object) {
		try {
			return mapper.writeValueAsString(object);
		} catch (JsonProcessingException e) {
			throw new UncheckedIOException(e);
		}
	}
}
