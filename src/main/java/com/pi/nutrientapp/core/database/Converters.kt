package com.pi.nutrientapp.core.database

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Stores array columns as JSON text. For example, arrayOf(intArrayOf(1, 2)) becomes "[[1,2]]" and
 * reads back the same. A NULL column reads as null and a null array is stored as NULL.
 */
class Converters {

    val gson: Gson = Gson()

    @TypeConverter
    fun intArrayToString(value: Array<IntArray>?) : String? {
        return value?.let { gson.toJson(it) }
    }

    @TypeConverter
    fun stringToIntArray(value: String?) : Array<IntArray>? {
        val type = object : TypeToken<Array<IntArray>>() {}.type
        return gson.fromJson(value, type)
    }

    @TypeConverter
    fun doubleArrayToString(value: DoubleArray?) : String? {
        return value?.let { gson.toJson(it) }
    }

    @TypeConverter
    fun stringToDoubleArray(value: String?) : DoubleArray? {
        return gson.fromJson(value, DoubleArray::class.java)
    }

}
