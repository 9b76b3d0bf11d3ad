/*
 * newFactory builds a Moshi factory that claims one raw type and wraps the adapter Moshi would
 * otherwise use for it. Reading a JSON null gives defaultValue; every other token, and all
 * writing, go to that delegate.
 */
package util

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Type

/** Moshi adapters that read a JSON null as a default value. */
object DefaultValueAdapter {
    fun <T> newFactory(type: Class<*>, defaultValue: T): JsonAdapter.Factory = object : JsonAdapter.Factory {
        override fun create(requested: Type, annotations: MutableSet<out Annotation>, moshi: Moshi): JsonAdapter<*>? {
            // Compares raw types, so one factory for List covers List<String>, List<Int> and every
            // other List. Other types get null, so Moshi asks the next factory.
            if (Types.getRawType(requested) != type) return null
            // nextAdapter skips this factory, which keeps the wrapper from finding itself.
            val delegate = moshi.nextAdapter<T>(this, requested, annotations)
            return object : JsonAdapter<T>() {
                // nextNull consumes the null so the reader moves past it. A key missing from the
                // JSON never reaches here, so it gets no default.
                override fun fromJson(reader: JsonReader): T? =
                    if (reader.peek() == JsonReader.Token.NULL) reader.nextNull<T>().let { defaultValue } else delegate.fromJson(reader)

                // Writes as the delegate does: a null value is passed on as null, not replaced
                // with defaultValue.
                override fun toJson(writer: JsonWriter, value: T?) = delegate.toJson(writer, value)
            }
        }
    }
}
