package com.cysarex.nzgo

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import java.io.File
import java.io.IOException

/**
 * Lets the user pick one image, or one video when the options ask for video, with the system picker, copies it into
 * OUTPUT_DIR (the app's cache folder when that is empty) and finishes with its path under RESULT_CODE. The other
 * options are carried in the intent and otherwise left alone.
 */
class SelectMediaActivity : Activity() {

    companion object {
        const val REQUEST_CODE = 1001
        const val RESULT_CODE = "select_media_result"
        const val FLAG_COMPRESS = "flag_compress"
        const val MAX_SIZE = "max_size"
        const val FLAG_SINGLE = "flag_single"
        const val FLAG_VIDEO = "flag_video"
        const val MIN_COMPRESS = "min_compress"
        const val VIDEO_MAX_SIZE = "video_max_size"
        const val MEDIA_TYPE = "media_type"
        const val ORIGIN_PATH = "origin_path"
        const val IS_RADIO = "is_radio"
        const val ORIGIN_MAX_SIZE = "origin_max_size"
        const val MAX_VIDEO_DURATION = "max_video_duration"
        const val MIN_COMPRESS_H = "min_compress_h"
        const val OUTPUT_DIR = "output_dir"
        const val MAX_COUNT = "max_count"
        const val FLAG_NOT_RESIZE = "flag_not_resize"
        private const val PICK_REQUEST = 1
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            val pick = Intent(Intent.ACTION_GET_CONTENT)
            pick.type = if (intent.getIntExtra(FLAG_VIDEO, 0) != 0) "video/*" else "image/*"
            pick.addCategory(Intent.CATEGORY_OPENABLE)
            startActivityForResult(pick, PICK_REQUEST)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        if (requestCode == PICK_REQUEST && resultCode == RESULT_OK && uri != null) {
            val dir = intent.getStringExtra(OUTPUT_DIR).orEmpty().ifEmpty { cacheDir.path }
            val copy = File(dir, System.currentTimeMillis().toString() + "_" + (uri.lastPathSegment ?: "media"))
            try {
                copy.parentFile?.mkdirs()
                contentResolver.openInputStream(uri)!!.use { input ->
                    copy.outputStream().use { input.copyTo(it) }
                }
                setResult(RESULT_OK, Intent().putExtra(RESULT_CODE, copy.path))
            } catch (e: IOException) {
                setResult(RESULT_CANCELED)
            }
        } else {
            setResult(RESULT_CANCELED)
        }
        finish()
    }
}
