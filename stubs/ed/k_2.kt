package ed

/** Stand-in for the Flutter engine's method call: the method in [a], its arguments in [b]. */
class k_2(@JvmField val a: String, @JvmField val b: Any?) {

    /** One argument of a map; null when there are no arguments or the key is absent. */
    @Suppress("UNCHECKED_CAST")
    fun <T> a(key: String): T? = (b as Map<*, *>?)?.get(key) as T?
}
