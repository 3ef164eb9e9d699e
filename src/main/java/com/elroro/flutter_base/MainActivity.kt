/*
 * Flutter host activity that, after the default engine setup, adds the plugins i_2, e, f and
 * AppLifecyclePlugin to its engine, in that order.
 */
package com.elroro.flutter_base

import com.elroro.flutter_base.plugins.AppLifecyclePlugin
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import q3.e
import q3.f
import q3.i_2

class MainActivity: FlutterActivity() {

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        flutterEngine.plugins.add(i_2())
        flutterEngine.plugins.add(e())
        flutterEngine.plugins.add(f())
        flutterEngine.plugins.add(AppLifecyclePlugin())
    }
}
