package io.flutter.plugins

import io.flutter.embedding.engine.FlutterEngine

/** Stand-in for Flutter's generated registrant: this app has no generated plugins, so it registers nothing. */
object GeneratedPluginRegistrant {
    @JvmStatic
    fun registerWith(flutterEngine: FlutterEngine) {}
}
