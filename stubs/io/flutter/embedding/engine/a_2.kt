package io.flutter.embedding.engine

import io.flutter.plugin.common.BinaryMessenger

/** Stand-in for the Flutter engine (a host program that is not served here): its plugins and its Dart executor. */
class a_2 {
    private val plugins = PluginRegistry()
    private val dartExecutor = DartExecutor()

    fun q(): PluginRegistry = plugins

    fun j(): DartExecutor = dartExecutor
}

/** Stand-in for an engine plugin. */
interface FlutterPlugin

class PluginRegistry {
    private val added = ArrayList<FlutterPlugin>()

    fun f(plugin: FlutterPlugin) {
        added.add(plugin)
    }
}

class DartExecutor : BinaryMessenger() {
    fun k(): BinaryMessenger = this
}
