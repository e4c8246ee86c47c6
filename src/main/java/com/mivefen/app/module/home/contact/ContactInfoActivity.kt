/*
 * Shows one contact's profile screen, identified by the uid extra that Launcher.launch sets.
 * initData registers with EventBus, wires the toolbar, more and note buttons, and asks the
 * presenter to load the contact. The update methods then fill in the name, tag, avatar and action
 * button. The bus registration lasts until onDestroy. During that time, ContactChange events for
 * this uid reload the data, and FollowStatus events rebuild the action button.
 */
package com.mivefen.app.module.home.contact

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.mivefen.app.R
import com.mivefen.app.bean.Chat
import com.mivefen.app.event.ContactEvents
import com.mivefen.app.module.base.VActivity
import com.mivefen.app.module.home.chat.ChatDetailActivity
import com.mivefen.app.module.note.ContactNoteActivity
import com.mivefen.app.module.profile.ProfileSettingActivity
import com.mivefen.app.navigation.ActivityIntentBuilder
import com.mivefen.app.widget.AvatarView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ContactInfoActivity : VActivity<ContactInfoPresenter>() {

    /**
     * Returns a fresh ContactInfoPresenter; the rest of this class casts getPresenter() back to
     * that type.
     */
    override fun createPresenter(): Any {
        return newPresenter()
    }

    override fun initData(savedInstanceState: Bundle?) {
        // This is paired with the unregister in onDestroy. Without that pairing, the bus would
        // keep delivering to, and holding, a destroyed activity.
        EventBus.getDefault().register(this)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setNavigationOnClickListener { v -> finish() }
        // The uid may be null if the extra is missing. The same value is passed to the presenter
        // and to both button targets.
        val uid = intent.getStringExtra("uid")
        (getPresenter() as ContactInfoPresenter).initContactUser(uid)
        findViewById<ImageView>(R.id.contact_more).setOnClickListener { v: View? ->
                ProfileSettingActivity.start(this, uid)
        }
        findViewById<TextView>(R.id.setNoteBtn).setOnClickListener { v ->
            ContactNoteActivity.start(this, uid)
        }
    }

    fun setContactName(name: String) {
        val viewById = findViewById<TextView>(R.id.contactName)
        viewById.text = name
    }

    fun updateContactTag(tag: String?) {
        // Kotlin's nullable equals returns false for null, so a null tag or any value other than
        // "entity" hides the label.
        if (tag.equals("entity")) findViewById<TextView>(R.id.contactTag).visibility = View.VISIBLE else findViewById<TextView>(R.id.contactTag).visibility = View.GONE
    }

    /**
     * Each call replaces the icon, text and click listener, so the button always acts on the last
     * follow state passed in.
     */
    fun updateFuncButton(isFriend: Boolean) {
        Log.d("ContactInfoActivity", "notifyFuncStatus: $isFriend")
        if (isFriend) {
            val drawable = getDrawable(R.drawable.addressbook_icon_message)
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to 42 by
            // 42 first; without bounds the icon would not be drawn.
            drawable?.setBounds(0, 0, 42, 42)
            findViewById<TextView>(R.id.func_button_text).setCompoundDrawables(drawable, null, null, null)
            findViewById<TextView>(R.id.func_button_text).compoundDrawablePadding = 10
            findViewById<TextView>(R.id.func_button_text).setText(R.string.send_message)
            // A friend gets a chat action handled by the presenter; a non-friend gets the follow
            // action below.
            findViewById<LinearLayout>(R.id.func_button).setOnClickListener { v ->
                    (getPresenter() as ContactInfoPresenter).createSingleChat()
            }
        } else {
            val drawable = getDrawable(R.drawable.addressbook_icon_followfriends)
            drawable?.setBounds(0, 0, 42, 42)
            findViewById<TextView>(R.id.func_button_text).setCompoundDrawables(drawable, null, null, null)
            findViewById<TextView>(R.id.func_button_text).compoundDrawablePadding = 10
            findViewById<TextView>(R.id.func_button_text).setText(R.string.follow_contact)
            findViewById<LinearLayout>(R.id.func_button).setOnClickListener { v ->
                    (getPresenter() as ContactInfoPresenter).followContactUser()
            }
        }
    }

    fun newPresenter(): ContactInfoPresenter {
        return ContactInfoPresenter()
    }

    /**
     * Delivered on the main thread, so the views can be touched directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onContactInfoChange(contact: ContactEvents.ContactChange) {
        Log.d("ContactInfoActivity", "onContactInfoChange: ${contact.uid}")
        // Only a change to the contact shown here reloads the screen.
        if(TextUtils.isEmpty(contact.uid) || contact.uid != intent.getStringExtra("uid")) return
        (getPresenter() as ContactInfoPresenter).initContactUser(contact.uid)
    }

    /**
     * Unlike ContactChange, this event carries no uid, so any FollowStatus post updates this
     * screen's button.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFollowStatusChange(followStatus: ContactEvents.FollowStatus) {
        updateFuncButton(followStatus.follow)
    }

    /**
     * Stops the event delivery started in initData.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_contact_info
    }

    /**
     * Finishing here takes this screen off the back stack once the chat opens.
     */
    fun openChat(chat: Chat) {
        ChatDetailActivity.start(this, chat)
        finish()
    }

    fun showAvatar(url: String?, name: String, key: Long) {
        Log.d("ContactInfoActivity", "showContactAvatar() called with: url = $url, name = $name, key = $key")
        findViewById<AvatarView>(R.id.avatar).setAvatarUrlWithTimestamp("user", url, name, key, R.drawable.invite_icon_avatar)
    }

    companion object Launcher {
        /**
         * Stores uid under the same extra key that initData and onContactInfoChange read back.
         */
        fun launch(activity: Activity, uid: String) {
            ActivityIntentBuilder.create().putExtraString("uid", uid)
                    .activity(activity)
                    .target(ContactInfoActivity::class.java)
                    .start()
        }
    }
}
