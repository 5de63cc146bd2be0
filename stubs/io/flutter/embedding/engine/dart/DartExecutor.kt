package io.flutter.embedding.engine.dart

import io.flutter.plugin.common.BinaryMessenger

/** Stand-in for the engine's Dart executor: the messenger between native code and the Dart side. */
class DartExecutor : BinaryMessenger() {
    val binaryMessenger: BinaryMessenger
        get() = this
}
