/*
 * Wraps a single Jackson ObjectMapper behind static methods that turn objects into JSON text and
 * back. Every public method goes through getInstance, which builds the mapper on first use with a
 * fixed date pattern, null-field omission and tolerance for unknown fields.
 */
package com.quataTec.Responseware.utility;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Map;

public class JsonUtility {

    private static JsonUtility jsonUtility;
    private final String dateFormat = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";

    private ObjectMapper objectMapper;

    private JsonUtility() {
        objectMapper = new ObjectMapper();
        // Dates are written and parsed with this pattern, which includes milliseconds and a
        // numeric zone offset such as +0000. A date string missing those parts fails to parse.
        objectMapper.setDateFormat(new SimpleDateFormat(dateFormat));
        // Fields whose value is null are left out of the output instead of being written as null.
        objectMapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
        // Properties in the input that the target class lacks are ignored instead of raising an
        // exception.
        objectMapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
    }

    private ObjectMapper getObjectMapper() {
        return objectMapper;
    }

    private static JsonUtility getInstance() {
        // The instance is created on the first call and reused by every later call.
        if (jsonUtility == null) {
            jsonUtility = new JsonUtility();
        }
        return jsonUtility;
    }

    public static String convertToJson(Object obj) throws JsonProcessingException {
        return getInstance().getObjectMapper().writeValueAsString(obj);
    }

    public static String convertToJsonPrettyPrint(Object obj) throws JsonProcessingException {
        return getInstance().getObjectMapper().writerWithDefaultPrettyPrinter().writeValueAsString(obj);
    }

    public static <T> T convertToObject(String str, Class<T> cls) throws IOException {
        return getInstance().getObjectMapper().readValue(str, cls);
    }

    /**
     * TypeReference carries a full generic type such as List<Foo>, which a Class argument cannot
     * express.
     */
    public static <T> T convertToObject(String str, TypeReference<T> typeReference) throws IOException {
        return getInstance().getObjectMapper().readValue(str, typeReference);
    }

    /**
     * convertValue maps the entries onto the type's properties without producing JSON text, and a
     * value that cannot be converted raises IllegalArgumentException.
     */
    public static <T> T convertToObject(Map<String, String> map, Class<T> cls) throws IllegalArgumentException {
        return getInstance().getObjectMapper().convertValue(map, cls);
    }

}
