/*
 * Shows contacts in a RecyclerView as one header row, then pinned contacts, then the sorted
 * contacts, then a footer row with the contact count. setData sorts the contacts by first letter
 * and builds a parallel list of uppercase first letters. The bind step uses that list to decide
 * where a letter heading and a bottom divider appear, and positionOfLetter maps an index label
 * back to an adapter position. Adapter positions are split by headerCount and the pinned list
 * size, and clicks go to the ItemClickListener, which must be set through setItemClickListener
 * before any row is clicked.
 */
package com.mivefen.app.module.home.contact;

import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.mivefen.app.R;
import com.mivefen.app.bean.ContactUser;
import com.mivefen.app.util.PinyinHelper;
import com.mivefen.app.widget.AvatarView;
import com.mivefen.app.widget.IndexView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class ContactAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Number of rows before the pinned and contact rows; positions below it are header rows, and
     * contact positions are shifted by it.
     */
    private int headerCount = 1;
    /**
     * Counted into getItemCount so that the last adapter position is the footer row.
     */
    private int footerCount = 1;

    /**
     * Holds the same list object passed to setData, already sorted, so index i here lines up with
     * index i in letters.
     */
    private List<ContactUser> contacts = new ArrayList<>();
    /**
     * When non-empty, these rows sit right after the header under a single "星标朋友" heading and push
     * every contact row down by its size.
     */
    private List<ContactUser> pinnedContacts = new ArrayList<>();
    /**
     * One uppercase first letter, or an empty string, per contact, sorted so equal letters are
     * adjacent; indexOf finds the first row of a letter group and lastIndexOf the last.
     */
    private List<String> letters = new ArrayList<>();
    private ItemClickListener listener;

    public ContactAdapter() {
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 is the header and 3 the footer; types 1 and 2 both fall through to the contact
        // layout.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contact_top,
                    parent, false);
            return new TopViewHolder(view);
        }
        else if (viewType == 3) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contact_bottom,
                    parent, false);
            return new BottomViewHolder(view);
        } else {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contact,
                    parent, false);
            return new ContactViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof ContactAdapter.TopViewHolder) {
            bindTopHolder((TopViewHolder) holder, position);
        } else if (holder instanceof ContactAdapter.ContactViewHolder) {
            // Removing headerCount gives an index counted from the first pinned row, e.g. adapter
            // position 1 with headerCount 1 becomes 0.
            bindContactHolder((ContactViewHolder) holder, position - headerCount);
        } else if (holder instanceof ContactAdapter.BottomViewHolder) {
            ((BottomViewHolder) holder).textView
                    .setText(String
                    .format(Locale.getDefault(), "%d位联系人", contacts.size()));
        }
    }

    /**
     * The bottom line is set in both directions on every bind because RecyclerView reuses holders
     * that keep the previous row's visibility.
     */
    private void bindTopHolder(TopViewHolder holder, final int position) {
        holder.textView.setText(R.string.group_chat);
        // With headerCount fixed at 1, the only header position is 0, which is also headerCount -
        // 1, so the line is hidden on that row.
        if (position == headerCount - 1) {
            holder.bottomLine.setVisibility(View.GONE);
        } else {
            if (holder.bottomLine.getVisibility() != View.VISIBLE) {
                holder.bottomLine.setVisibility(View.VISIBLE);
            }
        }
        holder.container.setOnClickListener(v -> onTopClick(position, v));
    }

    private void onTopClick(int position, View v) {
        // listener is null until setItemClickListener runs, so the click needs it set first.
        listener.onContactClick(v, position);
    }

    /**
     * position is relative to the first pinned row; pinned rows come first, then contacts.
     */
    private void bindContactHolder(ContactAdapter.ContactViewHolder holder, final int position) {

        boolean needShowCharacter = false;
        // Indices below the pinned size are pinned rows; the rest index into contacts after
        // subtracting that size.
        if (pinnedContacts.size() > position) {
            //显示固定联系人
            needShowCharacter = (position == 0);
            ContactUser user = pinnedContacts.get(position);
            holder.nameView.setText(user.getName());
            ContactNameHelper.abbreviate(user.getName());

            setLetterVisible(holder, needShowCharacter);
            if (needShowCharacter) {
                //首字母
                holder.letterView.setText("星标朋友");
            }
            //分割线
            holder.bottomDivider.setVisibility(position == pinnedContacts.size() - 1 ?
                    View.GONE : View.VISIBLE);
        } else {
            // Example: with 2 pinned contacts, position 5 maps to contacts and letters index 3.
            int actualPosition = position - pinnedContacts.size();
            //首字母
            //是否需要显示首字母
            needShowCharacter = letters.indexOf(letters.get(actualPosition)) == actualPosition;
            ContactUser user = contacts.get(actualPosition);
            String displayName;
            // A non-empty note name takes priority over the account name for both the avatar and
            // the visible name.
            if (TextUtils.isEmpty(user.getNoteName())) {
                displayName = user.getName();
            } else {
                displayName = user.getNoteName();
            }
            // The display name and the update time are passed with the avatar URL, and
            // invite_icon_avatar is the fallback drawable.
            holder.avatarView.setAvatarUrlWithTimestamp("user", user.getAvatar(),
                    displayName,
                    user.getUpdatedAt(),
                    R.drawable.invite_icon_avatar);

            holder.nameView.setText(displayName);
            // Only a user type of exactly "entity" shows the agency tag; the tag is hidden
            // otherwise because the holder may still show it from an earlier row.
            if (TextUtils.equals(user.getUserType(), "entity")) {
                holder.tagView.setVisibility(View.VISIBLE);
                holder.tagView.setText(R.string.agency);
            } else {
                holder.tagView.setVisibility(View.GONE);
            }

            // The divider below is hidden on the last row of each letter group, where lastIndexOf
            // equals this index, so with [A, A, B] rows 1 and 2 have no divider.
            setLetterVisible(holder, needShowCharacter);
            if (needShowCharacter) {
                holder.letterView.setText(letters.get(actualPosition));
            }
            //分割线
            holder.bottomDivider.setVisibility(letters.lastIndexOf(letters.get(actualPosition)) ==
                    actualPosition ? View.GONE : View.VISIBLE);
        }
        // Adding headerCount back gives the listener the row's adapter position, with pinned rows
        // counted in.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onContactClick(v, position + headerCount);
            }
        });
        holder.container.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                listener.onContactLongClick(v, position + headerCount);
                // Returning true consumes the long press, so no ordinary click follows it.
                return true;
            }
        });
    }

    private void setLetterVisible(ContactViewHolder holder, boolean needShowCharacter) {
        int visibility = needShowCharacter ? View.VISIBLE : View.GONE;
        holder.letterView.setVisibility(visibility);
    }

    @Override
    public int getItemCount() {
        // Example: 0 pinned and 3 contacts give 5 rows, with header 0, contacts 1 to 3 and footer
        // 4.
        return headerCount + pinnedContacts.size() + contacts.size() + footerCount;
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headerCount) {
            return 0; //topviewholde
        }
        if (position < headerCount + pinnedContacts.size()) {
            return 1; //Contactviewholde
        }
        // The last position is always the footer; every other position past the pinned rows is a
        // contact row.
        if (position == headerCount + pinnedContacts.size() + contacts.size() + footerCount - 1) {
            return 3; //bottomviewholder
        }
        return 2; //contactviewholder
    }

    /**
     * Sorts the given list in place and keeps that same object, so a caller holding the list sees
     * the new order; the caller must notify the adapter afterwards.
     */
    void setData(List<ContactUser> contactUsers) {
        //先根据姓名，按首字母A到Z排序
        Collections.sort(contactUsers, ContactAdapter::compareByName);
        this.contacts = contactUsers;
        List<String> letters = new ArrayList<>();
        for (int i = 0; i < contactUsers.size(); i++) {
            String first;
            ContactUser user = contactUsers.get(i);
            // The letter comes from the note name when it is set, else from the name, matching the
            // text shown in the row.
            if (!TextUtils.isEmpty(user.getNoteName())) {
                first = PinyinHelper.getFirstLetter(user.getNoteName());
            } else {
                first = PinyinHelper.getFirstLetter(user.getName());
            }
            Log.d("ContactAdapter", "setData: name = " + user.getName() + " , first = " + first);
            // A null letter is stored as an empty string so that compareLetters, indexOf and the
            // heading text work on every entry.
            letters.add(first == null ? "" : first.toUpperCase());
        }
        //据字母A到Z排序
        Collections.sort(letters, ContactAdapter::compareLetters);
        this.letters = letters;
    }

    /**
     * Compares the first letters of the note names, falling back to the name when a note name is
     * empty. A missing letter sorts after any present letter.
     */
    private static int compareByName(ContactUser c1, ContactUser c2) {
        String name1;
        String name2;
        if (!TextUtils.isEmpty(c1.getNoteName())) {
            name1 = c1.getNoteName();
        } else {
            name1 = c1.getName();
        }
        if (!TextUtils.isEmpty(c2.getNoteName())) {
            name2 = c2.getNoteName();
        } else {
            name2 = c2.getName();
        }
        String fc1, fc2;
        fc1 = PinyinHelper.getFirstLetter(name1);
        fc2 = PinyinHelper.getFirstLetter(name2);
        // Only first letters are compared, so Collections.sort, being stable, keeps contacts with
        // the same letter in their input order; e.g. an empty fc1 against "B" returns 1 and puts
        // c1 later.
        if (TextUtils.isEmpty(fc1)) {
            return TextUtils.isEmpty(fc2) ? 0 : 1;
        }
        if (TextUtils.isEmpty(fc2)) {
            return -1;
        }
        return fc1.compareTo(fc2);
    }

    /**
     * An empty letter sorts after any non-empty letter.
     */
    private static int compareLetters(String l1, String l2) {
        if(!TextUtils.isEmpty(l1) && !TextUtils.isEmpty(l2)) {
            // Plain String ordering on the uppercased letters gives A to Z, e.g. "A" against "B"
            // is negative.
            return l1.compareTo(l2);
        }
        if (TextUtils.isEmpty(l1)) {
            return TextUtils.isEmpty(l2) ? 0 : 1;
        }
        return -1;
    }

    //返回在RecyclerView里的位置
    int positionOfLetter(String word) {
        // The first index label scrolls to the top of the list.
        if (word.equals(IndexView.indexLabels[0])) {//是否定位到顶部
            return 0;
        } else {
            // The second label jumps to the first pinned row only if pinned rows exist; otherwise
            // the lookup falls through to the letter search below.
            if (word.equals(IndexView.indexLabels[1]) && pinnedContacts.size() > 0) {
                return headerCount;
            } else {
                // Example: letters [A, B, B], word "B" and 0 pinned give 1 + 1 + 0 = 2; a letter
                // that is not present gives -1.
                return letters.indexOf(word) >= 0 ? letters.indexOf(word) + headerCount +
                        pinnedContacts.size() : -1;
            }
        }
    }

    void setItemClickListener(ItemClickListener itemClickListener) {
        listener = itemClickListener;
    }

    /**
     * Both callbacks receive adapter positions, where position 0 is the header row.
     */
    public interface ItemClickListener {
        void onContactClick(View v, final int position);

        void onContactLongClick(View v, final int position);
    }

    /**
     * Holds the header row views; bindTopHolder sets its text, bottom line and click handler.
     */
    static class TopViewHolder extends RecyclerView.ViewHolder {

        private TextView textView;
        private ImageView iconView;
        private View bottomLine;
        private ConstraintLayout container;

        TopViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.item_top_tv);
            iconView = itemView.findViewById(R.id.item_top_iv);
            bottomLine = itemView.findViewById(R.id.item_top_bottom);
            container = itemView.findViewById(R.id.item_top_cl);
        }
    }

    //item_contact 的相关控件

    static class ContactViewHolder extends RecyclerView.ViewHolder {
        private TextView tagView;

        // 标签视图（列表，“星标朋友，'相关视图）
        private TextView letterView, //联系人名称
        nameView;

        private AvatarView avatarView; //头像视图
        private ImageView iconImage; //头像 左侧 图标
        private View topDivider;
        private View bottomDivider;

        private ConstraintLayout container;

        /**
         * The view ids come from item_contact, which onCreateViewHolder inflates for view types 1
         * and 2.
         */
        ContactViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.itemName);  //联系人名
            letterView = itemView.findViewById(R.id.item_head_letter_index); //标签
            avatarView = itemView.findViewById(R.id.itemHeaderNameIcon);//联系人图像
            tagView = itemView.findViewById(R.id.contactTag);
            bottomDivider = itemView.findViewById(R.id.item_bottom); //分割线 底部
            topDivider = itemView.findViewById(R.id.item_head_top_divider); //分割线 顶部
            container = itemView.findViewById(R.id.item_cl);
            iconImage = itemView.findViewById(R.id.itemHeaderImgIcon); //左侧小标签
        }
    }

    //底部联系人人数的viewholder holder

    static class BottomViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;

        /**
         * Holds the footer text that shows the number of contacts.
         */
        BottomViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.item_bottom_tv);
        }
    }
}
