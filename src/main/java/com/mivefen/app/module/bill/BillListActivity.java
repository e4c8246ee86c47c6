/*
 * Shows one chat's bill messages as a vertical list with the latest page at the bottom, and loads
 * an older page when the user scrolls to the top. bindUI sets up the toolbar, the adapter and a
 * top-of-list scroll listener, and registers with EventBus; initData then asks the presenter for
 * the latest page. The presenter reports back through setLoading, setHasMore and showMessages, and
 * showMessages keeps the first message it receives as lastMessage, the cursor that the scroll
 * listener passes to loadMore. The loading and hasMore flags stop paging while the first load runs
 * and once the server says no further page exists.
 */
package com.mivefen.app.module.bill;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.mivefen.app.R;
import com.mivefen.app.scroll.TopScrollListener;
import com.mivefen.app.bean.Chat;
import com.mivefen.app.bean.Message;
import com.mivefen.app.event.ConversationStateChange;
import com.mivefen.app.module.WeakHandler;
import com.mivefen.app.module.base.VActivity;
import com.mivefen.app.widget.loading.LoadingView;

import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BillListActivity extends VActivity {
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.loading)
    LoadingView mLoadingView;
    /**
     * Holds the activity weakly; setLoading posts view updates through it and checks getTarget()
     * before touching the view.
     */
    private WeakHandler<BillListActivity> handler;
    /**
     * Starts true, so reaching the top may ask for a page before any server reply; the presenter
     * updates it through setHasMore.
     */
    private boolean hasMore = true;

    private LinearLayoutManager layoutManager;
    /**
     * Mirrors the presenter's loading state, which only loadLatest sets true and false.
     */
    private boolean loading;
    private BillListAdapter adapter;
    /**
     * Paging cursor for loadMore; stays null until showMessages receives a non-empty list.
     */
    private Message lastMessage;
    private Chat chat;

    public Object createPresenter2() {
        return createPresenter();
    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);
        EventBus.getDefault().register(this);
        // The chat passed under "chat_key"; the adapter and every presenter call depend on it.
        chat = getIntent().getParcelableExtra("chat_key");
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationOnClickListener(view -> finish());
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        mTitle.setText(getString(R.string.bill_list));
        layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        // The adapter gets the chat so each MessageModel it builds carries it.
        adapter = new BillListAdapter(this, chat);
        mRecyclerView.setAdapter(adapter);
        handler = new WeakHandler<>(this);
        // On reaching the top, request the page before lastMessage, unless a load is running or
        // the last response reported no next page.
        mRecyclerView.addOnScrollListener(new TopScrollListener() {
            @Override
            protected void onReachTop() {
                if (hasMore && !loading) {
                    ((BillListPresenter) getPresenter()).loadMore(chat,lastMessage);
                }
            }
        });
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        ((BillListPresenter) getPresenter()).loadLatest(chat);
    }

    public BillListPresenter createPresenter() {
        return new BillListPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_bill_list_layout;
    }

    public void scrollToBottom() {
        layoutManager.scrollToPositionWithOffset(adapter.getItemCount() - 1, 0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChatListChange(ConversationStateChange event) {
    }

    @Override
    protected void onDestroy() {
        // Unregister before the base teardown so no event reaches a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void setLoading(final boolean loading) {
        super.setLoading(loading);
        // Stored at once so the scroll listener sees it, while the indicator change itself is
        // posted.
        this.loading = loading;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The target is null once the activity has been collected, and then the update is
                // skipped.
                if (handler.getTarget() != null) {
                    handler.getTarget().mLoadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
                }
            }
        });
    }


    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    /**
     * fromTop true means an older page from loadMore that goes in front; false means a fresh list
     * from loadLatest that replaces the rows and scrolls to the newest.
     */
    public void showMessages(List<Message> messages, boolean fromTop) {
        if (messages != null && messages.size() > 0) {
            // Element 0 becomes the cursor for the next loadMore.
            this.lastMessage = messages.get(0);
        }
        if (adapter != null) {
            LinkedList<Message> mesList = new LinkedList<>(messages);
            if (fromTop) {
                adapter.prependMessages(mesList);
                adapter.notifyDataSetChanged();
            } else {
                adapter.setMessages(mesList);
                adapter.notifyDataSetChanged();
                // Scroll only after the replacement so the last row exists.
                scrollToBottom();
            }

        }
    }
}
