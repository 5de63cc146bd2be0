package io.flutter.embedding.android

import android.app.Activity
import android.os.Bundle
import io.flutter.embedding.engine.a_2

/** Stand-in for the Flutter host activity: it makes the engine when created and hands it to [g] to configure. */
open class h_2 : Activity() {
    var flutterEngine: a_2? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val engine = a_2()
        flutterEngine = engine
        g(engine)
    }

    open fun g(flutterEngine: a_2) {}
}
