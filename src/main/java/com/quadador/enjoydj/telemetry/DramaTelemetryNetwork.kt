/*
 * Builds the Retrofit service that the telemetry repository uses. It pairs an OkHttp client, which
 * has fifteen-second call, connect and read limits and basic request logging, with a Gson
 * converter and a base URL that a JVM system property can override.
 */
package com.quadador.enjoydj.telemetry

import android.content.Context
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object DramaTelemetryNetwork {
    private const val BASE_URL = "https://service.example/"

    /**
     * JVM system property that points the client at another server (e.g. the telemetry server
     * stand-in on this machine); BASE_URL stays the default.
     */
    const val BASE_URL_PROPERTY = "enjoydj.telemetry.baseUrl"

    /**
     * Each call builds a fresh client and Retrofit instance, so the base URL override is read when
     * the service is created.
     */
    fun createService(context: Context): DramaTelemetryApi {
        val logging = HttpLoggingInterceptor().apply {
            level = HttpLoggingInterceptor.Level.BASIC
        }
        val client = OkHttpClient.Builder()
            .callTimeout(15, TimeUnit.SECONDS)
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .addInterceptor(logging)
            .build()

        val retrofit = Retrofit.Builder()
            .baseUrl(baseUrl())
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()

        return retrofit.create(DramaTelemetryApi::class.java)
    }

    /**
     * Evaluated on every call, so the repository's log lines show the override currently in
     * effect; Retrofit requires the returned value to end with a slash.
     */
    internal fun baseUrl(): String = System.getProperty(BASE_URL_PROPERTY) ?: BASE_URL
}
