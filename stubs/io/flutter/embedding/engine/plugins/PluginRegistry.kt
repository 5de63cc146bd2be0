package io.flutter.embedding.engine.plugins

/** Stand-in for the engine's plugin registry: it holds the plugins that are added. */
class PluginRegistry {
    private val added = ArrayList<FlutterPlugin>()

    fun add(plugin: FlutterPlugin) {
        added.add(plugin)
    }
}
