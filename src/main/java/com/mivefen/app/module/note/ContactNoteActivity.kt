/*
 * Shows and edits a contact's note for the uid passed in the start intent. initData asks the
 * presenter to load that contact, and fillNoteInfo then fills the three fields and sets up the
 * save button, which copies the trimmed text into presenter.contactUser before calling
 * presenter.saveContactNote. A card picked from the picture list comes back through
 * onActivityResult, which shows the local file at once and passes its path to
 * presenter.updateCallingCard. showCallingCardUrl shows a card from a URL instead.
 */
package com.mivefen.app.module.note

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import com.bumptech.glide.Glide
import com.mivefen.app.R
import com.mivefen.app.bean.Picture
import com.mivefen.app.module.base.VActivity
import com.mivefen.app.module.pic.PictureListActivity
import com.mivefen.app.navigation.ActivityIntentBuilder
import com.mivefen.app.util.GlideHelper
import java.io.File

/**
 * A contact's note: alias, and for a followed contact also mobile, description and calling card.
 */
class ContactNoteActivity : VActivity<ContactNotePresenter>() {

    /**
     * Each view is looked up on first use, so none may be read before the layout is set, and the
     * !! turns a missing id into an exception rather than a null.
     */
    private val aliasEdit by lazy { findViewById<EditText>(R.id.note_alias)!! }
    private val mobileEdit by lazy { findViewById<EditText>(R.id.note_mobile)!! }
    private val descEdit by lazy { findViewById<EditText>(R.id.note_desc)!! }
    private val cardImage by lazy { findViewById<ImageView>(R.id.note_card)!! }

    override fun getLayoutId() = R.layout.activity_contact_note

    override fun createPresenter() = ContactNotePresenter()

    override fun initData(savedInstanceState: Bundle?) {
        findViewById<Toolbar>(R.id.toolbar)!!.setNavigationOnClickListener { finish() }
        cardImage.setOnClickListener { PictureListActivity.start(this, "card", 1, true, false, REQUEST_CARD) }
        // getStringExtra gives null if the activity was started without a uid, and that null is
        // passed on unchanged.
        presenter.refreshContactNote(intent.getStringExtra("uid"))
    }

    fun setExtrasVisible(visible: Boolean) {
        // GONE rather than INVISIBLE, so the hidden extras take no room in the layout.
        findViewById<View>(R.id.note_extras)!!.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /** Called once the contact is loaded, so saving only starts from then on. */
    fun fillNoteInfo(alias: String?, mobile: String?, desc: String?) {
        aliasEdit.setText(alias)
        mobileEdit.setText(mobile)
        descEdit.setText(desc)
        // A second call replaces the earlier listener, so at most one save handler exists.
        findViewById<View>(R.id.note_save)!!.setOnClickListener {
            // The edits are written into the presenter's own contactUser object before saving, and
            // trimming saves a field of only spaces as an empty string.
            presenter.contactUser.apply {
                noteName = aliasEdit.text.toString().trim()
                phoneNumber = mobileEdit.text.toString().trim()
                this.desc = descEdit.text.toString().trim()
            }
            presenter.saveContactNote()
        }
    }

    fun showCallingCardUrl(url: String) {
        Glide.with(this).load(GlideHelper.chatImageUrl(url)).into(cardImage)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A different request code or a cancelled pick is ignored.
        if (requestCode != REQUEST_CARD || resultCode != RESULT_OK) return
        // Only the first returned picture is used; a missing intent, list or path returns here
        // with nothing changed.
        val path = data?.getParcelableArrayListExtra<Picture>("picture")?.firstOrNull()?.path ?: return
        Glide.with(this).load(File(path)).into(cardImage)
        presenter.updateCallingCard(path)
    }

    companion object {
        private const val REQUEST_CARD = 170

        /**
         * The uid extra is read back in initData under the same key.
         */
        fun start(activity: Activity, uid: String) {
            ActivityIntentBuilder.create()
                .putExtraString("uid", uid)
                .activity(activity)
                .target(ContactNoteActivity::class.java)
                .start()
        }
    }
}
