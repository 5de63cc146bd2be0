package plugin

import android.app.Activity
import io.flutter.embedding.engine.plugins.FlutterPlugin

/** The app's own engine plugin, which MainActivity adds; it holds that activity. */
class AppPlugin(val activity: Activity) : FlutterPlugin
