/*
 * Runs the invite screen's network actions (search by mobile, follow a user, invite a contact) as
 * coroutines in the presenter's scope and sends each outcome to the attached InviteActivity.
 * Following a user also marks the contact as followed, stores it locally through
 * insertContactUser, then updates the view, the event bus and ContactCache. Every view call is
 * guarded by isViewAttached, so results that arrive after the view detaches are not shown.
 */
package com.mivefen.app.module.invite

import android.util.ArrayMap
import com.mivefen.app.R
import com.mivefen.app.bean.ContactUser
import com.mivefen.app.bean.Contacts
import com.mivefen.app.bean.SimpleData
import com.mivefen.app.db.AppDatabase
import com.mivefen.app.event.ContactEvents
import com.mivefen.app.module.base.BasePresenter2
import com.mivefen.app.module.home.contact.ContactCache
import com.mivefen.app.network.ApiFactory
import com.mivefen.app.network.converter.RequestBodyFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

class InvitePresenter: BasePresenter2<InviteActivity>() {

    /**
     * 搜索用户
     */
    fun searchContactUser(mobile: String) {
        scope.launch(exceptionHandler) {
            val result = ApiFactory.createApiService().searchContactUser(mobile)
            // Results show only when the call is ok and the view is still attached; data is cast
            // to Contacts before its items are passed on.
            if (result.isOk() && isViewAttached()) {
                view.showSearchResult((result.data as Contacts).items)
            }
        }
    }

    /**
     * 关注用户
     */
    fun followContactUser(contact: ContactUser) {
        scope.launch(exceptionHandler) {
            val map = ArrayMap<String, Any>()
            map["uid"] = contact.uid
            val body = RequestBodyFactory.create(map)
            val result = ApiFactory.createApiService().follow(body)
            // On failure the contact's status and the database stay untouched.
            if (!result.success) {
                if (isViewAttached()) {
                    view.showToast(R.string.follow_fail)
                }
                return@launch
            }
            //更新关注状态到数据库
            contact.status = "followed"
            // The database write happens before the attach check, so it is kept even if the view
            // has detached meanwhile.
            insertContactUser(contact)
            if (isViewAttached()) {
                view.showToast(R.string.follow_success)
                view.showFollowedState(contact)
                // The event post and cache update sit inside the attach check, so they run only
                // while the view is attached.
                EventBus.getDefault().post(ContactEvents.FollowStatus(true))
                ContactCache.getInstance().putContact(contact)
            }
        }
    }

    /**
     * 保存联系人到数据库
     */
    suspend fun insertContactUser(contact: ContactUser) {
        // The DAO insert runs on the IO dispatcher, and the caller resumes only after it finishes.
        withContext(Dispatchers.IO) {
            AppDatabase.getInstance()
                .contactUserDao
                .insert(contact)
        }
    }

    /**
     * 邀请联系人
     */
    fun inviteContactUser(mobile: String) {
        // This launch passes Dispatchers.Main rather than exceptionHandler.
        scope.launch(Dispatchers.Main) {
            val map = ArrayMap<String, Any>()
            map["mobile"] = mobile
            val body = RequestBodyFactory.create(map)
            val result = ApiFactory.createApiService().inviteContactUser(body)
            if (result.success) {
                if (isViewAttached()) {
                    // On success, data is cast to SimpleData and its message is shown; otherwise
                    // result.error goes to showError.
                    view.showToast((result.data as SimpleData).message)
                }
            } else {
                if (isViewAttached()) {
                    view.showError(result.error)
                }
            }
        }
    }

    companion object
}
