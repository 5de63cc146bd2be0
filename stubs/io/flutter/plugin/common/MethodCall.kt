package io.flutter.plugin.common

/** Stand-in for the Flutter engine's method call: the method in [method], its arguments in [arguments]. */
class MethodCall(@JvmField val method: String, @JvmField val arguments: Any?) {

    /** One argument of a map; null when there are no arguments or the key is absent. */
    @Suppress("UNCHECKED_CAST")
    fun <T> argument(key: String): T? = (arguments as Map<*, *>?)?.get(key) as T?
}
