/*
 * Loads a contact's note fields from the local database into the note screen, uploads a
 * calling-card image, and saves edits to the server and then to local storage. refreshContactNote
 * must finish before the other calls because it sets contactUser, which saveContactNote and
 * updateCallingCard read and change. After a successful server save, the contact row, group-member
 * names and chat name are rewritten on the IO dispatcher, the contact cache is updated, a change
 * event is posted and the screen closes.
 */
package com.mivefen.app.module.note

import android.text.TextUtils
import android.util.ArrayMap
import android.util.Log

import com.mivefen.app.R
import com.mivefen.app.bean.ContactUser
import com.mivefen.app.db.AppDatabase
import com.mivefen.app.event.ContactEvents
import com.mivefen.app.module.base.BasePresenter2
import com.mivefen.app.module.home.contact.ContactCache
import com.mivefen.app.module.login.AccountManager
import com.mivefen.app.network.ApiFactory
import com.mivefen.app.network.converter.RequestBodyFactory
import com.mivefen.app.network.service.ApiService
import com.mivefen.app.util.FileUtils
import com.mivefen.app.util.MimeUtils

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.greenrobot.eventbus.EventBus

import retrofit2.Response

class ContactNotePresenter : BasePresenter2<ContactNoteActivity>() {
    companion object {
        private const val TAG = "ContactNotePresenter"
    }

    private val contactApi: ApiService = ApiFactory.createApiService()

    /**
     * Set only by refreshContactNote; reading it before that load completes throws
     * UninitializedPropertyAccessException.
     */
    lateinit var contactUser: ContactUser

    fun refreshContactNote(uid: String) {
        // Database failures here go to dbExceptionHandler, not the network exceptionHandler used
        // by the other calls.
        scope.launch(dbExceptionHandler) {
            contactUser = getContactUserFromDB(uid)

            view.setExtrasVisible(contactUser.isFollowed)
            Log.d(TAG, "refreshContactNote: $contactUser")
            view.fillNoteInfo(contactUser.noteName, contactUser.phoneNumber, contactUser.desc)
            // The calling card is shown only when it is neither null nor empty.
            if (!TextUtils.isEmpty(contactUser.callingCard)) {
                view.showCallingCardUrl(contactUser.callingCard)
            }
        }
    }

    private suspend fun getContactUserFromDB(uid: String): ContactUser {
        return withContext(Dispatchers.IO) { AppDatabase.getInstance().getContactUserDao().findById(uid) }
    }

    fun saveContactNote() {
        scope.launch(exceptionHandler) {
            Log.d(TAG, "saveContactNote: ${Thread.currentThread().name}");
            val params = ArrayMap<String, String>()
            params.put("uid", contactUser.uid)
            params.put("alias", contactUser.noteName)
            params.put("mobile", contactUser.phoneNumber)
            params.put("description", contactUser.desc)
            params.put("card", contactUser.callingCard)
            val paramsBody = RequestBodyFactory.create(params)
            val result = contactApi.updateContactNote(paramsBody)
            Log.d(TAG, "saveContactNote: $result")
            // A server-side failure closes the screen with no local writes and no toast.
            if (!result.isOk) {
                view.finish()
                return@launch
            }

            // The returned count is the number of local rows changed; 0 leads to the failure toast
            // below even though the server accepted the save.
            val count = updateContactUser(contactUser)

            ContactCache.getInstance().putContact(contactUser)
            updateMemberInChatGroup(contactUser)
            updateChatInChatGroup(contactUser)
            if (count > 0) {
                view.showToast(R.string.save_success)
            } else {
                view.showToast(R.string.save_failed)
            }

            // Posted whatever the local count was, so listeners reload the contact by uid.
            EventBus.getDefault().post(ContactEvents.ContactChange(contactUser.uid));
            view.finish()
        }
    }

    /**
     * Adds a save-failed toast on top of the base class's HTTP error handling.
     */
    override fun handleHttpError(code: Int, message: String, response: Response<*>) {
        super.handleHttpError(code, message, response)
        view.showToast(R.string.save_failed)
    }

    private suspend fun updateContactUser(contactUser: ContactUser): Int {
        Log.d(TAG, "updateContactUser() called with: contactUser = $contactUser")
        return withContext(Dispatchers.IO) {
            AppDatabase.getInstance().getContactUserDao().update(contactUser)
        }
    }

    private suspend fun updateMemberInChatGroup(contactUser: ContactUser) {
        withContext(Dispatchers.IO) {
            AppDatabase.getInstance().getMemberDao().updateMemberName(contactUser.uid, contactUser.noteName)
        }
    }

    fun updateCallingCard(path: String) {
        Log.d(TAG, "updateCallingCard: $path")
        scope.launch(exceptionHandler) {
            val file = File(path)
            // The file's MD5 is sent alongside the multipart upload.
            val md5 = FileUtils.getFileMD5(file)

            // If the path's MIME type is not a valid media type, toMediaTypeOrNull yields null and
            // the part has no content type.
            val photoRequestBody = RequestBody.create(MimeUtils.getMimeType(path).toMediaTypeOrNull(), file)
            val body = MultipartBody.Part.createFormData("file", file.name, photoRequestBody)

            val paymentService = ApiFactory.createApiService()
            val result = paymentService.uploadFile(md5, body)
            Log.d(TAG, "updateCallingCard: ${result.data.filename}")
            // Only the in-memory contact changes here; the server records the new card on the next
            // saveContactNote.
            contactUser.callingCard = result.data.filename
        }
    }

    private suspend fun updateChatInChatGroup(contactUser: ContactUser) {
        withContext(Dispatchers.IO) {
            // Does nothing when no chat is found for this uid; otherwise the name is recomputed
            // for the current account and then stored.
            AppDatabase.getInstance().getChatDao().findChatByOwnerOrCreator(contactUser.uid)?.run {
                name = getDisplayName(AccountManager.getUid())
                AppDatabase.getInstance().getChatDao().updateName(chatId, name)
            }
        }
    }

}
