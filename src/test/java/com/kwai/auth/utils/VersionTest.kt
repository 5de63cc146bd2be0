/*
 * Tests AppVersion parsing and ordering, and KwaiSignature's version threshold and signature
 * choice. Parsing needs at least two dot-separated parts and keeps at most four. It reads a
 * non-numeric part as 0 and rejects negatives. KwaiSignature picks its signature by
 * Build.VERSION.SDK_INT, which the last test lowers by reflection.
 */
package com.kwai.auth.utils

import android.os.Build
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class VersionTest {
    @Test
    fun parseNeedsTwoPartsReadsBadPartsAsZeroAndRejectsNegatives() {
        // A single part is too few, so the result is null.
        assertNull(AppVersion.of("11"))
        assertNull(AppVersion.of(""))
        // The unparsable x reads as 0, and the missing build also defaults to 0.
        assertEquals(AppVersion.of(11, 0, 3, 0), AppVersion.of("11.x.3"))
        // The fifth part is dropped.
        assertEquals("11.7.31.2", AppVersion.of("11.7.31.2.9").toString())
        // A negative part makes the whole version null, not 0.
        assertNull(AppVersion.of("11.-1"))
    }

    @Test
    fun orderGoesByMajorMinorBugfixThenBuild() {
        val versions = listOf("2.0", "1.9.9.9", "1.10", "1.9.10", "1.9.9.10").map { AppVersion.of(it)!! }
        assertEquals(listOf("1.9.9.9", "1.9.9.10", "1.9.10", "1.10.0", "2.0.0"), versions.sorted().map { it.toString() })
        assertEquals(0, AppVersion.compare(AppVersion.of("3.1")!!, AppVersion.of(3, 1)!!))
    }

    @Test
    fun kwaiVersionThresholdIs11_7_31() {
        val signature = KwaiSignature()
        // The threshold is inclusive at 11.7.31. The unparsable "eleven" gives false rather than
        // an exception.
        assertFalse(signature.isAppVersionSupper("11.7.30"))
        assertTrue(signature.isAppVersionSupper("11.7.31"))
        assertTrue(signature.isAppVersionSupper("11.8"))
        assertFalse(signature.isAppVersionSupper("eleven"))
    }

    @Test
    fun signatureIsV3FromAndroidPOnAndV2Below() {
        val signature = KwaiSignature()
        // Read first, at the runner's default SDK level.
        val v3 = signature.getSignature()
        // O_MR1 is one level below P, which takes the V2 branch.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", Build.VERSION_CODES.O_MR1)
        try {
            val v2 = signature.getSignature()
            // Only the leading characters are compared, enough to tell the two signatures apart.
            assertTrue(v3.startsWith("308203a3"))
            assertTrue(v2.startsWith("3082024f"))
        } finally {
            // Set to 35 in finally, so a failed assertion doesn't leave SDK_INT lowered for later
            // tests in the same JVM.
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 35)
        }
    }
}
