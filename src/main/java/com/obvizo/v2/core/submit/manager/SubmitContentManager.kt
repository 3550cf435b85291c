/*
 * Runs text, photo and video submissions in the background and reports their phase and upload
 * percentage through one shared MutableLiveData of SubmitState. Text goes straight to submitItem.
 * Photo and video first go through doUploadFile, which uploads the file, reads the stored object
 * name and cookie from the response, and then calls submitItem with them. Every later change goes
 * through updateState, which merges the changed fields into the current state and writes it on the
 * main thread. Observers read status and progress through two mapped LiveData that drop repeated
 * values, and initManager resets the state between submissions.
 */
package com.obvizo.v2.core.submit.manager

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.network.GBFileToUpload
import com.obvizo.v2.core.common.utils.network.GBNetworkManager
import com.obvizo.v2.core.submit.utils.SubmitRequestUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.util.HashMap
import java.util.UUID

object SubmitContentManager {
    /**
     * Starts non-null so that updateState can always read the current fields to merge with.
     */
    val mSubmitStateLive = MutableLiveData<SubmitState>(SubmitState())

    /**
     * Initialize Submit State
     */
    fun initManager() {
        // Sets value directly, so it must be called on the main thread, as LiveData requires.
        mSubmitStateLive.value = SubmitState()
    }

    /**
     * Submit Text Entry
     */
    fun doSubmitText(text: String, author: String, sectionId: String) {
        // Set synchronously so observers see IN_PROGRESS at 0 before the network work starts.
        mSubmitStateLive.value =
            SubmitState(
                SubmitStateType.IN_PROGRESS,
                0, SubmitItemType.TEXT
            )
        // Runs on the IO dispatcher in a new scope that is not tied to any lifecycle.
        CoroutineScope(Dispatchers.IO).launch {
            submitItem(author, text, sectionId, SubmitItemType.TEXT)
        }
    }

    /**
     * Submit Photo Entry
     */
    fun doSubmitPhoto(
        fileToUpload: GBFileToUpload,
        sectionId: String,
        text: String,
        author: String
    ) {
        // postValue hands the change to the main thread, so it can be read there after the upload
        // coroutine has already started.
        mSubmitStateLive.postValue(
            SubmitState(
                SubmitStateType.IN_PROGRESS,
                0, SubmitItemType.PHOTO
            )
        )
        val totalSize = fileToUpload.fileTotalSize
        // Turns copied bytes into a whole percentage, for example 512 of 2048 bytes gives 25. Each
        // callback launches its own coroutine to write it.
        fileToUpload.listener = { bytesCopied ->
            CoroutineScope(Dispatchers.IO).launch {
                updateState(progress = (bytesCopied * 100f / totalSize).toInt())
            }
        }
        fileToUpload.contentType = "image/png"
        // Combines a prefix, the section id and a random UUID, so repeated uploads to the same
        // section get different names.
        fileToUpload.uniqueFileName = "attachment"+sectionId + UUID.randomUUID()
        CoroutineScope(Dispatchers.IO).launch {
            doUploadFile(fileToUpload, SubmitItemType.PHOTO, author, text, sectionId)
        }
    }

    /**
     * Submit Video Entry
     */
    fun doSubmitVideo(
        fileToUpload: GBFileToUpload,
        sectionId: String,
        text: String,
        author: String
    ) {
        mSubmitStateLive.value =
            SubmitState(
                SubmitStateType.IN_PROGRESS,
                0, SubmitItemType.VIDEO
            )
        fileToUpload.contentType = "video/quicktime"
        fileToUpload.uniqueFileName = "video"+sectionId + UUID.randomUUID()
        val totalSize = fileToUpload.fileTotalSize
        fileToUpload.listener = { bytesCopied ->
            CoroutineScope(Dispatchers.IO).launch {
                updateState(progress = (bytesCopied * 100f / totalSize).toInt())
            }
        }
        CoroutineScope(Dispatchers.IO).launch {
            doUploadFile(fileToUpload, SubmitItemType.VIDEO, author, text, sectionId)
        }
    }

    /**
     * Submit Entry
     */
    private suspend fun submitItem(
        author: String,
        textEntry: String = "",
        sectionId: String,
        fileType: SubmitItemType,
        fileObjectName: String = "",
        cookie: String? = ""
    ) {
        val headers = HashMap<String, String>()
        // Text submissions keep the default empty cookie, so they send no Cookie header.
        if (!cookie.isNullOrEmpty())
            headers.put("Cookie", cookie)

        val result = GBNetworkManager.instance()
            .post(
                SubmitRequestUtils.getSubmitItemUrl(sectionId),
                SubmitRequestUtils.getSubmitItemParams(
                    textEntry,
                    author,
                    fileType.value,
                    fileObjectName
                ), headers, -1
            )

        // A non-2XX response ends as FINISH_ERROR without reading the body.
        if (!result.is2XX()) {
            updateState(state = SubmitStateType.FINISH_ERROR)
            return
        }
        try {
            JSONObject(Utils.getTextFromStream(result.downloadStream)).run {
                // optString returns an empty string when "stat" is missing, so that case also ends
                // as FINISH_ERROR. Any parse failure is caught below.
                if (optString("stat") == "ok")
                    updateState(state = SubmitStateType.FINISH_SUCCESS)
                else
                    updateState(state = SubmitStateType.FINISH_ERROR)
            }
        } catch (e: Exception) {
            updateState(state = SubmitStateType.FINISH_ERROR)
        }
    }

    /**
     * Upload the file, then submit the entry referencing the uploaded object
     */
    private suspend fun doUploadFile(
        fileToUpload: GBFileToUpload,
        fileType: SubmitItemType,
        author: String,
        textEntry: String,
        sectionId: String
    ) {
        val result = GBNetworkManager.instance().postWithGBFileToUpload(
            SubmitRequestUtils.getUploadFileUrl(),
            SubmitRequestUtils.getUploadFileParams(
                fileToUpload, fileType.value
            ), null, 60000, "file", fileToUpload, true
        )
        // A failed upload never reaches submitItem, so no entry is created.
        if (!result.is2XX()) {
            updateState(state = SubmitStateType.FINISH_ERROR)
            return
        }
        try {
            val json = JSONObject(Utils.getTextFromStream(result.downloadStream))
            if (json.optString("stat") == "ok" && json.has("file")) {
                val objectName = json.getJSONObject("file").optString("object_name")
                // Takes the first Set-Cookie value and strips " path=/" so it can be sent back as
                // a Cookie header. If the header is absent this is null, and submitItem then adds
                // no header.
                val cookie = result.getHeader("Set-Cookie")?.get(0)?.replace(" path=/", "")
                // Progress stays where the upload left it, because submitItem only changes the
                // state field.
                submitItem(author, textEntry, sectionId, fileType, objectName, cookie)

            } else updateState(state = SubmitStateType.FINISH_ERROR)

        } catch (e: Exception) {
            updateState(state = SubmitStateType.FINISH_ERROR)
        }
    }

    /**
     * Handle Submit State Type
     */
    fun submitsStateStatusLiveData(): LiveData<SubmitStateType> =
        mSubmitStateLive.map { it.state }.distinctUntilChanged()

    /**
     * Handle Submit Progress
     */
    fun submitsProgressLiveData(): LiveData<Int> =
        mSubmitStateLive.map { it.progress }.distinctUntilChanged()

    /**
     * update submit state
     */
    private suspend fun updateState(
        state: SubmitStateType? = null, progress: Int? = null,
        itemType: SubmitItemType? = null

    ) {
        // Any argument left null keeps its current value. For example, progress=40 on
        // (IN_PROGRESS, 10, PHOTO) gives (IN_PROGRESS, 40, PHOTO).
        val newState = SubmitState().also {
            it.state = state ?: mSubmitStateLive.value!!.state

            it.progress = progress ?: mSubmitStateLive.value!!.progress

            it.itemType = itemType ?: mSubmitStateLive.value!!.itemType
        }
        // Switches to Main so the value can be set directly rather than posted.
        withContext(Dispatchers.Main) {
            mSubmitStateLive.value = newState
        }
    }


}
