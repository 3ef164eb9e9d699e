// Stand-in for Flutter's embedding (host program, not on any registry): an engine with no Dart VM, only its messenger and plugins.
package io.flutter.embedding.engine

import android.content.Context
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.PluginRegistry
import io.flutter.plugin.common.BinaryMessenger

class FlutterEngine(context: Context) {
    val dartExecutor = BinaryMessenger()

    val plugins = PluginRegistry(FlutterPlugin.FlutterPluginBinding(dartExecutor))

    /** Detaches every plugin. */
    fun destroy() {
        plugins.removeAll()
    }
}
