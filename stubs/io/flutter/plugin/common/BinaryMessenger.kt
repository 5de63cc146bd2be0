package io.flutter.plugin.common

/**
 * Stand-in for the Flutter engine's messenger (the engine is a host program that is not served here): it carries
 * method calls between the native channels and the Dart side in this process. No codec: values pass as they are
 * (maps, lists, strings, ints).
 */
open class BinaryMessenger {
    companion object {
        /** What [send]'s reply hears when the handler answers notImplemented. */
        val NOT_IMPLEMENTED = object { override fun toString() = "notImplemented" }
    }

    private val handlers = HashMap<String, MethodChannel.MethodCallHandler>()

    /** Hears each method that native code invokes on the Dart side: channel name, method, arguments. */
    var dartListener: ((String, String, Any?) -> Unit)? = null

    fun setHandler(channel: String, handler: MethodChannel.MethodCallHandler?) {
        if (handler == null) handlers.remove(channel) else handlers[channel] = handler
    }

    /**
     * The Dart side's call: hands [method] with [arguments] to the handler of [channel]; [reply] hears each answer.
     * False when no handler listens on that channel.
     */
    fun send(channel: String, method: String, arguments: Any?, reply: (Any?) -> Unit): Boolean {
        val handler = handlers[channel] ?: return false
        handler.onMethodCall(MethodCall(method, arguments), object : MethodChannel.Result {
            override fun success(result: Any?) = reply(result)
            override fun notImplemented() = reply(NOT_IMPLEMENTED)
        })
        return true
    }

    fun invokeOnDart(channel: String, method: String, arguments: Any?) {
        dartListener?.invoke(channel, method, arguments)
    }
}
