/*
 * Runs a search screen where the user picks a category and types a keyword. The category comes
 * from one of five tappable views, the "type" extra, or the CategorySearch callback. It is held in
 * type, which defaults to ALL. Each text change with non-empty trimmed text shows the result
 * container and lazily adds a SearchResultFragment. The keyword is then posted to that fragment
 * together with the current type. Empty text hides the fragment without dropping it. The soft
 * keyboard is opened shortly after setup and hidden on pause and on finish.
 */
package com.mivefen.app.module.search

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import com.mivefen.app.R
import com.mivefen.app.module.base.VActivity
import com.mivefen.app.navigation.ActivityIntentBuilder
import com.mivefen.app.util.KeyboardUtils
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import java.io.Serializable

class SearchActivity : VActivity<SearchPresenter>(), TextWatcher, View.OnClickListener,
    SearchResultFragment.CategorySearch {

    private var resultFragment: SearchResultFragment? = null
    /**
     * Readable from outside but changed only through onCategorySelected.
     */
    var type: TYPE = TYPE.ALL
        private set
    /**
     * Used to defer keyword delivery to a later turn of the main thread's loop.
     */
    private val handler = Handler()
    private val toolbar by lazy { findViewById<Toolbar>(R.id.toolbar)!! }
    private val friend by lazy { findViewById<View>(R.id.friend)!! }
    private val group_chat by lazy { findViewById<View>(R.id.group_chat)!! }
    private val chat_content by lazy { findViewById<View>(R.id.chat_content)!! }
    private val payTv by lazy { findViewById<View>(R.id.payTv)!! }
    private val missionTv by lazy { findViewById<View>(R.id.missionTv)!! }
    private val searchView by lazy { findViewById<EditText>(R.id.searchView)!! }
    private val deleteIcon by lazy { findViewById<View>(R.id.deleteIcon)!! }
    private val search_category by lazy { findViewById<TextView>(R.id.search_category)!! }
    private val container by lazy { findViewById<View>(R.id.container)!! }

    override fun createPresenter(): SearchPresenter {
        return SearchPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_search
    }

    override fun initData(savedInstanceState: Bundle?) {
        toolbar.setNavigationOnClickListener { finish() }
        friend.setOnClickListener(this)
        group_chat.setOnClickListener(this)
        chat_content.setOnClickListener(this)
        payTv.setOnClickListener(this)
        missionTv.setOnClickListener(this)
        searchView.addTextChangedListener(this)
        // Requests the keyboard 200 ms after setup rather than at once.
        searchView.postDelayed({ KeyboardUtils.showSoftInput(searchView) }, 200)
        deleteIcon.setOnClickListener {
            // Clearing the text goes through onTextChanged with an empty keyword, which hides the
            // results and this icon.
            searchView.setText("")
        }
        // Only a TYPE value is applied; with no extra, type stays ALL and the category label is
        // left as the layout has it.
        val typeExtra: Serializable? = intent.getSerializableExtra("type")
        if (typeExtra != null && typeExtra is TYPE) {
            onCategorySelected(typeExtra)
        }

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.friend -> onCategorySelected(TYPE.CONTACT)
            R.id.group_chat -> onCategorySelected(TYPE.GROUP_CHAT)
            R.id.chat_content -> onCategorySelected(TYPE.GROUP_CHAT_CONTENT)
            R.id.payTv -> onCategorySelected(TYPE.PAY)
            R.id.missionTv -> onCategorySelected(TYPE.MISSION)
        }
    }

    /**
     * Also reached through SearchResultFragment.CategorySearch. It does not re-run the search; the
     * new type applies from the next keyword. For ALL the label text is left unchanged, but the
     * label is still made visible and the hint is cleared.
     */
    override fun onCategorySelected(type: TYPE) {
        this.type = type
        when (type) {
            TYPE.CONTACT -> search_category.text = getString(R.string.friend)
            TYPE.GROUP_CHAT -> search_category.text = getString(R.string.group_chat)
            TYPE.GROUP_CHAT_CONTENT -> search_category.text = getString(R.string.chat_content)
            TYPE.PAY -> search_category.text = getString(R.string.pay_detail)
            TYPE.MISSION -> search_category.text = getString(R.string.mission)
            else -> {

            }
        }
        search_category.visibility = View.VISIBLE
        searchView.hint = ""
    }

    override fun onPause() {
        super.onPause()
        KeyboardUtils.hideSoftInput(this)
    }

    override fun finish() {
        super.finish()
        KeyboardUtils.hideSoftInput(this)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Trimming makes whitespace-only input count as empty, so typing only spaces hides the
        // results.
        val keyword = s.toString().trim()
        Log.d("SearchActivity", "onTextChanged: $keyword")
        if (!TextUtils.isEmpty(keyword)) {
            container.visibility = View.VISIBLE
            deleteIcon.visibility = View.VISIBLE
            // The first non-empty keyword adds the fragment; later ones show it again in case an
            // emptied field hid it.
            if (resultFragment == null) {
                resultFragment = SearchResultFragment()

                supportFragmentManager.beginTransaction()
                    .add(R.id.container, resultFragment!!)
                    .commitAllowingStateLoss()
            } else {
                supportFragmentManager.beginTransaction().show(resultFragment!!).commitAllowingStateLoss()
            }
            // commit only schedules the transaction on the main thread, so posting afterwards lets
            // the add run before the keyword arrives. type is read when the post runs: typing "ab"
            // with CONTACT selected delivers SearchKeyword(CONTACT, "ab").
            handler.post {
                resultFragment?.onNewKeyword(SearchKeyword(type, keyword))
            }

        } else {
            container.visibility = View.GONE
            deleteIcon.visibility = View.GONE
            // The reference is kept, so the next keyword shows and reuses this fragment.
            resultFragment?.let {
                supportFragmentManager.beginTransaction()
                    .hide(it)
                    .commitAllowingStateLoss()
            }
        }
    }

    override fun afterTextChanged(s: Editable?) {

    }

    companion object {

        /**
         * No extra is passed, so the screen opens with type ALL.
         */
        fun openSearch(activity: Activity) {
            ActivityIntentBuilder.create()
                .activity(activity)
                .target(SearchActivity::class.java)
                .start()
        }

        /**
         * The type goes under "type", which initData reads and applies as the starting category.
         */
        fun openSearchWithType(activity: Activity, type: TYPE) {
            ActivityIntentBuilder.create()
                .putExtraSerializable("type", type)
                .activity(activity)
                .target(SearchActivity::class.java)
                .start()
        }
    }
}
