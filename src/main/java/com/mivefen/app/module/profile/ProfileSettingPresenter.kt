/*
 * Drives the profile settings screen for one contact, pairing the local contact row with server
 * follow and blacklist calls. initContactStatus loads the row into contactUser and sets the follow
 * button and blacklist switch. cancelFollow and updateBlacklist call the server first and only
 * change the database, ContactCache and EventBus listeners when the result is ok. contactUser is
 * shared state: updateBlacklist and cancelFollowDB read it, so they act on a real row only after
 * initContactStatus has filled it.
 */
package com.mivefen.app.module.profile

import android.util.ArrayMap
import android.util.Log
import com.mivefen.app.R
import com.mivefen.app.bean.ContactUser
import com.mivefen.app.bean.Result
import com.mivefen.app.bean.SimpleData
import com.mivefen.app.db.AppDatabase
import com.mivefen.app.event.ContactEvents
import com.mivefen.app.module.base.BasePresenter2
import com.mivefen.app.module.home.contact.ContactCache
import com.mivefen.app.network.ApiFactory
import com.mivefen.app.network.converter.RequestBodyFactory
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

class ProfileSettingPresenter : BasePresenter2<ProfileSettingActivity>() {

    /**
     * Null until initContactStatus finishes. While it is null, updateBlacklist sends a null uid
     * and skips its local update, and cancelFollowDB leaves the row unchanged.
     */
    var contactUser: ContactUser? = null

    fun initContactStatus(uid: String) {
        // Runs on the presenter's scope; only the database read is moved to Dispatchers.IO, so the
        // view calls after it run on the scope's own dispatcher.
        scope.launch {
            contactUser = getContactUser(uid)
            contactUser?.let {
                val added = it.isFollowed
                view.updateFollowButton(added, it.cancelable)
                Log.d(TAG, "initContactStatus: $contactUser")
                // Only a stored value of 1 checks the switch; 0 or any other value leaves it
                // unchecked.
                view.setBlacklistChecked(it.blacklist == 1)
            }
        }

    }

    private suspend fun getContactUser(uid: String): ContactUser = withContext(Dispatchers.IO) {
        AppDatabase.getInstance().contactUserDao.findById(uid)
    }

    fun cancelFollow(uid: String) {
        // The local row is marked "registered" only once the server accepts, so a failed call
        // leaves it as it was. Exceptions thrown here go to exceptionHandler.
        scope.launch(exceptionHandler) {
            val requestBody =
                RequestBodyFactory.create(
                    ArrayMap<String, String>().apply {
                        put("uid", uid)
                    })
            val result = ApiFactory.createApiService().unfollow(requestBody)
            if (!result.isOk()) {
                view.showToast(R.string.follow_cancel_fail)
                return@launch
            }

            // Order matters: the status is saved as "registered" before the row is deleted by uid.
            // After that the button, listeners and cache are updated.
            cancelFollowDB(uid)
            deleteContact(uid)
            // The 1 is passed as the cancelable value, the same parameter that initContactStatus
            // fills from the stored row.
            view.updateFollowButton(false, 1)
            EventBus.getDefault().post(ContactEvents.FollowStatus(false))
            ContactCache.getInstance().remove(uid)
        }

    }

    private suspend fun deleteContact(uid: String) {
        withContext(Dispatchers.IO) {
            AppDatabase.getInstance().contactUserDao.deleteById(uid)
        }
    }

    fun updateBlacklist(inBlacklist: Boolean) {
        Log.d(TAG, "updateBlacklist() called with: inBlacklist = $inBlacklist")
        val requestBody = RequestBodyFactory.create(ArrayMap<String, String?>().apply {
            // Uses the loaded contact's uid rather than a parameter, so the call depends on
            // initContactStatus having run.
            put("uid", contactUser?.uid)
        })
        (if (inBlacklist) ApiFactory.createApiService().addToBlacklist(requestBody)
        else ApiFactory.createApiService().removeFromBlacklist(requestBody))
            .doOnNext { result ->
                if (result.isOk()) {
                    // Runs on the io scheduler set by subscribeOn, before observeOn, so the
                    // database write stays off the main thread.
                    contactUser?.let {
                        val db = AppDatabase.getInstance()
                        val updateResult =
                            db.contactUserDao.updateBlacklistFlag(it.uid, if (inBlacklist) 1 else 0)
                        // The in-memory flag is set to match the database, so both ContactCache
                        // entries get the new value. For example, adding a contact stores 1 in the
                        // row, the object and the cache.
                        it.blacklist = if (inBlacklist) 1 else 0
                        Log.d(
                            TAG,
                            "updateBlacklist: result = $updateResult $inBlacklist  result ok"
                        )
                        ContactCache.getInstance().putContact(it)
                        ContactCache.getInstance().putBlacklistUser(it)
                    }
                }
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(BlacklistSuccessConsumer) { throwable ->
                throwable.printStackTrace()
                // Called on the main thread for network errors or exceptions thrown in doOnNext;
                // view is null-checked here.
                view?.showToast(R.string.connect_error)
            }
    }

    override fun handleDbError(throwable: Throwable) = super.handleDbError(throwable)

    private suspend fun updateContactUser() {
        withContext(Dispatchers.IO) {
            AppDatabase.getInstance().contactUserDao.update(contactUser)
        }
    }

    private suspend fun cancelFollowDB(uid: String) {
        withContext(Dispatchers.IO) {
            // Returns from the IO block without any write if no contact has been loaded.
            val user = contactUser ?: return@withContext
            user.status = "registered"
            updateContactUser()
        }

    }

    companion object {
        private const val TAG = "ProfileSettingPresenter"

        /**
         * A single stateless instance is reused for every blacklist request.
         */
        private object BlacklistSuccessConsumer : Consumer<Result<SimpleData>> {

            override fun accept(result: Result<SimpleData>) {
                // Runs on the main thread. Only a successful result notifies listeners; a thrown
                // error is printed and shown as connect_error by updateBlacklist.
                if (result.isOk()) {
                    Log.d(TAG, "updateBlacklist: ")
                    EventBus.getDefault().post(ContactEvents.BlacklistChanged())
                }
            }
        }
    }
}
