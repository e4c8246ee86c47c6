/*
 * Shows a user's tasks, optionally limited to one chat, as four tabbed pages and lets the user
 * search them by title. bindUI wires the search box and builds the tabs, passing the chat key read
 * from the intent to every page. initData asks the presenter to load the full task list, which
 * comes back through setTasks. Each edit or search-key press filters that list locally: matches
 * replace the tabs with a result list, no match shows a hint naming the keyword, and an empty box
 * brings the tabs back.
 */
package com.mivefen.app.module.record.task;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.mivefen.app.R;
import com.mivefen.app.bean.Task;
import com.mivefen.app.bean.IndexedName;
import com.mivefen.app.navigation.ActivityIntentBuilder;
import com.mivefen.app.util.ToastUtils;
import com.mivefen.app.module.base.VActivity;
import com.mivefen.app.module.home.task.TaskDetailActivity;
import com.mivefen.app.widget.LeSearchView;
import com.mivefen.app.widget.slide.SlidingTabLayout;

import java.util.ArrayList;

public class TaskManagerActivity extends VActivity implements TextWatcher, TextView.OnEditorActionListener, GroupTaskManagerAdapter.TaskClickListener {
    @BindView(R.id.mViewPager)
    ViewPager mViewPager;
    @BindView(R.id.sliding_tab_layout)
    SlidingTabLayout mTabLayout;
    @BindView(R.id.searchView)
    LeSearchView mSearchView;

    @BindView(R.id.result)
    RecyclerView mSearchResult;

    @BindView(R.id.no_search)
    TextView mNoSearch;
    private GroupTaskManagerAdapter taskAdapter;
    private TaskPagerAdapter pagerAdapter;


    /**
     * Search source filled by the presenter; it starts empty, so a search made before loading
     * finishes shows the no-result hint. setTasks replaces it rather than merging.
     */
    private ArrayList<Task> tasks = new ArrayList<>();
    /**
     * Null when opened through start(); the presenter then requests tasks across all chats instead
     * of one chat's tasks.
     */
    private String chatKey;

    @Override
    public Object createPresenter() {
        return newPresenter();
    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);
        chatKey = getIntent().getStringExtra("chat_key");
        mSearchView.setCursorColor(getResources().getColor(R.color.text_color_1));
        mSearchView.setOnTextChangedListener(this);
        mSearchView.setOnEditorActionListener(this);
        mSearchView.setHint(getString(R.string.chat_task));
        // The activity is passed as both context and click listener, so taps on result rows reach
        // onTaskClick.
        taskAdapter = new GroupTaskManagerAdapter(this,this);
        mSearchResult.setLayoutManager(new LinearLayoutManager(this));
        mSearchResult.setAdapter(taskAdapter);

        pagerAdapter = new TaskPagerAdapter(getSupportFragmentManager());
        // The positions 0 to 3 here match each entry's index, but the pager builds each page from
        // its position alone, so the order of these adds decides which page appears under which
        // title.
        ArrayList<IndexedName> items = new ArrayList<>();
        items.add(new IndexedName(getString(R.string.my_todo), 0));
        items.add(new IndexedName(getString(R.string.my_create), 1));
        items.add(new IndexedName(getString(R.string.my_accept), 2));
        items.add(new IndexedName(getString(R.string.my_done), 3));
        pagerAdapter.setTabs(items, chatKey);
        pagerAdapter.notifyDataSetChanged();
        mViewPager.setAdapter(pagerAdapter);
        // With four tabs, a limit of 3 keeps every page alive once created, so switching tabs does
        // not rebuild fragments.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setCurrentItem(0);
        mTabLayout.setCustomTabView(R.layout.item_pager_tab, R.id.tab_title);
        mTabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.text_color_blue_1));
        mTabLayout.setViewPager(mViewPager);

    }

    @Override
    public int getLayoutId() {
        return R.layout.task_manager_layout;
    }

    /**
     * Requests the unfiltered task list for the chatKey field; the result reaches setTasks
     * asynchronously.
     */
    @Override
    public void initData(Bundle args) {
        ((TaskManagerPresenter) getPresenter()).loadTasks(chatKey);
    }

    @OnClick(R.id.cancel_pick)
    public void back() {
        finish();
    }


    public TaskManagerPresenter newPresenter() {
        return new TaskManagerPresenter();
    }

    public void setTasks(ArrayList<Task> tasks) {
        this.tasks = tasks;
    }

    @Override
    public void onTaskClick(Task task, int position) {
        TaskDetailActivity.start(this,task.taskId,task.msgId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returns false so the event is not consumed and the search box keeps its default handling
        // of the key.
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
        // Clearing the box undoes a search by hiding both result views and showing the tabs again;
        // any other edit searches at once, so typing "ab" runs two searches.
        if (TextUtils.isEmpty(s.toString())) {
            mNoSearch.setVisibility(View.GONE);
            mSearchResult.setVisibility(View.GONE);
            mTabLayout.setVisibility(View.VISIBLE);
            mViewPager.setVisibility(View.VISIBLE);
        } else {
            search();
        }
    }

    private void search() {
        // Guards the keyboard search path, where the box may be empty; afterTextChanged only calls
        // here with text.
        if (TextUtils.isEmpty(mSearchView.getText())) {
            ToastUtils.showCentered(R.string.no_content_hint);
            return;
        }
        String keyWord = mSearchView.getText().toString();
        ArrayList<Task> result = new ArrayList<>();
        for (Task t : tasks) {
            // Case-sensitive substring match: "rep" matches "Weekly report" but not "Report", and
            // tasks with a null title never match.
            if (t.title != null && t.title.contains(keyWord)) result.add(t);
        }
        if (result.isEmpty()) {
            showNoResult(keyWord);
        } else {
            mSearchResult.setVisibility(View.VISIBLE);
            mNoSearch.setVisibility(View.GONE);
            mTabLayout.setVisibility(View.GONE);
            mViewPager.setVisibility(View.GONE);
            taskAdapter.setTasks(result,keyWord);
        }
    }

    public void showNoResult(String keyword) {
        mNoSearch.setVisibility(View.VISIBLE);
        mTabLayout.setVisibility(View.GONE);
        mViewPager.setVisibility(View.GONE);
        mSearchResult.setVisibility(View.GONE);
        // The keyword is HTML-escaped before being formatted into the hint and parsed, so a
        // keyword such as "<b>" shows as text rather than turning into markup.
        mNoSearch.setText(Html.fromHtml(String.format(getString(R.string.search_hint), TextUtils.htmlEncode(keyword))));
    }

    public static void start(Activity activity){
        ActivityIntentBuilder.create()
                .activity(activity)
                .target(TaskManagerActivity.class)
                .start();
    }
    /**
     * The extra key must stay "chat_key" to match what bindUI reads.
     */
    public static void startWithChatKey(Activity activity,String chatKey){
        ActivityIntentBuilder.create()
                .activity(activity)
                .target(TaskManagerActivity.class)
                .putExtraString("chat_key",chatKey)
                .start();
    }
}
