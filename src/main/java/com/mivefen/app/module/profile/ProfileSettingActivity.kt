/*
 * Drives the contact settings screen for the user id passed in the "uid" extra. From here the user
 * can open a note editor, unfollow after a confirm dialog, and toggle a blacklist switch. Turning
 * the blacklist on needs confirmation, while turning it off goes straight to the presenter.
 * initData wires the listeners and then asks the presenter to load the contact's status.
 * updateFollowButton and setBlacklistChecked are public so that state can be pushed back into the
 * view.
 */
package com.mivefen.app.module.profile

import android.app.Activity
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import com.mivefen.app.R
import com.mivefen.app.module.base.VActivity
import com.mivefen.app.module.note.ContactNoteActivity
import com.mivefen.app.navigation.ActivityIntentBuilder
import com.mivefen.app.util.DialogUtils
import com.mivefen.app.widget.myswitch.MySwitch

class ProfileSettingActivity : VActivity<ProfileSettingPresenter>() {

    private var blacklistDialog: AlertDialog? = null
    private var deleteDialog: AlertDialog? = null
    private val toolbar by lazy { findViewById<Toolbar>(R.id.toolbar)!! }
    private val setNoteBtn by lazy { findViewById<View>(R.id.setNoteBtn)!! }
    private val followContainer by lazy { findViewById<View>(R.id.followContainer)!! }
    private val black_switch by lazy { findViewById<MySwitch>(R.id.black_switch)!! }
    private val func_button_text by lazy { findViewById<TextView>(R.id.func_button_text)!! }
    override fun getLayoutId() = R.layout.activity_contact_profile_setting

    override fun initData(savedInstanceState: Bundle?) {

        toolbar.setNavigationOnClickListener { finish() }
        // Read once here; the note and unfollow listeners below capture this value.
        val uid = intent.getStringExtra("uid")

        setNoteBtn.setOnClickListener {
            ContactNoteActivity.start(this, uid)
        }
        followContainer.setOnClickListener {
            showDeleteDialog(this, uid)
        }

        // The branch reads the state the switch holds after the click. Turning it on opens a
        // confirmation dialog first, and turning it off updates the presenter at once.
        black_switch.setOnClickListener {
            Log.d("ProfileSettingActivity", "initData: ${black_switch.isChecked}")
            if (black_switch.isChecked) {
                showBlacklistDialog(this)
            } else {
                presenter.updateBlacklist(black_switch.isChecked)
            }
        }

        presenter.initContactStatus(uid)
    }

    /**
     * The hint is filled with the contact's name. Cancel puts the switch back to unchecked, so an
     * unconfirmed blacklist never reaches the presenter; confirm keeps it checked and sends true.
     */
    private fun showBlacklistDialog(activity: ProfileSettingActivity) {
        val s = String.format(
            getString(R.string.add_blacklist_hint),
            activity.presenter.contactUser?.name
        )
        // The dialog is stored in a field because the listeners below read that field when
        // clicked, after this assignment, to dismiss it.
        activity.blacklistDialog = DialogUtils.showRepeatSendDialog(activity, s,
            View.OnClickListener {
                activity.black_switch.isChecked = false
                activity.blacklistDialog?.dismiss()
            }, View.OnClickListener {
                activity.black_switch.isChecked = true
                activity.presenter.updateBlacklist(true)
                activity.blacklistDialog?.dismiss()
            })
    }

    /**
     * Cancel only closes the dialog; confirm asks the presenter to stop following uid and then
     * closes it.
     */
    private fun showDeleteDialog(activity: ProfileSettingActivity, uid: String) {
        activity.deleteDialog = DialogUtils.showRepeatSendDialog(activity,
            activity.getString(R.string.confirm_delete),
            View.OnClickListener {
                activity.deleteDialog?.dismiss()
            }, View.OnClickListener {
                activity.presenter.cancelFollow(uid)
                activity.deleteDialog?.dismiss()
            })
    }

    override fun createPresenter(): ProfileSettingPresenter {
        return ProfileSettingPresenter()
    }


    companion object {
        /**
         * The id goes under "uid", the key initData reads back.
         */
        fun start(activity: Activity, uid: String) {
            ActivityIntentBuilder.create()
                .putExtraString("uid", uid)
                .activity(activity)
                .target(ProfileSettingActivity::class.java)
                .start()
        }
    }

    /**
     * When show is false the follow area is hidden whatever the status. When it is shown and the
     * status is 0, the label turns gray and the area stops taking touch clicks, so the unfollow
     * dialog cannot open. Other status values leave colour and clickability as they were.
     */
    fun updateFollowButton(show: Boolean, followStatus: Int) {
        if (show) {
            followContainer.visibility = View.VISIBLE
            when (followStatus) {
                0 -> {
                    func_button_text.setTextColor(resources.getColor(R.color.gray_text))
                    followContainer.isClickable = false
                }
            }
        } else {
            followContainer.visibility = View.GONE
        }

    }

    fun setBlacklistChecked(checked: Boolean) {

        black_switch.isChecked = checked
    }
}
