/*
 * Shows the user's group chats in a vertical list and turns row gestures into actions. initData
 * wires the header buttons, attaches an adapter to the shared chats list and asks the presenter to
 * load. The presenter's results come back through setChats, removeChat and updateChat, which edit
 * that same list in place and notify the adapter. A tap opens the chat. A long press opens a
 * dialog to star or unstar the chat and to leave or disband it, depending on whether the current
 * user owns it. Row positions travel from the adapter's view tags into these gesture callbacks.
 */
package com.mivefen.app.module.group;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.mivefen.app.R;
import com.mivefen.app.bean.Chat;
import com.mivefen.app.bean.Result;
import com.mivefen.app.module.login.AccountManager;
import com.mivefen.app.module.base.VActivity;
import com.mivefen.app.module.home.chat.ChatDetailActivity;
import com.mivefen.app.module.search.SearchActivity;
import com.mivefen.app.module.search.TYPE;
import com.mivefen.app.navigation.ActivityIntentBuilder;
import com.mivefen.app.util.ButterKnifeUtils;
import com.mivefen.app.util.DisplayUtils;
import com.mivefen.app.widget.AvatarView;
import com.mivefen.app.widget.DividerDecoration;

import java.util.ArrayList;
import java.util.List;

public class GroupChatListActivity extends VActivity<GroupChatListPresenter> implements ItemGestureListener {
    /**
     * The adapter holds this same list object, so the list is changed in place and never
     * reassigned; that keeps the adapter reading the current contents.
     */
    private List<Chat> chats = new ArrayList<>();

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    private ChatListAdapter adapter;
    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.back_arrow)
    ImageView mBack;
    @BindView(R.id.search_button)
    ImageView mSearchButton;

    public static void start(Activity activity){
        ActivityIntentBuilder.create()
                .activity(activity)
                .target(GroupChatListActivity.class)
                .start();
    }

    private void onBackClick(View v){
        finish();
    }

    @Override
    public void initData(Bundle bundle) {
        mBack.setOnClickListener(this::onBackClick);
        mTitle.setText(R.string.group_chat);
        mSearchButton.setOnClickListener(this::onSearchClick);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The activity serves both as the context and as the gesture listener that receives row
        // taps and long presses.
        adapter = new ChatListAdapter(this, chats, this);
        // Dividers are one unit thick, use the divider_1 colour and have a margin of 20 dp
        // converted to pixels.
        DividerDecoration decoration = new DividerDecoration(this, RecyclerView.VERTICAL)
                .setSize(1)
                .setColor(getResources().getColor(R.color.divider_1))
                .setMode(2)
                .setMargin(DisplayUtils.dipToPx(20.0F));
        mRecyclerView.addItemDecoration(decoration);
        mRecyclerView.setAdapter(adapter);

        // The load starts after the adapter is attached, so setChats always has an adapter to
        // notify.
        getPresenter().loadChats();
    }

    private void onSearchClick(View view) {
        SearchActivity.Companion.openSearchWithType(this, TYPE.GROUP_CHAT);
    }

    @Override
    public GroupChatListPresenter createPresenter() {
        return new GroupChatListPresenter();
    }

    public void handleResult(Result result) {
    }

    public void setChats(List<Chat> chats) {
        // The items are copied into the existing list instead of being assigned, because the
        // adapter keeps a reference to this list.
        this.chats.clear();
        this.chats.addAll(chats);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemPressed(View view, int position) {
        if(chats == null){
            return;
        }
        // The position is read from the row tag that was set in onBindViewHolder.
        ChatDetailActivity.start(this, chats.get(position));
    }

    @Override
    public void onItemReleased(View view, int position) {
        if(chats == null){
            return;
        }
        Chat chat = chats.get(position);
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_group_chat_select, null, false);
        // show runs first; setting the window content below then replaces the dialog's default
        // layout with the custom view.
        dialog.show();

        TextView name = dialogView.findViewById(R.id.contactName);
        name.setText(chat.name);

        TextView starGroup = dialogView.findViewById(R.id.star_group);
        // A chat.star of 1 offers to cancel the star; any other value offers to star the group.
        starGroup.setText(chat.star == 1 ? R.string.cancel_star_group : R.string.star_chat_group);
        TextView exitGroup = dialogView.findViewById(R.id.exit_group);
        // The exit entry reads as disband when the current uid equals the chat owner and as leave
        // otherwise; onExitClick repeats the same check.
        if(AccountManager.getUid().equals(chat.owner)){
            exitGroup.setText(R.string.cancel_group);
        }else {
            exitGroup.setText(R.string.exit_chat_group);
        }
        starGroup.setOnClickListener((v)->{
            onStarClick(chat, position, dialog, v);
        });
        exitGroup.setOnClickListener((v) -> {
            onExitClick(chat, dialog, v);
        });
        Window window = dialog.getWindow();
        if(window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(DisplayUtils.dipToPx(300.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setContentView(dialogView);
        } else {
            // Without a window the custom view cannot be installed, so the dialog is closed at
            // once.
            dialog.dismiss();
        }
    }

    private void onStarClick(Chat chat, int position, AlertDialog dialog, View v) {
        // The row position is passed along with the chat, and the dialog closes without waiting
        // for the presenter.
        getPresenter().toggleStar(chat, position);
        dialog.dismiss();
    }

    private void onExitClick(Chat chat, AlertDialog dialog, View v) {
        if(AccountManager.getUid().equals(chat.owner)){
            // The owner disbands the whole group, while any other member only quits it.
            getPresenter().disbandGroup(chat);
        }else {
            getPresenter().quitGroup(chat);
        }
        dialog.dismiss();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_group_chat_list;
    }

    /**
     * Removal uses Chat equality, and the whole list is redrawn because the position tag of every
     * later row shifts.
     */
    public void removeChat(Chat chat) {
        chats.remove(chat);
        adapter.notifyDataSetChanged();
    }

    /**
     * Replaces one item and redraws only that row; position must lie within the list.
     */
    public void updateChat(Chat chat, int position) {
        chats.set(position, chat);
        adapter.notifyItemChanged(position);
    }

    static class ChatViewHolder extends RecyclerView.ViewHolder{

        @BindView(R.id.avatar)
        AvatarView avatar;
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.star_group)
        ImageView starGroup;

        public ChatViewHolder(View itemView) {
            super(itemView);
            ButterKnifeUtils.bindTo(this, itemView);
        }
    }

    /**
     * Adapter over the activity's list. It is the click and long-click listener for every row view
     * and forwards both gestures to the ItemGestureListener together with the row position.
     */
    private static class ChatListAdapter extends RecyclerView.Adapter<ChatViewHolder> implements View.OnClickListener, View.OnLongClickListener{
        private Context mContext;
        private List<Chat> chats;
        private ItemGestureListener listener;

        public ChatListAdapter(Context context, List<Chat> chats, ItemGestureListener listener) {
            this.mContext = context;
            this.chats = chats;
            this.listener = listener;
        }

        @Override
        public ChatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.group_chat_item_layout, parent, false);
            // One listener instance serves all rows; the tag on each view tells the rows apart.
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
            return new ChatViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ChatViewHolder holder, int position) {
            Chat chat = chats.get(position);
            holder.name.setText(chat.getName());
            Log.d("GroupChatListActivity", "onBindViewHolder: chat = " +chat.star);
            // The star icon is shown only when chat.star is 1.
            holder.starGroup.setVisibility(chat.star == 1 ? View.VISIBLE : View.GONE);
            holder.avatar.setAvatarUrlWithTimestamp("group", chat.avatar, chat.name, chat.updateAt, R.drawable.invite_icon_avatar);
            // Stores the bound position on the row view for onClick and onLongClick to read back;
            // rebinding refreshes it.
            holder.itemView.setTag(position);
        }

        @Override
        public int getItemCount() {
            return chats == null ? 0 : chats.size();
        }

        @Override
        public void onClick(View v) {
            // The tag holds the Integer stored during binding and is unboxed here.
            int position = (int) v.getTag();
            if(listener != null){
                listener.onItemPressed(v, position);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            int position = (int) v.getTag();
            if(listener != null){
                listener.onItemReleased(v, position);
                // Returning true consumes the long press, so no ordinary click follows it; with no
                // listener the method returns false.
                return true;
            }
            return false;
        }
    }

}
