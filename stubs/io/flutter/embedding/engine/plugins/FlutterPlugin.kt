package io.flutter.embedding.engine.plugins

/** Stand-in for an engine plugin. */
interface FlutterPlugin
