// Stand-in for Flutter's embedding (host program, not on any registry): an Activity that creates its engine and lets the subclass configure it.
package io.flutter.embedding.android

import android.app.Activity
import android.os.Bundle
import io.flutter.embedding.engine.FlutterEngine

open class FlutterActivity : Activity() {
    var flutterEngine: FlutterEngine? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val engine = FlutterEngine(this)
        flutterEngine = engine
        configureFlutterEngine(engine)
    }

    /** No generated plugins exist here, so there is nothing to register by default. */
    open fun configureFlutterEngine(flutterEngine: FlutterEngine) = Unit

    override fun onDestroy() {
        flutterEngine?.destroy()
        flutterEngine = null
        super.onDestroy()
    }
}
