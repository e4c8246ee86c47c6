/*
 * Lists the files shared in one chat and filters them by a typed keyword. bindUI registers for
 * EventBus events, reads the chat id and hooks this activity to the search box for text changes
 * and the search key. initData asks ChatFileSearchPresenter for the chat's files, and showFiles
 * stores them as allFiles and shows them or an empty state. Searches filter allFiles in memory, so
 * no new load is made per keyword. Download events for video files open the file once it arrives.
 */
package com.mivefen.app.module.record.file;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.mivefen.app.R;
import com.mivefen.app.bean.Message;
import com.mivefen.app.event.StateEvent;
import com.mivefen.app.module.base.VActivity;
import com.mivefen.app.navigation.ActivityIntentBuilder;
import com.mivefen.app.util.FileUtils;
import com.mivefen.app.util.ToastUtils;
import com.mivefen.app.widget.LeSearchView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChatFileManagerActivity extends VActivity implements TextWatcher, TextView.OnEditorActionListener {
    @BindView(R.id.result)
    RecyclerView      mSearchResult;
    @BindView(R.id.no_search)
    TextView          mNoSearch;
    @BindView(R.id.searchView)
    LeSearchView      mSearchView;
    @BindView(R.id.empty_view)
    RelativeLayout    mEmptyView;
    @BindView(R.id.empty_icon)
    ImageView mEmptyIcon;
    @BindView(R.id.empty_text)
    TextView mEmptyText;

    private                ChatFileAdapter adapter;
    private                String          chatId;
    /**
     * Full file list from the last showFiles call; every search filters this list, and clearing
     * the box shows it again.
     */
    private ArrayList<Message> allFiles = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_task_and_pay_record_activity;
    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);
        // Registered here and unregistered in onDestroy, so onDownloadEventChange receives events
        // only while the activity lives.
        EventBus.getDefault().register(this);
        // Here the chat key holds a plain id string, put there by start.
        chatId = getIntent().getStringExtra("chat_key");
        mSearchView.setCursorColor(getResources().getColor(R.color.text_color_1));
        mSearchView.clearFocus();
        mSearchView.setFocusable(false);
        mSearchView.setOnTextChangedListener(this);
        mSearchView.setOnEditorActionListener(this);
        mSearchView.setHint(getString(R.string.chat_file));
        adapter = new ChatFileAdapter(this);
        mSearchResult.setLayoutManager(new LinearLayoutManager(this));
        mSearchResult.setAdapter(adapter);
    }

    @OnClick(R.id.cancel_pick)
    public void cancel() {
        finish();
    }

    @Override
    public Object createPresenter() {
        return newPresenter();
    }

    @Override
    public void initData(Bundle arguments) {
        ((ChatFileSearchPresenter) getPresenter()).searchMessages(chatId);
    }

    public ChatFileSearchPresenter newPresenter() {
        return new ChatFileSearchPresenter();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the keyboard search action triggers a search; returning false leaves the event to
        // the default handling as well.
        if (EditorInfo.IME_ACTION_SEARCH == actionId) {
            search();
        }
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Clearing the text hides the result list and the no-result text, then showFiles restores
        // the full list and chooses between list and empty view.
        if (TextUtils.isEmpty(s.toString())) {
            mNoSearch.setVisibility(View.GONE);
            mSearchResult.setVisibility(View.GONE);
            showFiles(allFiles);
        } else {
            // Any other change searches at once, so results follow each keystroke.
            search();
        }
    }

    private void search() {
        // Also reached from the search key, where an empty box only shows a hint toast.
        if (TextUtils.isEmpty(mSearchView.getText())) {
            ToastUtils.showCentered(R.string.no_content_hint);
            return;
        }
        String keyword = mSearchView.getText().toString();
        ArrayList<Message> searched = new ArrayList<>();
        for (Message msg : allFiles) {
            // Plain case-sensitive substring match on content, e.g. keyword "ab" matches "tab.pdf"
            // but not "AB.pdf".
            if (msg.content.contains(keyword)) {
                searched.add(msg);
            }
        }
        if (searched.isEmpty()) {
            showNoSearchResult(keyword);
        } else {
            mEmptyView.setVisibility(View.GONE);
            mSearchResult.setVisibility(View.VISIBLE);
            mNoSearch.setVisibility(View.GONE);
            // The filtered list goes to the adapter with the keyword so matches are highlighted.
            adapter.setMessages(searched, keyword);
        }
    }

    public void showFiles(List<Message> messages) {
        // Copied so later changes to the caller's list do not affect searches.
        allFiles = new ArrayList<>(messages);
        mNoSearch.setVisibility(View.GONE);
        if (allFiles.isEmpty()) {
            mSearchResult.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
            mEmptyIcon.setImageResource(R.drawable.groupchat_img_file);
            mEmptyText.setText(R.string.no_file);
        } else {
            mEmptyView.setVisibility(View.GONE);
            mSearchResult.setVisibility(View.VISIBLE);
        }
        // A null keyword means no highlighting in the full list.
        adapter.setMessages(allFiles, null);
    }

    public void showNoSearchResult(String keyword) {
        mNoSearch.setVisibility(View.VISIBLE);
        mSearchResult.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.GONE);
        // The keyword is HTML-escaped before going into the hint, so characters such as < show as
        // text instead of being read as markup.
        mNoSearch.setText(Html.fromHtml(String.format(getString(R.string.search_hint), TextUtils.htmlEncode(keyword))));
    }

    /**
     * Resource messages are shown centred, string messages with the plain toast.
     */
    @Override
    public void showToast(int resId) {
        ToastUtils.showCentered(resId);
    }

    @Override
    public void showToast(String stringRes) {
        ToastUtils.show(stringRes);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadEventChange(StateEvent stateEvent) {
        Log.d("pay", " onDownloadEventChange receive : state" + stateEvent.state);
        // only events of the chat file download are handled here
        if (stateEvent.requestCode != 22) {
            return;
        }
        switch (stateEvent.state) {
            // State 13 opens the downloaded file only when its type is video; states other than 13
            // and 14 are ignored.
            case 13:
                Log.d("pay", " onDownloadEventChange receive : object" + stateEvent.file);
                if (stateEvent.file != null) {
                    if (stateEvent.file.fileType.equals("video")) {
                        FileUtils.openFile(this, stateEvent.file.path);
                    }
                }
                break;
            case 14:
                ToastUtils.showCentered(R.string.save_failed);
                break;
        }
    }


    /**
     * Pass the chat id as a string; bindUI reads it back under the same key.
     */
    public static void start(Activity from, String chatId) {
        ActivityIntentBuilder.create().activity(from)
                             .target(ChatFileManagerActivity.class)
                             .putExtraString("chat_key", chatId)
                             .start();
    }
}
