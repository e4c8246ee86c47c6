/*
 * Shows one tab's task list, either for a single chat or across all chats, and opens the task
 * detail screen when a row is tapped. newInstance stores the tab index and chat key as arguments,
 * and initData reads them back and calls loadTasks. loadTasks picks the endpoint and status
 * string, runs the request on the io scheduler and hands the result to showTasks on the main
 * thread. With no presenter, the fragment keeps its own CompositeDisposable and clears it when the
 * view is destroyed.
 */
package com.mivefen.app.module.record.task;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.mivefen.app.R;
import com.mivefen.app.bean.ResultArray;
import com.mivefen.app.bean.Task;
import com.mivefen.app.module.base.BaseFragment2;
import com.mivefen.app.module.home.task.TaskDetailActivity;
import com.mivefen.app.network.ApiFactory;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class TaskFragment extends BaseFragment2 implements GroupTaskManagerAdapter.TaskClickListener {

    @BindView(R.id.result)
    RecyclerView mRecyclerView;
    @BindView(R.id.empty_view)
    RelativeLayout mEmptyView;
    @BindView(R.id.empty_icon)
    ImageView mEmptyIcon;
    @BindView(R.id.empty_text)
    TextView mEmptyText;

    private GroupTaskManagerAdapter adapter;

    private int tabIndex;

    private String chatKey;

    protected CompositeDisposable disposables;

    @Override
    public Object createPresenter() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.task_pay_fragment_layout;
    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new GroupTaskManagerAdapter(getContext(), this);
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // getArguments is used without a null check, so the fragment must be created through
        // newInstance. A missing index defaults to tab 0.
        tabIndex = args.getInt("index", 0);
        chatKey = args.getString("chat");
        loadTasks();
    }

    @Override
    public void onTaskClick(Task task, int position) {
        TaskDetailActivity.start(getActivity(), task.taskId, task.msgId);
    }

    private void loadTasks() {
        addDisposable(buildTaskRequest().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResultArray<Task>>() {
                    @Override
                    public void accept(ResultArray<Task> taskResultArray) throws Throwable {
                        showResults(taskResultArray);
                    }

                    void showResults(ResultArray<Task> taskResultArray) throws Throwable {
                        // A response that is not ok and a thrown error both end in
                        // showTasks(null), so both kinds of failure show the tab's empty view.
                        if(taskResultArray.isOk()) {
                            showTasks(taskResultArray.data.items);
                        } else {
                            showTasks(null);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        showTasks(null);
                    }
                }));
    }

    private Single<ResultArray<Task>> buildTaskRequest() {
        if(TextUtils.isEmpty(chatKey)) {
            return ApiFactory.createChatApi().getTasks(statusForTab(tabIndex));
        } else {
            return ApiFactory.createChatApi().getChatTasks(chatKey, statusForTab(tabIndex));
        }
    }

    private void showTasks(final List<Task> taskList) {
        // A null list and an empty list are handled the same way, with a fixed icon and only the
        // text depending on the tab.
        if(taskList == null || taskList.isEmpty()) {
            mEmptyView.setVisibility(View.VISIBLE);
            mEmptyIcon.setImageResource(R.drawable.groupchat_img_task);
            mEmptyText.setText(emptyTextRes(tabIndex));
        } else {
            // A fresh copy is passed because the adapter keeps the list by reference, and the null
            // keyword shows titles without highlighting.
            adapter.setTasks(new ArrayList<Task>(taskList), null);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onViewReady() {
        super.onViewReady();
    }

    protected void addDisposable(Disposable disposable) {
        // The composite is created lazily on the first subscription, which is why onDestroyView
        // checks it for null.
        if (this.disposables == null) {
            this.disposables = new CompositeDisposable();
        }
        this.disposables.add(disposable);
    }

    @Override
    public void onDestroyView() {
        if (this.disposables != null) {
            // clear disposes pending requests before the views are released, so a late response
            // cannot update views that no longer exist. Unlike dispose, clear leaves the composite
            // able to take new subscriptions.
            this.disposables.clear();
        }
        super.onDestroyView();
    }

    public static TaskFragment newInstance(int index, String chatKey) {
        TaskFragment fragment = new TaskFragment();
        Bundle args = new Bundle();
        // These keys must match the "index" and "chat" names that initData reads back.
        args.putInt("index", index);
        args.putString("chat", chatKey);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Tabs 0, 1 and 2 each have their own empty-state text, and every other index, 3 included,
     * gets the done text.
     */
    private int emptyTextRes(int index) {
        switch (index) {
            case 0:
                return R.string.no_todo_task;
            case 1:
                return R.string.no_create_task;
            case 2:
                return R.string.no_accept_task;
            default:
                return R.string.no_done_task;
        }
    }

    /**
     * Maps the tab to the status string sent to the task API; for example, tab 1 sends "initiate",
     * and any index above 2 falls back to "done", the same fallback emptyTextRes uses.
     */
    private String statusForTab(int tabIndex) {
        switch (tabIndex) {
            case 0:
                return "pending";
            case 1:
                return "initiate";
            case 2:
                return "receive";
            default:
                return "done";
        }
    }
}
