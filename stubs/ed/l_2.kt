package ed

import io.flutter.plugin.common.BinaryMessenger

/** Stand-in for the Flutter engine's method channel: a name on a messenger, with one handler. */
class l_2(private val messenger: BinaryMessenger, private val name: String) {

    fun interface Handler {
        fun onMethodCall(call: k_2, result: d_2)
    }

    /** The reply to one call. */
    interface d_2 {
        fun success(result: Any?)
        fun notImplemented()
    }

    fun e(handler: Handler?) = messenger.setHandler(name, handler)

    /** Invokes [method] on the Dart side. */
    fun c(method: String, arguments: Any?) = messenger.invokeOnDart(name, method, arguments)
}
