/*
 * Runs a keyword search over the messages of one chat and shows the matches, or a panel of search
 * categories while the box is empty. The chat and its member list come in as intent extras set by
 * start. Each edit of the search box, and the keyboard's search key, asks the presenter to search.
 * Results come back through showSearchResults or showEmptyResult, which both drop answers for a
 * keyword the box no longer holds. Tapping a match opens the chat at that message, and the panel
 * buttons open member, task, pay and date search screens.
 */
package com.mivefen.app.module.record;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.mivefen.app.R;
import com.mivefen.app.bean.Chat;
import com.mivefen.app.bean.Member;
import com.mivefen.app.bean.Message;
import com.mivefen.app.module.base.VActivity;
import com.mivefen.app.module.group.GroupMemberSelectActivity;
import com.mivefen.app.module.home.chat.ChatDetailActivity;
import com.mivefen.app.module.record.date.SearchDateActivity;
import com.mivefen.app.navigation.ActivityIntentBuilder;
import com.mivefen.app.util.ToastUtils;
import com.mivefen.app.widget.LeSearchView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RecordSearchActivity extends VActivity<RecordSearchPresenter> implements TextWatcher, TextView.OnEditorActionListener, RecordMessageAdapter.OnMessageClickListener {

    @Override
    public RecordSearchPresenter createPresenter() {
        return new RecordSearchPresenter();
    }

    @BindView(R.id.searchView)
    LeSearchView mSearchView;
    @BindView(R.id.result)
    RecyclerView mSearchResult;
    @BindView(R.id.no_search)
    TextView mNoSearch;
    @BindView(R.id.search_content)
    RelativeLayout mSearchContent;

    private Chat chat;
    private ArrayList<Member> members;
    private RecordMessageAdapter adapter;
    private InputMethodManager imm;
    private String chatId;
    private HashMap<String, String> avatarMap = new HashMap<>();

    @Override
    public int getLayoutId() {
        return R.layout.record_search_activity;
    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);
        Intent intent = getIntent();
        // These extras use the keys that start writes, and both are used at once below, so this
        // screen must be launched with both set.
        chat = intent.getParcelableExtra("chat_key");
        chatId = chat.getChatId();
        members = intent.getParcelableArrayListExtra("member_arg");
        mSearchView.setCursorColor(getResources().getColor(R.color.text_color_1));
        mSearchView.setOnTextChangedListener(this);
        mSearchView.setOnEditorActionListener(this);
        adapter = new RecordMessageAdapter(this, this);
        mSearchResult.setLayoutManager(new LinearLayoutManager(this));
        mSearchResult.setAdapter(adapter);
        // avatarMap maps each member's uid to an avatar and is handed to the adapter; if a uid
        // appears twice, the last avatar wins.
        for (Member member : members) {
            avatarMap.put(member.uid, member.avatar);
        }
        adapter.setAvatarMap(avatarMap);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    public void initData(Bundle bundle) {

    }

    @OnClick(R.id.cancel_pick)
    public void cancel() {
        finish();
    }

    public static void start(Activity activity, Chat chat, ArrayList<Member> members) {
        ActivityIntentBuilder.create()
                .activity(activity)
                .target(RecordSearchActivity.class)
                .putExtraParcelable("chat_key", chat)
                .putExtraParcelableList("member_arg", members)
                .start();
    }

    @Override
    protected void onDestroy() {
        // The keyboard is hidden while the search view still has its window token, before
        // super.onDestroy runs.
        imm.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);
        super.onDestroy();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (EditorInfo.IME_ACTION_SEARCH == actionId) {
            performSearch();
        }
        // Returning false lets the default editor handling also process the action.
        return false;
    }

    private void performSearch() {
        // An empty box shows a centered hint instead of sending a search.
        if (TextUtils.isEmpty(mSearchView.getText())) {
            ToastUtils.showCentered(R.string.no_content_hint);
            return;
        }
        getPresenter().searchMessages(chatId, mSearchView.getText().toString());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Clearing the box hides both result views and brings back the category panel; no search
        // is sent for an empty keyword.
        if (TextUtils.isEmpty(s.toString())) {
            mNoSearch.setVisibility(View.GONE);
            mSearchResult.setVisibility(View.GONE);
            mSearchContent.setVisibility(View.VISIBLE);
        } else {
            // Each edit sends a search, so several can be in flight at once, and the keyword check
            // in showSearchResults keeps only the one that matches the box. Example: typing "ab"
            // then "abc" sends two searches, and if the answer for "ab" arrives last it is
            // ignored.
            getPresenter().searchMessages(chatId, mSearchView.getText().toString());
        }
    }

    public void showSearchResults(List<Message> messages, String keyword) {
        // Results for a keyword that no longer matches the box are dropped. Null and empty both
        // count as no result. Non-empty results are copied before reaching the adapter.
        if (!TextUtils.equals(keyword, mSearchView.getText().toString())) {
            return;
        }
        if (messages == null || messages.size() == 0) {
            showEmptyResult(keyword);
            return;
        }
        mNoSearch.setVisibility(View.GONE);
        mSearchContent.setVisibility(View.GONE);
        mSearchResult.setVisibility(View.VISIBLE);
        adapter.updateMessages(new ArrayList<>(messages), keyword);
    }

    public void showEmptyResult(String keyword) {
        // This is the same stale-keyword guard used in showSearchResults.
        if (!TextUtils.equals(keyword, mSearchView.getText().toString())) {
            return;
        }
        mNoSearch.setVisibility(View.VISIBLE);
        mSearchContent.setVisibility(View.GONE);
        mSearchResult.setVisibility(View.GONE);
        // The keyword is HTML-escaped before it goes into the string that Html.fromHtml parses, so
        // a character like < in it shows as text instead of markup.
        mNoSearch.setText(Html.fromHtml(String.format(getString(R.string.search_hint), TextUtils.htmlEncode(keyword))));
    }

    @OnClick(R.id.group_member)
    public void searchByMember() {
        GroupMemberSelectActivity.start(this, chat, members, 10103);
    }

    @OnClick(R.id.task)
    public void searchByTask() {
        // Each picker starts with its own request code; SearchTaskPayActivity gets true for task
        // search and false for pay search.
        SearchTaskPayActivity.start(this, chat, 10104, true);
    }

    @OnClick(R.id.pay)
    public void searchByPay() {
        SearchTaskPayActivity.start(this, chat, 10105, false);
    }

    @OnClick(R.id.time)
    public void searchByTime() {
        SearchDateActivity.start(this, chat);
    }

    @Override
    public void onMessageClick(Message message, int position) {
        imm.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);
        // The keyboard is hidden first so it does not stay open over the chat screen.
        ChatDetailActivity.startAtMessage(this, chat, message);
    }

    @Override
    public void showToast(int res) {
        ToastUtils.showCentered(res);
    }

    @Override
    public void showToast(String msg) {
        ToastUtils.show(msg);
    }
}
