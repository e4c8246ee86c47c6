/*
 * Shows the user's blacklisted contacts in a RecyclerView and lets a long-press remove one.
 * initData sets up the toolbar, attaches an adapter over the activity's own contacts list and asks
 * BlacklistPresenter to load. The presenter later calls showBlacklist, which refills that same
 * list in place. A long-press opens a dialog whose button hands the contact to the presenter, and
 * the presenter reloads the list after a successful removal.
 */
package com.mivefen.app.module.home.mine.blacklist;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.mivefen.app.R;
import com.mivefen.app.bean.ContactUser;
import com.mivefen.app.navigation.ActivityIntentBuilder;
import com.mivefen.app.util.ButterKnifeUtils;
import com.mivefen.app.util.DisplayUtils;
import com.mivefen.app.module.base.VActivity;
import com.mivefen.app.widget.AvatarView;

import java.util.ArrayList;
import java.util.List;

public class BlacklistActivity extends VActivity implements BlacklistItemListener {

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.title)
    TextView mTitle;

    /**
     * The adapter holds this same list object, so it must be changed in place and never
     * reassigned, or the adapter would keep showing the old list.
     */
    private List<ContactUser> contacts = new ArrayList<>();

    private BlacklistAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_blacklist;
    }

    public static void start(Activity activity) {
        ActivityIntentBuilder.create()
                .activity(activity)
                .target(BlacklistActivity.class)
                .start();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationOnClickListener(this::onBackClick);
        // The toolbar's own title is blanked; the visible title text comes from mTitle.
        mToolbar.setTitle("");
        mTitle.setText(R.string.book_blacklist);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The activity serves as both the context and the item listener, so row clicks come back
        // to onItemClick and onItemLongClick.
        adapter = new BlacklistAdapter(this, contacts, this);
        mRecyclerView.setAdapter(adapter);

        ((BlacklistPresenter) getPresenter()).loadBlacklist();
    }

    private void onBackClick(View view) {
        finish();
    }

    @Override
    public Object createPresenter() {
        return createBlacklistPresenter();
    }

    /**
     * Returns a new presenter on each call; createPresenter delegates here, and getPresenter is
     * later cast back to BlacklistPresenter.
     */
    public BlacklistPresenter createBlacklistPresenter() {
        return new BlacklistPresenter();
    }

    /**
     * Clear runs before addAll, so passing this.contacts itself would leave the list empty. A full
     * notifyDataSetChanged rebinds every row, which also refreshes the position tags.
     */
    public void showBlacklist(List<ContactUser> contacts) {
        this.contacts.clear();
        this.contacts.addAll(contacts);
        adapter.notifyDataSetChanged();
    }

    /**
     * A plain click does nothing; only a long-press has an action.
     */
    @Override
    public void onItemClick(View view, int position) {

    }

    /**
     * Position comes from the row's tag set in bindItem. The dialog is shown before its window
     * content is replaced with dialogView, and its width is 300 dp converted to pixels with height
     * wrapping the content. If the dialog has no window, it is dismissed at once.
     */
    @Override
    public void onItemLongClick(View view, int position) {
        ContactUser contact = contacts.get(position);

        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_add_black, null, false);
        dialog.show();

        TextView name = dialogView.findViewById(R.id.contactName);
        name.setText(contact.getName());

        dialogView.findViewById(R.id.remove_blacklist).setOnClickListener(view1 -> removeFromBlacklist(contact, dialog, view1));

        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(DisplayUtils.dipToPx(300.0F), WindowManager.LayoutParams.WRAP_CONTENT);
            window.setContentView(dialogView);
        } else {
            dialog.dismiss();
        }
    }

    /**
     * The dialog closes right away without waiting for the server; the list changes only when the
     * presenter reloads after a success.
     */
    private void removeFromBlacklist(ContactUser contact, AlertDialog dialog, View view) {
        ((BlacklistPresenter) getPresenter()).removeFromBlacklist(contact);
        dialog.dismiss();
    }

    static class BlacklistViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.avatar)
        AvatarView avatar;
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.avatar_tv)
        TextView avatarTv;

        public BlacklistViewHolder(View itemView) {
            super(itemView);
            ButterKnifeUtils.bindTo(this, itemView);
        }
    }

    /**
     * Uses a single listener instance for every row and reads each row's position from its view
     * tag rather than asking the holder.
     */
    private static class BlacklistAdapter extends RecyclerView.Adapter implements View.OnClickListener, View.OnLongClickListener {

        private Context mContext;
        private List<ContactUser> contacts;
        private BlacklistItemListener listener;

        public BlacklistAdapter(Context context, List<ContactUser> contacts, BlacklistItemListener listener) {
            mContext = context;
            this.contacts = contacts;
            this.listener = listener;
        }

        public BlacklistViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_blacklist, null, false);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            return new BlacklistViewHolder(itemView);
        }

        public void bindItem(final BlacklistViewHolder holder, int position) {
            ContactUser contact = contacts.get(position);

            holder.name.setText(contact.getName());
            holder.avatar.setAvatarUrl("user", contact.getAvatar(), contact.getName(), R.drawable.invite_icon_avatar);
            // The tag stores the position at bind time; onClick and onLongClick cast it back to
            // int, so every bound row must have it set here.
            holder.itemView.setTag(position);
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty rather than throwing.
            return contacts == null ? 0 : contacts.size();
        }

        @Override
        public void onClick(View v) {
            int position = (int) v.getTag();

            if (listener != null) {
                listener.onItemClick(v, position);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // Returns true, consuming the long-press, only when a listener is present; otherwise
            // the event is left unhandled.
            int position = (int) v.getTag();
            if (listener != null) {
                listener.onItemLongClick(v, position);
                return true;
            }
            return false;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only ever creates BlacklistViewHolder
            // instances.
            bindItem((BlacklistViewHolder) holder, position);
        }
    }
}
