/*
 * Keeps small JSON-encoded lists in a private SharedPreferences file and sets up the app-wide Coil
 * image loader, whose memory, disk and HTTP caches live under the app cache directory. initialize
 * must run before any other call, because every method reads the lateinit application context
 * through prefs() or the cache directory. Lists are written with Gson and read back as typed
 * lists. clearAll wipes the preferences, the image memory cache and both cache folders, then
 * returns what cacheBytes still finds.
 */
package com.quadador.enjoydj.cache

import android.content.Context
import coil.Coil
import coil.ImageLoader
import coil.disk.DiskCache
import coil.memory.MemoryCache
import com.bytedance.sdk.djx.model.DJXDrama
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.File
import okhttp3.Cache
import okhttp3.OkHttpClient

object AppCacheManager {

    private const val PREF_NAME = "enjoydj_app_cache"
    private const val IMAGE_CACHE_DIR = "coil_image_cache"
    private const val IMAGE_HTTP_CACHE_DIR = "coil_http_cache"

    private val gson = Gson()
    /**
     * Set only by initialize, so any earlier use throws UninitializedPropertyAccessException.
     */
    private lateinit var appContext: Context

    fun initialize(context: Context) {
        appContext = context.applicationContext
        Coil.setImageLoader(createImageLoader(appContext))
    }

    fun saveDramaList(key: String, dramas: List<DJXDrama>) {
        prefs().edit().putString(key, gson.toJson(dramas)).apply()
    }

    fun loadDramaList(key: String): List<DJXDrama>? {
        val raw = prefs().getString(key, null) ?: return null
        // A stored value that is not valid JSON for the list type gives null, the same result as a
        // missing key.
        return runCatching {
            val type = object : TypeToken<List<DJXDrama>>() {}.type
            gson.fromJson<List<DJXDrama>>(raw, type)
        }.getOrNull()
    }

    fun saveStringList(key: String, items: List<String>) {
        prefs().edit().putString(key, gson.toJson(items)).apply()
    }

    fun loadStringList(key: String): List<String>? {
        val raw = prefs().getString(key, null) ?: return null
        return runCatching {
            val type = object : TypeToken<List<String>>() {}.type
            gson.fromJson<List<String>>(raw, type)
        }.getOrNull()
    }

    fun remove(key: String) {
        prefs().edit().remove(key).apply()
    }

    fun clearAll(): Long {
        prefs().edit().clear().apply()
        Coil.imageLoader(appContext).memoryCache?.clear()
        File(appContext.cacheDir, IMAGE_CACHE_DIR).deleteRecursively()
        File(appContext.cacheDir, IMAGE_HTTP_CACHE_DIR).deleteRecursively()
        // The result is a fresh measurement, so it counts whatever remains after clearing, for
        // example 0 when both folders are gone and the preferences are empty.
        return cacheBytes()
    }

    fun cacheBytes(): Long {
        // Only values are counted, not keys. A String adds its UTF-8 length, so the JSON "[]" adds
        // 2, and any type not listed, such as a string set, adds 0.
        val metadataBytes = prefs().all.values.sumOf {
            when (it) {
                is String -> it.toByteArray(Charsets.UTF_8).size.toLong()
                is Int -> 4L
                is Long -> 8L
                is Boolean -> 1L
                is Float -> 4L
                else -> 0L
            }
        }
        val imageBytes = directorySize(File(appContext.cacheDir, IMAGE_CACHE_DIR))
        val httpBytes = directorySize(File(appContext.cacheDir, IMAGE_HTTP_CACHE_DIR))
        return metadataBytes + imageBytes + httpBytes
    }

    private fun prefs() = appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)

    private fun createImageLoader(context: Context): ImageLoader {
        val imageCacheDir = File(context.cacheDir, IMAGE_CACHE_DIR)
        val httpCacheDir = File(context.cacheDir, IMAGE_HTTP_CACHE_DIR)
        return ImageLoader.Builder(context)
            .memoryCache {
                MemoryCache.Builder(context)
                    .maxSizePercent(0.25)
                    .build()
            }
            .diskCache {
                DiskCache.Builder()
                    .directory(imageCacheDir)
                    .maxSizePercent(0.03)
                    .build()
            }
            .okHttpClient {
                OkHttpClient.Builder()
                    .cache(Cache(httpCacheDir, 32L * 1024 * 1024))
                    .build()
            }
            .respectCacheHeaders(false)
            .crossfade(false)
            .build()
    }
}
