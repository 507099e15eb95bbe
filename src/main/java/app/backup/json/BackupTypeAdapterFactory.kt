package app.backup.json

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import java.sql.Date

/**
 * Writes a booking's date as its milliseconds and reads it back the same way, so the time of day
 * survives a backup (Gson's own java.sql.Date form keeps the day only). Kind 0 is the local file,
 * kind 1 Drive; both use this one form.
 */
class BackupTypeAdapterFactory(val kind: Int) : TypeAdapterFactory {

    @Suppress("UNCHECKED_CAST")
    override fun <T> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T>? {
        if (type.rawType != Date::class.java) return null
        return object : TypeAdapter<Date>() {
            override fun write(out: JsonWriter, value: Date) {
                out.value(value.time)
            }

            override fun read(reader: JsonReader): Date = Date(reader.nextLong())
        }.nullSafe() as TypeAdapter<T>
    }
}
