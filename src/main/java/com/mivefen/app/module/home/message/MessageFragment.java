package com.mivefen.app.module.home.message;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivefen.app.R;
import com.mivefen.app.bean.Chat;
import com.mivefen.app.db.AppDatabase;
import com.mivefen.app.event.ConversationStateChange;
import com.mivefen.app.event.StatusInfo;
import com.mivefen.app.module.base.BaseFragment2;
import com.mivefen.app.module.home.MainActivity;
import com.mivefen.app.module.home.chat.ChatDetailActivity;
import com.mivefen.app.module.pclogin.PCLoginActivity;
import com.mivefen.app.network.ApiFactory;
import com.mivefen.app.network.converter.RequestBodies;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The conversation tab: the chats from the server with their last message, time and unread count
 * (the stored chats when the server can't be reached). The tab badge shows the unread sum. A tap
 * opens the chat; a long press sets or clears its top mark.
 */
public class MessageFragment extends BaseFragment2 implements MessageAdapter.OnChatActionListener {
    private MessageAdapter adapter;
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_message_layout;
    }

    @Override
    public Object createPresenter() {
        return null;
    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);
        EventBus.getDefault().register(this);
        RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new MessageAdapter(getContext(), this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        loadChats();
    }

    private void loadChats() {
        disposables.add(ApiFactory.createChatApi().getChats()
                .map(result -> {
                    if (!result.isOk() || result.data == null || result.data.items == null) return storedChats();
                    for (Chat chat : result.data.items) AppDatabase.getInstance().getChatDao().insert(chat);
                    return result.data.items;
                })
                .onErrorReturn(throwable -> storedChats())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showChats, throwable -> { }));
    }

    private LinkedList<Chat> storedChats() {
        LinkedList<Chat> chats = new LinkedList<>(AppDatabase.getInstance().getChatDao().findAll());
        Collections.sort(chats, (a, b) -> a.top != b.top ? b.top - a.top : Long.compare(b.latestTime, a.latestTime));
        return chats;
    }

    private void showChats(LinkedList<Chat> chats) {
        if (adapter == null) return;
        adapter.setChats(chats);
        int unread = 0;
        for (Chat chat : chats) unread += chat.unread;
        if (getActivity() instanceof MainActivity) ((MainActivity) getActivity()).updateMessageBadge(unread);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChatChange(ConversationStateChange event) {
        loadChats();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStatusInfo(StatusInfo info) {
        TextView status = getView().findViewById(R.id.pc_status);
        status.setVisibility(info.getType() == 1 ? View.VISIBLE : View.GONE);
        status.setText(getString(R.string.window_login_tips, info.getContent()));
        status.setOnClickListener(v -> PCLoginActivity.start(getActivity(), info.getTitle(), info.getContent(), null));
    }

    @Override
    public void onItemClick(Chat chat, int position) {
        ChatDetailActivity.start(getActivity(), chat);
    }

    @Override
    public void onItemLongClick(Chat chat, int position) {
        new AlertDialog.Builder(getContext())
                .setItems(new String[]{getString(chat.top == 1 ? R.string.cancel_top : R.string.mark_top)},
                        (dialog, which) -> markTop(chat))
                .show();
    }

    private void markTop(Chat chat) {
        Map<String, Integer> params = Collections.singletonMap("top", chat.top == 1 ? 0 : 1);
        disposables.add(ApiFactory.createChatApi().setChatTop(chat.chatId, RequestBodies.fromMap(params))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (result.isOk()) loadChats();
                    else showToast(chat.top == 1 ? R.string.cancel_mark_top_fail : R.string.mark_top_failed);
                }, throwable -> showToast(chat.top == 1 ? R.string.cancel_mark_top_fail : R.string.mark_top_failed)));
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        disposables.dispose();
        super.onDestroy();
    }

    /** One row of a popup menu: an icon and a text, both resource ids. */
    public static class PopupMenuItem {
        public final int icon;
        public final int text;

        public PopupMenuItem(int icon, int text) {
            this.icon = icon;
            this.text = text;
        }
    }

    /** Rows of a popup menu (ListPopupWindow), in list order. */
    public static class MenuAdapter extends BaseAdapter {
        private final ArrayList<PopupMenuItem> items;

        public MenuAdapter(ArrayList<PopupMenuItem> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public PopupMenuItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.popup_menu_item_layout, parent, false);
            ((ImageView) view.findViewById(R.id.icon)).setImageResource(items.get(position).icon);
            ((TextView) view.findViewById(R.id.text)).setText(items.get(position).text);
            return view;
        }
    }
}
