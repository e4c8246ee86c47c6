/*
 * Searches the tasks or pays of one chat by title, filtering in memory rather than querying again.
 * initData asks SearchTaskPayPresenter to load the full list, which comes back on the main thread
 * through showResults and is kept in results. Each text change then runs search over that list,
 * and clearing the text shows the full list again. Tapping a row hides the keyboard and opens the
 * chat detail at that record's message id.
 */
package com.mivefen.app.module.record;

import android.app.Activity;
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.mivefen.app.R;
import com.mivefen.app.bean.Chat;
import com.mivefen.app.bean.Pay;
import com.mivefen.app.bean.Task;
import com.mivefen.app.module.base.VActivity;
import com.mivefen.app.module.home.chat.ChatDetailActivity;
import com.mivefen.app.navigation.ActivityIntentBuilder;
import com.mivefen.app.util.ToastUtils;
import com.mivefen.app.widget.LeSearchView;

import java.util.ArrayList;
import java.util.List;

public class SearchTaskPayActivity<T>
        extends VActivity
        implements TextWatcher, TextView.OnEditorActionListener, RecordTaskPayAdapter.OnItemClickListener<T> {
    private Chat chat;

    @BindView(R.id.searchView)
    LeSearchView mSearchView;

    @BindView(R.id.result)
    RecyclerView mSearchResult;

    @BindView(R.id.no_search)
    TextView mNoSearch;

    @BindView(R.id.empty_view)
    RelativeLayout mEmptyView;

    @BindView(R.id.empty_icon)
    ImageView mEmptyIcon;

    @BindView(R.id.empty_text)
    TextView mEmptyText;

    private InputMethodManager inputMethodManager;
    private RecordTaskPayAdapter adapter;
    /**
     * The full list from the last showResults call; search only reads it and builds a new list for
     * the matches.
     */
    private ArrayList<T> results = new ArrayList<>();
    private String chatId;
    /**
     * Read from the "is_task" extra and true when that extra is absent. It chooses tasks or pays
     * for the query, the hint and the empty-state icon and text.
     */
    private boolean isTask;

    public Object createPresenterObject() {
        return createPresenter();
    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);
        Intent intent = getIntent();
        // The "chat_key" extra is required: a missing chat makes getChatId throw before any view
        // is set up.
        chat = intent.getParcelableExtra("chat_key");
        chatId = chat.getChatId();
        isTask = intent.getBooleanExtra("is_task", true);

        mSearchView.setCursorColor(getResources().getColor(R.color.text_color_1));
        mSearchView.setOnTextChangedListener(this);
        mSearchView.setOnEditorActionListener(this);
        mSearchView.setHint(getString(isTask? R.string.chat_task : R.string.chat_pay));

        adapter = new RecordTaskPayAdapter<T>(this, this);
        mSearchResult.setLayoutManager(new LinearLayoutManager(this));
        mSearchResult.setAdapter(adapter);

        inputMethodManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_task_and_pay_record_activity;
    }

    @OnClick(R.id.cancel_pick)
    public void cancel() {
        finish();
    }

    @Override
    protected void onDestroy() {
        inputMethodManager.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);
        super.onDestroy();
    }

    /**
     * Starts loading all tasks or pays of the chat. The list arrives later through showResults,
     * and until then search filters an empty list and reports no match.
     */
    @Override
    public void initData(Bundle bundle) {
        ((SearchTaskPayPresenter) getPresenter()).queryMessages(chatId, isTask);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Clearing the box hides the no-match text and shows the full list again, with plain
        // titles. Any non-empty text is filtered at once.
        if (TextUtils.isEmpty(s.toString())) {
            mNoSearch.setVisibility(View.GONE);
            mSearchResult.setVisibility(View.GONE);
            showResults(results);
        }else {
            search();
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The filter already runs on each edit, so the search key repeats it for the same text.
        // Returning false leaves the key event to the default handling.
        if (EditorInfo.IME_ACTION_SEARCH == actionId) {
            search();
        }

        return false;
    }

    public SearchTaskPayPresenter createPresenter() {
        return new SearchTaskPayPresenter();
    }

    private void search() {
        // Reached with empty text only from the search key, because afterTextChanged handles empty
        // text itself.
        if (TextUtils.isEmpty(mSearchView.getText())) {
            ToastUtils.showCentered(R.string.no_content_hint);
            return;
        }

        String keyword = mSearchView.getText().toString();
        ArrayList<T> rst = new ArrayList<>();
        // Matching is a case-sensitive substring test on the title, and records with a null title
        // never match. Example: keyword "Rent" skips "pay rent" but keeps "Rent share".
        for (T result : results) {
            if (result instanceof Task) {
                Task task = (Task)result;
                if (task.title != null && task.title.contains(keyword)) {
                    rst.add(result);
                }
            }else if (result instanceof Pay) {
                Pay pay = (Pay)result;
                if (pay.title != null && pay.title.contains(keyword)) {
                    rst.add(result);
                }
            }

        }

        if (rst.isEmpty()) {
            showNoResults(keyword);
        }else {
            mEmptyView.setVisibility(View.GONE);
            mSearchResult.setVisibility(View.VISIBLE);
            mNoSearch.setVisibility(View.GONE);
            // The keyword goes along so that task titles in the rows get highlighted.
            adapter.setData(rst, keyword);
        }
    }

    /**
     * 显示results列表
     */
    public void showResults(List<T> results) {
        // Copied so that later changes to the caller's list do not alter the base that search
        // filters.
        this.results = new ArrayList<>(results);
        mNoSearch.setVisibility(View.GONE);
        if (this.results.isEmpty()) {
            mSearchResult.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
            mEmptyIcon.setImageResource(isTask? R.drawable.groupchat_img_task : R.drawable.groupchat_img_pay);
            mEmptyText.setText(isTask? R.string.no_task : R.string.no_pay);
        }else {
            mEmptyView.setVisibility(View.GONE);
            mSearchResult.setVisibility(View.VISIBLE);
        }
        // A null keyword makes the adapter show plain titles.
        adapter.setData(this.results, null);
    }

    public void showNoResults(String key) {
        mNoSearch.setVisibility(View.VISIBLE);
        mSearchResult.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.GONE);
        // The keyword is HTML-escaped before it goes into the format string, so markup in it shows
        // as text: "a<b" becomes "a&lt;b" before Html.fromHtml renders it.
        mNoSearch.setText(Html.fromHtml(String.format(getString(R.string.search_hint), TextUtils.htmlEncode(key))));
    }

    @Override
    public void showToast(int res) {
        ToastUtils.showCentered(res);
    }

    @Override
    public void showToast(String message) {
        ToastUtils.show(message);
    }

    @Override
    public void onItemClick(T message, int position) {
        inputMethodManager.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);

        // Only Task and Pay items open the chat; any other item only hides the keyboard.
        if (message instanceof Task) {
            ChatDetailActivity.startAtMessageId(this, chat, ((Task)message).msgId);
        }else if (message instanceof Pay) {
            ChatDetailActivity.startAtMessageId(this, chat, ((Pay)message).msgId);
        }
    }

    /**
     * The chat goes under "chat_key" and isTask under "is_task", the two extras bindUI reads.
     * reqCode goes under "request_arg".
     */
    public static void start(Activity activity, Chat chat, int reqCode, boolean isTask) {
        ActivityIntentBuilder.create()
                .activity(activity)
                .target(SearchTaskPayActivity.class)
                .putExtraParcelable("chat_key", chat)
                .putExtraInt("request_arg", reqCode)
                .putExtraBoolean("is_task", isTask)
                .start();
    }
}
