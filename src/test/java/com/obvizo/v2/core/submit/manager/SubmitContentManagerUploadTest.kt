/*
 * A Robolectric test of SubmitContentManager's photo upload. It writes a 50,000-byte file to the
 * app cache, submits it to the upload-section section, and uses awaitEnd to wait for the manager's
 * live state to reach an end state. The last stored submission is then read from the submitItem
 * endpoint, and its text, user and file bytes are compared to what was sent. A second upload with
 * an extension that maps to no MIME type must also end in success.
 */
package com.obvizo.v2.core.submit.manager

import android.net.Uri
import android.os.Looper
import com.obvizo.v2.AppTestRunner
import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.common.utils.network.GBFileToUpload
import com.obvizo.v2.core.common.utils.network.GBNetworkManager
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(AppTestRunner::class)
class SubmitContentManagerUploadTest {

    /** Lets the upload's coroutines and main-thread state updates run until the submit ends. */
    private fun awaitEnd(): SubmitStateType {
        // Polls for up to 20 seconds of wall time and idles the main looper each round, so state
        // posted from background work reaches the live value before it is read.
        val deadline = System.currentTimeMillis() + 20000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            // value!! requires the live state to hold a value already; a null value throws here.
            val state = SubmitContentManager.mSubmitStateLive.value!!.state
            if (state == SubmitStateType.FINISH_SUCCESS || state == SubmitStateType.FINISH_ERROR) return state
            Thread.sleep(20)
        }
        throw AssertionError("the submit did not end")
    }

    @Test
    fun aPhotoUploadsAndItsEntryPointsAtTheStoredFile() {
        val photo = File(GBApplication.getAppContext().cacheDir, "shot.png")
        // Each byte is index times 31 cut to a byte; for example, index 9 gives 279, stored as 23.
        // The content is therefore not uniform, and the array comparison catches a mismatch at any
        // position.
        val bytes = ByteArray(50000) { (it * 31).toByte() }
        photo.writeBytes(bytes)

        SubmitContentManager.doSubmitPhoto(GBFileToUpload(Uri.fromFile(photo)), "upload-section", "At the beach", "Ann")

        assertEquals(SubmitStateType.FINISH_SUCCESS, awaitEnd())
        val network = GBNetworkManager.instance()
        val entries = network.get(GBApplication.getAppBaseUrl() + "/apiv3/submitItem/upload-section", null).jsonBody.getJSONArray("submissions")
        // The last entry is taken as this upload's, so the check relies on new submissions being
        // added at the end.
        val entry = entries.getJSONObject(entries.length() - 1)
        assertEquals("At the beach", entry.getString("text"))
        assertEquals("Ann", entry.getString("user"))
        // The file is fetched back from the entry's url and must match the written bytes exactly.
        assertArrayEquals(bytes, network.get(entry.getString("url"), null).downloadStream.readBytes())

        // A file whose extension maps to no MIME type uploads as well.
        val odd = File(GBApplication.getAppContext().cacheDir, "shot.xyz").apply { writeBytes(bytes) }
        // The same bytes under an unknown extension; success and the entry's text show that the
        // upload did not depend on finding a MIME type.
        SubmitContentManager.doSubmitPhoto(GBFileToUpload(Uri.fromFile(odd)), "upload-section", "Odd file", "Ann")
        assertEquals(SubmitStateType.FINISH_SUCCESS, awaitEnd())
        val all = network.get(GBApplication.getAppBaseUrl() + "/apiv3/submitItem/upload-section", null).jsonBody.getJSONArray("submissions")
        assertEquals("Odd file", all.getJSONObject(all.length() - 1).getString("text"))
    }
}
