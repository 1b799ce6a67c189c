/*
 * Builds a single Retrofit implementation of NutrientApi and keeps it in a shared mutable
 * property. init must run before API is read, and calling it again replaces the instance. The gson
 * instance reads and writes booleans through BooleanAsIntAdapter and Joda DateTime values in ISO
 * format without milliseconds. Retrofit's converter uses it, so every request and response body
 * goes through those adapters. The server address is read from a JVM system property when the
 * client is built, with a fixed fallback.
 */
package com.pi.nutrientapp.core.network

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.pi.gson.deserializers.BooleanAsIntAdapter
import com.pi.gson.deserializers.DateTimeSerializerDeserializer
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.joda.time.DateTime
import org.joda.time.format.ISODateTimeFormat
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

object NetworkInstance {

    /**
     * Reading this before init throws UninitializedPropertyAccessException.
     */
    lateinit var API: NutrientApi
    private const val baseUrl = "https://api.example/api/v1/"
    /**
     * Setting that points the app at another API server (such as a local stand-in); baseUrl when unset.
     */
    const val BASE_URL_PROPERTY = "nutrient.api.url"
    /**
     * One value serves the connect, read and write timeouts, so each phase of a call gets up to 45
     * seconds on its own.
     */
    private const val TIMEOUT_SECONDS: Long = 45

    /**
     * Gson serializer & deserializer initialization
     */
    val gson: Gson =
        GsonBuilder()
            .registerTypeAdapter(Boolean::class.java, BooleanAsIntAdapter())
            .registerTypeAdapter(Boolean::class.javaPrimitiveType, BooleanAsIntAdapter())
            .registerTypeAdapter(
                DateTime::class.java,
                DateTimeSerializerDeserializer(ISODateTimeFormat.dateTimeNoMillis())
            )
            .create()

    /**
     * Initializes the API client
     */
    fun init() {
        API = apiBuilder(
            OkHttpClient.Builder()
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .build(), NutrientApi::class.java
        )
    }

    /**
     * Builder of API
     */
    private fun <T> apiBuilder(okHttpClient: OkHttpClient, clazz: Class<T>): T {
        // System.getProperty returns baseUrl when the property is unset, and Retrofit rejects a
        // base URL that does not end in a slash.
        return Retrofit.Builder()
            .baseUrl(System.getProperty(BASE_URL_PROPERTY, baseUrl))
            .addConverterFactory(GsonConverterFactory.create(gson))
            .client(okHttpClient)
            .build()
            .create(clazz)
    }

    /**
     * Adds a logger for Retrofit to show request and response bodies on logcat
     */
    private fun addLogger(builder: OkHttpClient.Builder) {
        // Level BODY logs headers plus full request and response bodies.
        val httpLoggingInterceptor = HttpLoggingInterceptor()
        httpLoggingInterceptor.level = HttpLoggingInterceptor.Level.BODY
        builder.addInterceptor(httpLoggingInterceptor)
    }
}
