// Stand-in for the maker's com.pi.gson library, written from its callers in this app: booleans are
// written as 1 / 0 and read from 1 / 0 (any other number is true) or from true / false.
package com.pi.gson.deserializers

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

class BooleanAsIntAdapter : TypeAdapter<Boolean>() {

    override fun write(out: JsonWriter, value: Boolean?) {
        if (value == null) out.nullValue() else out.value(if (value) 1L else 0L)
    }

    override fun read(reader: JsonReader): Boolean? = when (reader.peek()) {
        JsonToken.NULL -> {
            reader.nextNull()
            null
        }
        JsonToken.BOOLEAN -> reader.nextBoolean()
        else -> reader.nextInt() != 0
    }
}
