package io.flutter.plugin.common

/** Stand-in for the Flutter engine's method channel: a name on a messenger, with one handler. */
class MethodChannel(private val messenger: BinaryMessenger, private val name: String) {

    fun interface MethodCallHandler {
        fun onMethodCall(call: MethodCall, result: Result)
    }

    /** The reply to one call. */
    interface Result {
        fun success(result: Any?)
        fun notImplemented()
    }

    fun setMethodCallHandler(handler: MethodCallHandler?) = messenger.setHandler(name, handler)

    /** Invokes [method] on the Dart side. */
    fun invokeMethod(method: String, arguments: Any?) = messenger.invokeOnDart(name, method, arguments)
}
