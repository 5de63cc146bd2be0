package io.flutter.plugins

import io.flutter.embedding.engine.a_2

/** Stand-in for Flutter's generated registrant: this app has no generated plugins, so it registers nothing. */
object GeneratedPluginRegistrant {
    @JvmStatic
    fun registerWith(flutterEngine: a_2) {}
}
