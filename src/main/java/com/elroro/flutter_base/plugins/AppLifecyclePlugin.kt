/*
 * Streams the whole app's foreground and background state to Dart over an event channel.
 * Observation starts only when Dart listens. The plugin then observes the process-wide lifecycle,
 * so one activity switching to another does not produce events. Cancelling or detaching
 * unregisters the observer and drops the sink.
 */
package com.elroro.flutter_base.plugins

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.EventChannel

//监听应用的前后台
class AppLifecyclePlugin: FlutterPlugin, DefaultLifecycleObserver, EventChannel.StreamHandler {

    private var channel: EventChannel? = null
    private var eventSink: EventChannel.EventSink? = null

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        channel = EventChannel(flutterPluginBinding.binaryMessenger, "com.elroro.flutter_base/app_lifecycle")
        channel?.setStreamHandler(this)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel?.setStreamHandler(null)
        channel = null
        
        ProcessLifecycleOwner.get().lifecycle.removeObserver(this)
        eventSink = null
    }

    override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
        eventSink = events
        // Adding the observer brings it up to the current state. If the app is already started,
        // onStart fires at once and "foreground" is sent immediately. A second add of the same
        // observer is ignored.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    override fun onCancel(arguments: Any?) {
        ProcessLifecycleOwner.get().lifecycle.removeObserver(this)
        eventSink = null
    }

    override fun onStart(owner: LifecycleOwner) {
        eventSink?.success("foreground")
    }

    override fun onStop(owner: LifecycleOwner) {
        eventSink?.success("background")
    }
}
