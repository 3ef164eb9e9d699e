package q3

import io.flutter.embedding.engine.plugins.FlutterPlugin

/**
 * A plugin that the Flutter MainActivity adds to its engine; nothing in this program tells what
 * it does beyond being attached and detached.
 */
class f : FlutterPlugin {
    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) = Unit

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) = Unit
}
