/*
 * Builds a lenient Jackson ObjectMapper that tolerates loosely shaped JSON on input and leaves out
 * null properties on output.
 */
package app.di

import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.MapperFeature
import com.fasterxml.jackson.databind.ObjectMapper

object ObjectMapperProvider {

    fun createMapper(): ObjectMapper {
        val mapper = ObjectMapper()
        // These settings make empty strings read as null objects and let a single value and a
        // one-element array stand in for each other. They also read unknown enum names as null and
        // match enum names without regard to case.
        mapper.enable(DeserializationFeature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT)
        mapper.enable(DeserializationFeature.UNWRAP_SINGLE_VALUE_ARRAYS)
        mapper.enable(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY)
        mapper.enable(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL)
        mapper.enable(MapperFeature.ACCEPT_CASE_INSENSITIVE_ENUMS)
        mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL)

        // Unknown JSON fields are skipped instead of failing the whole read.
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
        return mapper
    }
}
