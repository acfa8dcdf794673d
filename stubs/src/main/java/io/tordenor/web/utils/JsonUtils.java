/*
 * Stand-in for the web library's JsonUtils: JSON of an object as one Jackson view shows it.
 */
package io.tordenor.web.utils;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

public class JsonUtils {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    public static String toJson(Object object, Class<?> view) throws JsonProcessingException {
        return MAPPER.writerWithView(view).writeValueAsString(object);
    }
}
