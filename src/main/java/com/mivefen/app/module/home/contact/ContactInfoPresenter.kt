/*
 * Runs a contact's profile screen. It loads the contact from the local database, or from the
 * server when no local row exists, and caches a server result. It then shows the name, avatar, tag
 * and follow state. Following sends a request, then updates the stored row and the contact cache
 * and posts a change event. Starting a single chat stores the returned chat and its member before
 * the view opens it. Both actions read contactUser, which initContactUser sets, so they need it to
 * have run first.
 */
package com.mivefen.app.module.home.contact

import android.text.TextUtils
import android.util.ArrayMap
import android.util.Log
import com.mivefen.app.R
import com.mivefen.app.bean.ContactUser
import com.mivefen.app.bean.Member
import com.mivefen.app.db.AppDatabase
import com.mivefen.app.event.ContactEvents
import com.mivefen.app.module.base.BasePresenter2
import com.mivefen.app.module.login.AccountManager
import com.mivefen.app.network.ApiFactory
import com.mivefen.app.network.converter.RequestBodyFactory
import com.mivefen.app.util.NetworkUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

class ContactInfoPresenter : BasePresenter2<ContactInfoActivity>() {

    companion object

    /**
     * Stays null until a local or server lookup succeeds.
     */
    var contactUser: ContactUser? = null

    fun initContactUser(uid: String) {
        scope.launch(exceptionHandler) cor@ {
            contactUser = getContactUser(uid)
            Log.d("ContactInfoPresenter", "initContactUser: " + contactUser)
            // Not cached locally: load it from the server and store it
            if (contactUser == null) {
                val result = ApiFactory.createApiService().getUserInfo(uid)
                // Only an ok response with data is cached. Otherwise contactUser stays null and
                // the view gets no updates.
                if (result.isOk && result.data != null) {
                    contactUser = result.data
                    contactUser?.let {
                        insertContactUser(it)
                    }
                }
                Log.d("ContactInfoPresenter", "initContactUser: " + contactUser)
            }
            contactUser?.let {
                // A non-empty note name wins. With name "Li" and an empty note name, "Li" is shown
                // and also passed to showAvatar.
                val contactName = if (TextUtils.isEmpty(it.noteName)) {
                    view.setContactName(it.name)
                    it.name
                } else {
                    view.setContactName(it.noteName!!)
                    it.noteName!!
                }
                view.showAvatar(it.avatar, contactName, it.updatedAt)
                view.updateContactTag(it.userType)
                view.updateFuncButton(it.isFollowed)
            }
        }
    }

    fun followContactUser() {
        scope.launch(exceptionHandler) cor@ {
            // If no contact is loaded yet, the coroutine ends without a request or message.
            val user = contactUser ?: return@cor
            val rd = RequestBodyFactory.create(
                    ArrayMap<String, Any?>().apply {
                        put("uid", user.uid)
                    }
            )
            val result = ApiFactory.createApiService().follow(rd)
            if (result.success) {
                // user is the same object as contactUser, so this change is what updateContactUser
                // writes to the database.
                user.status = "followed"
                updateContactUser()
                ContactCache.getInstance().putContact(contactUser)
                view.updateFuncButton(true)
                view.showToast(R.string.follow_success)
                EventBus.getDefault().post(ContactEvents.ContactChange())
            } else {
                view.showToast(R.string.follow_fail)
            }
        }
    }

    private suspend fun insertContactUser(user: ContactUser) {
        withContext(Dispatchers.IO) {
            AppDatabase.getInstance().getContactUserDao().insert(user)
        }
    }

    private suspend fun updateContactUser() {
        withContext(Dispatchers.IO) {
            AppDatabase.getInstance().getContactUserDao().update(contactUser)
        }
    }

    /**
     * Returns null when the uid has no row, which makes initContactUser fall back to the server.
     */
    private suspend fun getContactUser(uid: String): ContactUser? {
        return withContext(Dispatchers.IO) {
            AppDatabase.getInstance().getContactUserDao().findById(uid)
        }
    }

    fun createSingleChat() {
        val rd = RequestBodyFactory.create(
                ArrayMap<String, String?>().apply {
                    // The uid is null if initContactUser has not loaded a contact.
                    put("uid", contactUser?.uid)
                    put("type", "single")
                }
        )
        addDisposable(ApiFactory.createChatApi().createChat(rd)
                .doOnSuccess {
                    if (it.isOk) {
                        // This runs in doOnSuccess on the io scheduler because of subscribeOn, so
                        // these database writes stay off the main thread.
                        AppDatabase.getInstance().getChatDao().insert(it.data.apply {
                            type = "single"
                            name = getDisplayName(AccountManager.getUid())
                        })
                        // Replaces the returned members with one member built from the contact and
                        // tagged with the new chatId, so openChat receives it.
                        it.data.members = arrayListOf(Member(contactUser).apply {
                            chatId = it.data.chatId
                        })
                        AppDatabase.getInstance().getMemberDao().insertMembers(it.data.members)
                    }
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it.isOk) {
                        view.openChat(it.data)
                    } else {
                        view.showError(it.error.message)
                    }
                }, {
                    // Shows request_error when the network is available and connect_error when it
                    // is not.
                    view.showToast(if (NetworkUtils.isNetworkAvailable()) R.string.request_error else R.string.connect_error)
                }))
    }
}
