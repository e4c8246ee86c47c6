/*
 * Shows the messages one member sent in a chat, as a list where tapping a message opens the chat
 * at that message. start passes the chat and member as parcelable extras. bindUI reads them, sets
 * up the toolbar and list, and gives the adapter an avatar map holding that member's uid and
 * avatar. initData asks SearchMemberPresenter for the messages, which come back through
 * showResult; a null or empty result switches to a hint that names the member.
 */
package com.mivefen.app.module.record.member;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.mivefen.app.R;
import com.mivefen.app.bean.Chat;
import com.mivefen.app.bean.Member;
import com.mivefen.app.bean.Message;
import com.mivefen.app.module.base.VActivity;
import com.mivefen.app.module.home.chat.ChatDetailActivity;
import com.mivefen.app.module.record.RecordMessageAdapter;
import com.mivefen.app.navigation.ActivityIntentBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchMemberActivity extends VActivity implements RecordMessageAdapter.OnMessageClickListener {
    private RecordMessageAdapter adapter;
    private Chat chat;
    /**
     * Taken from chat in bindUI and used as the query key in initData.
     */
    private String chatId;
    private Member creator;
    @BindView(R.id.no_search)
    TextView mNoSearch;
    @BindView(R.id.result)
    RecyclerView mSearchResult;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @Override
    public int getLayoutId() {
        return R.layout.activity_member_message_activity;
    }

    @Override
    public Object createPresenter() {
        return newPresenter();
    }

    @Override
    public void bindUI(View view) {
        super.bindUI(view);
        Intent intent = getIntent();
        // Precondition: the intent must carry both the chat_arg and creator_arg extras, as start
        // puts them. Neither value is null-checked before it is dereferenced.
        this.chat = (Chat) intent.getParcelableExtra("chat_arg");
        this.chatId = this.chat.getChatId();
        this.creator = (Member) intent.getParcelableExtra("creator_arg");
        setSupportActionBar(this.mToolbar);
        this.mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchMemberActivity.this.finish();
            }
        });
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
        this.adapter = new RecordMessageAdapter(this, this);
        this.mSearchResult.setLayoutManager(new LinearLayoutManager(this));
        this.mSearchResult.setAdapter(this.adapter);
        // The map holds one entry, the creator's uid mapped to their avatar, which matches the
        // single creator the list is queried for.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put(this.creator.uid, this.creator.avatar);
        this.adapter.setAvatarMap(hashMap);
    }

    /**
     * Relies on chatId and creator having been set in bindUI. The query result arrives later
     * through showResult.
     */
    @Override
    public void initData(Bundle bundle) {
        ((SearchMemberPresenter) getPresenter()).searchMessages(this.chatId, this.creator.uid);
    }

    /**
     * keyword is passed to the adapter unchanged, and SearchMemberPresenter supplies the member's
     * uid for it.
     */
    public void showResult(List<Message> list, String keyword) {
        // A null list and an empty list both lead to the hint, for example when the member has no
        // messages in this chat.
        if (list == null || list.size() == 0) {
            showEmpty(this.creator.name);
            return;
        }
        // The hint and the list swap so only one shows.
        this.mNoSearch.setVisibility(View.GONE);
        this.mSearchResult.setVisibility(View.VISIBLE);
        // The adapter receives a fresh ArrayList, so it does not share the caller's list.
        this.adapter.updateMessages(new ArrayList<>(list), keyword);
    }

    public void showEmpty(String name) {
        this.mNoSearch.setVisibility(View.VISIBLE);
        this.mSearchResult.setVisibility(View.GONE);
        // the name is inserted into HTML, so it is escaped first
        String safeName = name == null ? null : TextUtils.htmlEncode(name);
        // search_hint is formatted with the name as its only argument, then parsed by
        // Html.fromHtml so that markup in the resource renders.
        this.mNoSearch.setText(Html.fromHtml(String.format(getString(R.string.search_hint), safeName)));
    }

    @Override
    public void onMessageClick(Message message, int position) {
        // Opens the chat detail positioned at this message, identified by its msgId.
        ChatDetailActivity.startAtMessageId(this, this.chat, message.msgId);
    }

    public SearchMemberPresenter newPresenter() {
        return new SearchMemberPresenter();
    }

    /**
     * These extra keys must match the ones bindUI reads.
     */
    public static void start(Activity activity, Chat chat, Member member) {
        ActivityIntentBuilder.create().activity(activity).putExtraParcelable("chat_arg", chat).putExtraParcelable("creator_arg", member).target(SearchMemberActivity.class).start();
    }
}
