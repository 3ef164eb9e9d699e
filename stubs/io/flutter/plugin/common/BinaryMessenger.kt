// Stand-in for Flutter's embedding (host program, not on any registry): the channel link to the Dart side, which a caller plays with listen/cancel.
package io.flutter.plugin.common

class BinaryMessenger {
    private val streamHandlers = HashMap<String, EventChannel.StreamHandler>()
    private val activeSinks = HashMap<String, Sink>()

    internal fun setStreamHandler(channel: String, handler: EventChannel.StreamHandler?) {
        if (handler == null) streamHandlers.remove(channel) else streamHandlers[channel] = handler
    }

    /** What the Dart side's `receiveBroadcastStream().listen(onEvent)` does. */
    fun listen(channel: String, arguments: Any? = null, onEvent: (Any?) -> Unit) {
        val handler = streamHandlers[channel] ?: throw IllegalStateException("No stream handler on $channel")
        activeSinks.remove(channel)?.active = false
        val sink = Sink(onEvent)
        activeSinks[channel] = sink
        handler.onListen(arguments, sink)
    }

    /** What cancelling the Dart side's subscription does: the handler is told and later events are dropped. */
    fun cancel(channel: String, arguments: Any? = null) {
        val sink = activeSinks.remove(channel) ?: return
        sink.active = false
        streamHandlers[channel]?.onCancel(arguments)
    }

    private class Sink(private val onEvent: (Any?) -> Unit) : EventChannel.EventSink {
        var active = true

        override fun success(event: Any?) {
            if (active) onEvent(event)
        }
    }
}
