/*
 * Shows search results in a RecyclerView and routes clicks to the matching detail screen. The host
 * calls onNewKeyword, which stores the keyword and asks the presenter to search. The results
 * passed to notifySearchResult are kept for click lookup, and the fragment then shows either the
 * no-result hint or the adapter filled with the keyword and list. Clicking a footer item switches
 * the category, tells the host activity through CategorySearch, and searches again with the same
 * text.
 */
package com.mivefen.app.module.search

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mivefen.app.AppIds
import com.mivefen.app.R
import com.mivefen.app.bean.Chat
import com.mivefen.app.bean.ContactUser
import com.mivefen.app.bean.Message
import com.mivefen.app.module.base.BaseFragment
import com.mivefen.app.module.home.chat.ChatDetailActivity
import com.mivefen.app.module.home.contact.ContactInfoActivity
import com.mivefen.app.module.home.pay.PayDetailActivity
import com.mivefen.app.module.home.task.TaskDetailActivity
import com.mivefen.app.util.KeyboardUtils

class SearchResultFragment : BaseFragment(), SearchResultAdapter.OnItemClickListener {
    /**
     * Starts as the ALL type with empty text. onNewKeyword replaces it, and a footer click changes
     * its type.
     */
    private var keyword: SearchKeyword = SearchKeyword(TYPE.ALL, "")
    override fun createPresenter(): SearchResultPresenter {
        return SearchResultPresenter()
    }

    /**
     * Null until initData creates it. While it is null, notifySearchResult stores results but
     * skips setData.
     */
    private var adapter: SearchResultAdapter? = null


    override fun initData(savedInstanceState: Bundle?) {
        Log.d(
            "SearchResultFragment", "initData() called with: savedInstanceState = " + savedInstanceState
        )
        var recyclerView: RecyclerView = requireView().findViewById(AppIds.ViewIds.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(context)
        adapter = SearchResultAdapter(requireContext())
        adapter!!.setListener(this)
        recyclerView.adapter = adapter
    }

    override fun onItemClick(view: View, position: Int) {
        KeyboardUtils.hideSoftInput(activity)
        // dispatch by the kind of the clicked result
        val data = results?.get(position)
        if (data is ContactUser) {
            // Needs the activity as a Context, so nothing is launched once the fragment is
            // detached.
            activity?.run { ContactInfoActivity.launch(this, data.uid) }
        } else if (data is SearchContent.ChatContent) {
            (getPresenter<SearchResultPresenter>()).openChatGroup(data.message)
        } else if (data is SearchContent.PayContent) {
            data.pay.run {
                PayDetailActivity.start(activity, payId, msgId)
            }
        } else if (data is SearchContent.ChatGroup) {
            ChatDetailActivity.start(activity, data.chat)
        } else if (data is SearchContent.TaskContent) {
           data.task.run {
               TaskDetailActivity.start(activity, taskId, msgId)
           }
        } else if (data is SearchListItem.Foot) {
            // The type is stored so later hint text and adapter data use it, and then the same
            // text is searched in that category. The cast throws unless the host activity
            // implements CategorySearch.
            keyword.type = data.type
            (activity as CategorySearch).onCategorySelected(data.type)
            (getPresenter<SearchResultPresenter>()).search(keyword.type, keyword.content)
        }else
            Log.d("SearchResultFragment", "onItemClick: "+data)
    }

    /**
     * Implemented by the host activity, which is notified when a footer item switches the search
     * category.
     */
    interface CategorySearch {
        fun onCategorySelected(type: TYPE)
    }

    fun onNewKeyword(keyword: SearchKeyword) {
        Log.d("SearchResultFragment", "onNewKeyword() called with: keyword = " + keyword)
        // Stored before searching so the hint and adapter receive the keyword together with its
        // results.
        this.keyword = keyword
        (getPresenter<SearchResultPresenter>()).search(keyword.type, keyword.content)
    }

    /**
     * Starts the chat screen at the given message. It does nothing when the fragment has no
     * activity.
     */
    fun openChatDetail(chat: Chat, message: Message) {
        activity?.run {
            ChatDetailActivity.startAtMessage(this, chat, message)
        }
    }

    /**
     * Indexed by adapter position in onItemClick. It holds contacts, SearchContent items and
     * footers, hence the type Any.
     */
    private var results: List<Any>? = null


    fun notifySearchResult(list: List<Any>) {
        Log.d("SearchResultFragment", "notifySearchResult: " + list)
        this.results = list
        // With no results, the list is hidden and the hint shows the searched text through
        // String.format.
        if (list.isEmpty()) {
            requireView().findViewById<TextView>(AppIds.ViewIds.noResultView).run {
                visibility = View.VISIBLE
                requireView().findViewById<RecyclerView>(AppIds.ViewIds.recyclerView).visibility = View.GONE
                text = String.format(getString(R.string.no_search_result_hint), keyword.content)
            }
        } else {
            requireView().findViewById<TextView>(AppIds.ViewIds.noResultView).run {
                visibility = View.GONE
                requireView().findViewById<RecyclerView>(AppIds.ViewIds.recyclerView).visibility = View.VISIBLE
                adapter?.run {
                    setData(keyword, list)
                }
            }
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_search_result
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    companion object
}
