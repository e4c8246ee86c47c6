/*
 * Loads the followed-contact list for ContactFragment, preferring the local database and falling
 * back to the server, and toggles follow state for one contact. getContactList reads followed rows
 * on the IO dispatcher; only when there are none does it fetch from the API, keep users whose
 * isFollowed is true, and store them before passing the list to the view. followContactUser calls
 * unfollow or follow, then writes the new status to the database row and to ContactCache. Both run
 * in the presenter's scope with its exceptionHandler.
 */
package com.mivefen.app.module.home.contact

import android.util.ArrayMap
import android.util.Log
import com.mivefen.app.R
import com.mivefen.app.bean.ContactUser
import com.mivefen.app.db.AppDatabase
import com.mivefen.app.module.base.BasePresenter2
import com.mivefen.app.network.ApiFactory
import com.mivefen.app.network.converter.RequestBodyFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ContactPresenter : BasePresenter2<ContactFragment>() {

    companion object {
        private const val TAG = "ContactPresenter"
    }

    fun getContactList() {
        // An exception from the database read or the network call ends this coroutine, so
        // setContacts is not called for that attempt.
        scope.launch(exceptionHandler) {
            val contactList = getContactsFromDb()
            Log.d(TAG, "getContactList from db: $contactList")
            // Nothing cached locally: fetch followed contacts from the server and cache them
            if (contactList.isEmpty()) {
                val service = ApiFactory.createApiService()
                val response = service.fetchContacts()
                response.data.items
                    .filter { contactUser ->
                        contactUser.isFollowed
                    }
                    .forEach { contactUser ->
                        Log.d(TAG, "getContactList: $contactUser")
                        // Fetched users are appended to the list the DAO returned, and that same
                        // list goes to the view.
                        contactList.add(contactUser)
                    }
                // Skips the insert when the server sent no followed users, for example five items
                // that all have isFollowed false.
                if (contactList.isNotEmpty()) {
                    insertContactsInDB(contactList)
                }
            }
            if(contactList.isEmpty()) {
                view.doNothing()
                view.setContacts(contactList)
            } else {
                view.setContacts(contactList)
            }
            Log.d(TAG, "getContactList: ${contactList.size}")
        }
    }

    private suspend fun getContactsFromDb(): MutableList<ContactUser> {
        return withContext(Dispatchers.IO) {
            AppDatabase.getInstance().contactUserDao.findFollowed()
        }
    }

    private suspend fun insertContactsInDB(contactList: MutableList<ContactUser>) {
        withContext(Dispatchers.IO) {
            // The result of insertAll is only logged.
            Log.d(TAG, "insertContactsInDB: ${AppDatabase.getInstance().contactUserDao.insertAll(contactList)}")
        }
    }

    fun followContactUser(contactUser: ContactUser) {
        scope.launch(exceptionHandler) {
            val params = ArrayMap<String, Any>()
            params["uid"] = contactUser.uid
            // isFollowed decides the direction: a followed contact is unfollowed, and any other
            // contact is followed.
            if (contactUser.isFollowed) {
                val response = ApiFactory.createApiService().unfollow(RequestBodyFactory.create(params))
                if (!response.success) {
                    view.showToast(R.string.follow_cancel_fail)
                    // On failure, the local status, the database row and the cache stay as they
                    // were.
                    return@launch
                }
                // After an unfollow the row is updated in place with status "registered", not
                // deleted.
                contactUser.status = "registered"
                updateContactUser(contactUser)
                ContactCache.getInstance().remove(contactUser.uid)
                view.showToast(R.string.follow_cancel_success)
                // Reloads the list from the database after an unfollow; the follow branch does not
                // reload.
                getContactList()
            } else {
                val response = ApiFactory.createApiService().follow(RequestBodyFactory.create(params))
                if (!response.success) {
                    view.showToast(R.string.follow_fail)
                    return@launch
                }
                contactUser.status = "followed"
                // The database is updated first, then ContactCache, so both match the server's new
                // follow state.
                updateContactUser(contactUser)
                ContactCache.getInstance().putContact(contactUser)
                view.showToast(R.string.follow_success)
            }
        }
    }

    private suspend fun updateContactUser(contactUser: ContactUser) {
        withContext(Dispatchers.IO) {
            AppDatabase.getInstance().contactUserDao.update(contactUser)
        }
    }
}
