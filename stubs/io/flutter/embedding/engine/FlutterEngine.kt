package io.flutter.embedding.engine

import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.embedding.engine.plugins.PluginRegistry

/** Stand-in for the Flutter engine (a host program that is not served here): its plugins and its Dart executor. */
class FlutterEngine {
    val plugins = PluginRegistry()
    val dartExecutor = DartExecutor()
}
