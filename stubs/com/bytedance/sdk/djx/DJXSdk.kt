// Stand-in for the DJX content SDK (not on any registry): start-up, the content service and the widget factory.
package com.bytedance.sdk.djx

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.bytedance.sdk.djx.model.DJXError
import com.google.gson.JsonParser

object DJXSdk {
    private const val TAG = "DJXSdk"
    private const val CATALOG_RESOURCE = "catalog.json"

    fun interface StartListener {
        fun onStartComplete(isSuccess: Boolean, message: String?, error: DJXError?)
    }

    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    @Volatile private var appContext: Context? = null
    @Volatile private var config: DJXSdkConfig? = null
    @Volatile private var initError: String? = "DJXSdk.init has not been called"
    @Volatile private var started = false
    @Volatile private var contentService = DJXContentService(emptyList())

    /**
     * Reads the settings asset (a JSON object with a non-blank "appId") and loads the catalog.
     * Each call starts fresh: favourites, history and unlocks are cleared and start must run again.
     */
    @JvmStatic
    fun init(context: Context, settingsFile: String, config: DJXSdkConfig) {
        appContext = context.applicationContext ?: context
        this.config = config
        started = false
        initError = try {
            val settings = context.assets.open(settingsFile).bufferedReader().use { JsonParser.parseReader(it) }
            val appId = settings.takeIf { it.isJsonObject }?.asJsonObject?.get("appId")
                ?.takeIf { it.isJsonPrimitive }?.asString
            if (appId.isNullOrBlank()) "settings file $settingsFile has no appId" else null
        } catch (e: Exception) {
            "settings file $settingsFile could not be read: ${e.message}"
        }
        contentService = DJXContentService(if (initError == null) loadCatalog() else emptyList())
        log("init settings=$settingsFile error=$initError catalog=${contentService.catalogSize}")
    }

    @JvmStatic
    fun start(listener: StartListener) {
        val error = initError
        started = error == null
        log("start success=$started")
        deliver {
            if (error == null) {
                listener.onStartComplete(true, null, null)
            } else {
                listener.onStartComplete(false, error, DJXError(DJXError.CODE_NOT_INITIALIZED, error))
            }
        }
    }

    @JvmStatic
    fun isStartSuccess(): Boolean = started

    @JvmStatic
    fun service(): IDJXService = contentService

    @JvmStatic
    fun factory(): IDJXWidgetFactory = DJXWidgetFactory

    internal val content: DJXContentService
        get() = contentService

    /** Shows a message through the app's toast controller, when one is configured. */
    internal fun toast(message: String) {
        config?.toastController?.onToast(appContext, message, DJXToastType.NORMAL)
    }

    /** Runs callbacks on the main thread: at once when already there, else posted. */
    internal fun deliver(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) block() else mainHandler.post(block)
    }

    internal fun log(message: String) {
        if (config?.debug == true) Log.d(TAG, message)
    }

    private fun loadCatalog() = DJXSdk::class.java.getResourceAsStream(CATALOG_RESOURCE)
        ?.bufferedReader(Charsets.UTF_8)
        ?.use { DJXContentService.parseCatalog(it.readText()) }
        .orEmpty()
}
