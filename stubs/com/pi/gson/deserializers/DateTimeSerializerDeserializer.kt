// Stand-in for the maker's com.pi.gson library, written from its callers in this app: a Joda
// DateTime travels as a JSON string in the given format.
package com.pi.gson.deserializers

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormatter
import java.lang.reflect.Type

class DateTimeSerializerDeserializer(private val formatter: DateTimeFormatter) :
    JsonSerializer<DateTime>, JsonDeserializer<DateTime> {

    override fun serialize(src: DateTime, typeOfSrc: Type, context: JsonSerializationContext): JsonElement =
        JsonPrimitive(formatter.print(src))

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): DateTime =
        formatter.parseDateTime(json.asString)
}
