/*
 * Fills one settings list made of three runs in fixed order: first the chat's members, then the
 * extra buttons, then the group items. Both counts are read once in the constructor, and every
 * position maps into its run by subtracting those counts, so getItemViewType, onBindViewHolder and
 * the bind helpers all rely on the same offsets. onCreateViewHolder picks a layout and holder per
 * view type, and onBindViewHolder routes to a bind method that fills the views, tags the row with
 * its position and forwards clicks to settingClickListener, which must be set before any click.
 */
package com.mivefen.app.module.group;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.mivefen.app.R;
import com.mivefen.app.bean.Chat;
import com.mivefen.app.bean.ContactUser;
import com.mivefen.app.bean.Member;
import com.mivefen.app.module.home.contact.ContactCache;
import com.mivefen.app.util.ButterKnifeUtils;
import com.mivefen.app.widget.AvatarView;
import com.mivefen.app.widget.myswitch.MySwitch;

import java.util.ArrayList;
import java.util.List;

public class SettingItemAdapter extends RecyclerView.Adapter {

    private Context mContext;

    /**
     * Group rows placed after members and extras; each item's type field serves as its view type.
     */
    private List<GroupItem> items;

    /**
     * Members fill positions 0 to memberCount minus one; when null, no member cells appear.
     */
    private List<Member> members;
    private ArrayList<ExtraItem> extras;

    /**
     * Counts are taken in the constructor and never recomputed, so the offsets assume members and
     * extras keep their size while this adapter is in use.
     */
    private int memberCount;
    private int extraCount;

    /**
     * Every click goes here with no null check, so it must be set before a row is clicked.
     */
    private SettingView.SettingClickListener settingClickListener;

    /**
     * chat must be non-null; its members may be null (count 0), but extraItems must be non-null
     * since size() is called on it.
     */
    public SettingItemAdapter(Context context, List<GroupItem> groupItemList, Chat chat, ArrayList<ExtraItem> extraItems) {
        mContext = context;
        items = groupItemList;
        members = chat.members;

        extras = extraItems;

        memberCount = members == null ? 0 : members.size();
        extraCount = extras.size();
    }

    public void setSettingClickListener(SettingView.SettingClickListener s) {
        this.settingClickListener = s;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view;

        // Type 1 (title) and any type not listed below reach the default branch, which inflates
        // the title layout; default sitting first does not change which case matches.
        switch (viewType) {
            // 标题类型（及未知类型）
            default:
                view = layoutInflater.inflate(R.layout.setting_item_with_title, parent, false);
                holder = new RowTitleHolder(view);
                break;
            case 4:
                view = layoutInflater.inflate(R.layout.setting_item_with_subtitle, parent, false);
                holder = new RowValueTextHolder(view);
                break;
            case 2:
                view = layoutInflater.inflate(R.layout.setting_item_with_switch, parent, false);
                holder = new RowValueSwitchHolder(view);
                break;
            case 3:
                view = layoutInflater.inflate(R.layout.setting_item_with_icon, parent, false);
                holder = new RowValueIconHolder(view);
                break;
            case 7:
                view = layoutInflater.inflate(R.layout.setting_item_exit, parent, false);
                holder = new ExitHolder(view);
                break;
            // The four line types share LineHolder and differ only in layout.
            case SettingView.LINE_TYPE_SHORT:
                view = layoutInflater.inflate(R.layout.setting_item_short_line, parent, false);
                holder = new LineHolder(view);
                break;
            case SettingView.LINE_TYPE_NORMAL:
                view = layoutInflater.inflate(R.layout.setting_item_full_line, parent, false);
                holder = new LineHolder(view);
                break;
            case SettingView.LINE_TYPE_NO_BOTTOM:
                view = layoutInflater.inflate(R.layout.setting_item_full_line_no_bottom, parent, false);
                holder = new LineHolder(view);
                break;
            case SettingView.LINE_TYPE_NO_MARGIN:
                view = layoutInflater.inflate(R.layout.setting_item_full_line_with_margin, parent, false);
                holder = new LineHolder(view);
                break;
            // Member and extra cells use their own layouts; SettingView gives each of them one of
            // five grid spans.
            case SettingView.MEMBER_TYPE:
                view = layoutInflater.inflate(R.layout.setting_item_member, parent, false);
                holder = new MemberHolder(view);
                break;
            case SettingView.EXTRA_TYPE:
                view = layoutInflater.inflate(R.layout.setting_item_extra, parent, false);
                holder = new ExtraHolder(view);
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The type is recomputed from the position, so the cast below matches the holder
        // onCreateViewHolder built for that same type.
        int viewType = getItemViewType(position);

        // A type with no case here gets the title holder at creation but is not bound.
        switch (viewType) {
            case 1:
                bindTitleRow((RowTitleHolder) holder, position);
                break;
            case 4:
                bindTextRow((RowValueTextHolder) holder, position);
                break;
            case 2:
                bindSwitchRow((RowValueSwitchHolder) holder, position);
                break;
            case 3:
                bindIconRow((RowValueIconHolder) holder, position);
                break;
            case 7:
                bindExitRow((ExitHolder) holder, position);
                break;
            case SettingView.LINE_TYPE_SHORT:
            case SettingView.LINE_TYPE_NORMAL:
            case SettingView.LINE_TYPE_NO_BOTTOM:
            case SettingView.LINE_TYPE_NO_MARGIN:
                bindLineRow((LineHolder) holder, position);
                break;
            case SettingView.MEMBER_TYPE:
                bindMemberRow((MemberHolder) holder, position);
                break;
            case SettingView.EXTRA_TYPE:
                bindExtraRow((ExtraHolder) holder, position);
                break;
        }
    }

    // 绑定带开关的item
    private void bindSwitchRow(final RowValueSwitchHolder holder, final int position) {
        // The item index skips the member and extra runs: with 3 members and 2 extras, position 7
        // reads items.get(2).
        final GroupItem item = items.get(position - memberCount - extraCount);
        Log.d("group", "--bindRowSwitch--被通知刷新了--" + item.checked);
        holder.mLabel.setText(item.label);
        holder.mSwitchValue.setChecked(item.checked);
        holder.itemView.setTag(position);
        // Both the switch and the whole row flip item.checked before notifying, so the listener
        // sees the new state on the same object held in the caller's list.
        holder.mSwitchValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                item.checked = !item.checked;
                // position is the adapter position captured at bind time, counting member and
                // extra cells, so refreshItem can take it directly.
                settingClickListener.onItemClick(item, position);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                item.checked = !item.checked;
                settingClickListener.onItemClick(item, position);
            }
        });
    }

    // 绑定带text的item
    private void bindTextRow(final RowValueTextHolder holder, final int position) {
        final GroupItem item = items.get(position - memberCount - extraCount);
        Log.d("group", "--bindRowText--被通知刷新了--" + item.value);
        // The label goes to the title view and item.value to the sub-title; a click passes the
        // item unchanged.
        holder.mLabel.setText(item.label);
        holder.mSubText.setText(item.value);
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settingClickListener.onItemClick(item, position);
            }
        });
    }

    private void bindTitleRow(final RowTitleHolder holder, final int position) {
        // Uses the same offset as the other group rows; a title row shows only the label and
        // reports clicks like the others.
        final GroupItem item = items.get(position - memberCount - extraCount);

        holder.mTitle.setText(item.label);
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                settingClickListener.onItemClick(item, position);
            }
        });

    }

    private void bindLineRow(final LineHolder holder, final int position) {
        // Divider rows carry no data and get no click listener; only the position tag is set.
        holder.itemView.setTag(position);
    }

    private void bindIconRow(final RowValueIconHolder holder, final int position) {
        // The icon comes from item.iconRes, so icon rows need that field set to a drawable
        // resource.
        final GroupItem item = items.get(position - memberCount - extraCount);

        holder.mLabel.setText(item.label);
        holder.mIcon.setImageResource(item.iconRes);
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                settingClickListener.onItemClick(item, position);
            }
        });
    }

    private void bindExitRow(final ExitHolder holder, final int position) {
        final GroupItem item = items.get(position - memberCount - extraCount);

        holder.mLabel.setText(item.label);
        holder.itemView.setTag(position);
        // The icon sends the fixed action "know" through onActionClick, while a tap elsewhere on
        // the row goes through onItemClick like other rows.
        holder.mIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settingClickListener.onActionClick("know");
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                settingClickListener.onItemClick(item, position);
            }
        });
    }

    private void bindMemberRow(final MemberHolder holder, final int position) {
        // Members occupy the first positions, so the position is the member index with no offset.
        final Member member = members.get(position);
        // Cached contact data takes precedence over the member record when the uid is found.
        ContactUser contactUser = ContactCache.getInstance().getContact(member.uid);

        if (contactUser == null) {
            // Without a cached contact, the member's own avatar and name are used, with the
            // cache-wide update time as the avatar timestamp.
            holder.mAvatar.setAvatarUrlWithTimestamp("user", member.avatar, member.name,
                    ContactCache.getInstance().getUpdateAt(), R.drawable.invite_icon_avatar);
            holder.mName.setText(member.name);
        } else {
            // The note name is shown when it is non-empty, otherwise the contact's name; the
            // chosen name is also passed to the avatar.
            String name = TextUtils.isEmpty(contactUser.getNoteName()
            ) ? contactUser.getName() : contactUser.getNoteName();
            holder.mAvatar.setAvatarUrlWithTimestamp("user", contactUser.getAvatar(), name,
                    contactUser.getUpdatedAt(), R.drawable.invite_icon_avatar);
            holder.mName.setText(name);
        }

        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Member clicks pass the Member object, not a position.
                settingClickListener.onMemberClick(member);
            }
        });
    }
    private void bindExtraRow(final ExtraHolder holder, final int position) {
        // Extras follow the members: with 4 members, position 4 maps to extras.get(0).
        final ExtraItem extra = extras.get(position - memberCount);
        holder.mIcon.setImageResource(extra.iconRes);
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Extra clicks hand the ExtraItem itself to the listener, not its position.
                settingClickListener.onExtraClick(extra);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null items list yields zero rows even when members or extras exist.
        if (items == null) {
            return 0;
        }
        // The total is the three runs combined; for 3 members, 2 extras and 6 items this returns
        // 11.
        return items.size() + memberCount + extraCount;
    }

    @Override
    public int getItemViewType(int position) {
        // Ranges are checked in run order: positions below memberCount are members, the next
        // extraCount positions are extras, and the rest take their type from the GroupItem.
        if (position < memberCount) {
            return SettingView.MEMBER_TYPE;
        }
        if (position < (memberCount + extraCount)) {
            return SettingView.EXTRA_TYPE;
        }
        // Group item types must match the cases in onCreateViewHolder: 1 title, 2 switch, 3 icon,
        // 4 text, 7 exit, or one of the SettingView line types.
        return items.get(position - memberCount - extraCount).type;
    }

    // text类型的holder
    static class RowValueTextHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.title)
        TextView mLabel;

        @BindView(R.id.sub_title)
        TextView mSubText;

        public RowValueTextHolder(View itemView) {
            super(itemView);
            // Binding fills the annotated views from itemView, so the inflated layout must contain
            // those ids.
            ButterKnifeUtils.bindTo(this, itemView);
        }
    }

    // 标题类型的holder
    static class RowTitleHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.title)
        TextView mTitle;

        public RowTitleHolder(View itemView) {
            super(itemView);
            ButterKnifeUtils.bindTo(this, itemView);
        }
    }

    // switch 类型的holder
    static class RowValueSwitchHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.title)
        TextView mLabel;

        @BindView(R.id.switch_button)
        MySwitch mSwitchValue;

        public RowValueSwitchHolder(View itemView) {
            super(itemView);
            ButterKnifeUtils.bindTo(this, itemView);
        }
    }

    // icon 类型的holder
    static class RowValueIconHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.title)
        TextView mLabel;

        @BindView(R.id.icon)
        ImageView mIcon;

        public RowValueIconHolder(View itemView) {
            super(itemView);
            ButterKnifeUtils.bindTo(this, itemView);
        }
    }

    // 退出holder
    static class ExitHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.title)
        TextView mLabel;

        @BindView(R.id.icon)
        ImageView mIcon;


        public ExitHolder(View itemView) {
            super(itemView);
            ButterKnifeUtils.bindTo(this, itemView);
        }
    }

    //分割线
    static class LineHolder extends RecyclerView.ViewHolder {

        public LineHolder(View itemView) {
            super(itemView);
            // Has no annotated fields; binding is called the same way as for the other holders.
            ButterKnifeUtils.bindTo(this, itemView);
        }
    }

    // 群成员
    static class MemberHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.avatar)
        AvatarView mAvatar;

        @BindView(R.id.name)
        TextView mName;

        public MemberHolder(View itemView) {
            super(itemView);
            ButterKnifeUtils.bindTo(this, itemView);
        }
    }

    // 群扩展
    static class ExtraHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.icon)
        ImageView mIcon;

        public ExtraHolder(View itemView) {
            super(itemView);
            ButterKnifeUtils.bindTo(this, itemView);
        }
    }
}
