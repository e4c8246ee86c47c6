/*
 * Shows contacts as checkable rows under first-letter headers and keeps its own list of checked
 * uids. setData sorts the list by first letter and fills letters with one uppercase letter per
 * row, matched to contacts by index. bindItem reads both to decide whether a row opens a letter
 * group, which shows its header, or closes it, which hides its divider. Tapping a row toggles its
 * uid, reports the whole list to the listener and rebinds that row with a payload so only its
 * check box changes. getLetterPosition maps an index letter to the first matching row.
 */
package com.mivefen.app.module.select;

import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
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

public class ContactSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<ContactUser> contacts = new ArrayList<>();
    private List<String> letters = new ArrayList<>();
    /**
     * Starts empty, and this same list object, not a copy, is passed to the listener on every
     * change.
     */
    private ArrayList<String> selectedUids = new ArrayList<>();
    private OnSelectionChangedListener selectionListener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            default:
                View contactView = LayoutInflater.from(parent.getContext()).inflate(R.layout.contact_select_layout, parent, false);
                return new ContactViewHolder(contactView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            default:
                bindItem((ContactViewHolder) holder, position);
                break;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // With a payload, as sent by a row tap, only the check box is refreshed; without one, the
        // call falls through to the full bind.
        if (payloads == null || payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            ContactUser contact = contacts.get(position);
            ((ContactViewHolder)holder).checkBox.setChecked(selectedUids.contains(contact.getUid()));
        }
    }



    @Override
    public int getItemViewType(int position) {
        // All rows share one layout, so onCreateViewHolder and onBindViewHolder only ever take
        // their default branch.
        return 2;
    }

    private void bindItem(ContactViewHolder holder, int position) {
        // 当前字母是该字母开头的所有item的第一位，填充头部布局
        boolean isHead = letters.indexOf(letters.get(position)) == position;
        final ContactUser contact = contacts.get(position);
        // A note name wins over the name when set; setData and compareByName choose the same way,
        // so the headers match the sort order.
        String name = TextUtils.isEmpty(contact.getNoteName())?contact.getName():contact.getNoteName();
        holder.textView.setText(name);
        holder.avatarView.setAvatarUrlWithTimestamp("user", contact.getAvatar(), name, contact.getUpdatedAt(), R.drawable.invite_icon_avatar);
        holder.checkBox.setChecked(selectedUids.contains(contact.getUid()));
        if (TextUtils.equals(contact.getUserType(), "entity")) {
            holder.tagView.setVisibility(View.VISIBLE);
            holder.tagView.setText(R.string.agency);
        } else {
            holder.tagView.setVisibility(View.GONE);
        }
        setHeadLetterVisible(holder, isHead);
        if (isHead) {
            holder.headLetterView.setText(letters.get(position));
        }


        // A row whose letter does not appear later ends its group and hides its divider. With
        // letters [A, A, B], rows 1 and 2 hide it and row 0 shows it.
        holder.bottomDivider.setVisibility(letters.lastIndexOf(letters.get(position)) == position ? View.GONE : View.VISIBLE);
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedUids.contains(contact.getUid())) {
                    selectedUids.remove(contact.getUid());
                } else {
                    selectedUids.add(contact.getUid());
                }
                selectionListener.onSelectionChanged(selectedUids);
                // The payload's value is never read; any non-empty payload makes the
                // three-argument onBindViewHolder update just the check box.
                notifyItemChanged(position, "ddd");
            }
        });
    }

    /**
     * 设置头部可见性
     */
    private void setHeadLetterVisible(ContactViewHolder holder, boolean show) {
        int visible = show ? View.VISIBLE : View.GONE;
        holder.headLetterView.setVisibility(visible);
    }

    @Override
    public int getItemCount() {
        if (contacts == null) {
            return 0;
        }
        return contacts.size();
    }

    /**
     * Holds each row's views, looked up by id once when the holder is created.
     */
    static class ContactViewHolder extends RecyclerView.ViewHolder {
        private TextView headLetterView;
        private ConstraintLayout itemLayout;
        private TextView textView;
        private AvatarView avatarView;
        private TextView tagView;
        private View bottomDivider;
        private CheckBox checkBox;

        ContactViewHolder(View itemView) {
            super(itemView);
            this.textView = itemView.findViewById(R.id.item_tv);
            this.headLetterView = itemView.findViewById(R.id.item_head_letter_index);
            this.avatarView = itemView.findViewById(R.id.item_iv);
            this.tagView = itemView.findViewById(R.id.contactTag);
            this.bottomDivider = itemView.findViewById(R.id.item_bottom);
            this.itemLayout = itemView.findViewById(R.id.item_cl);
            this.checkBox = itemView.findViewById(R.id.checkbox);
        }
    }

    /**
     * Sorts the caller's list in place and keeps it by reference, and the caller then has to call
     * notifyDataSetChanged. A null first letter becomes an empty string, so letters always has the
     * same length as contacts, which bindItem relies on when it indexes both by position.
     */
    void setData(List<ContactUser> contacts) {
        Collections.sort(contacts, (o1, o2)->compareByName(o1, o2));
        this.contacts = contacts;
        letters.clear();
        for (ContactUser contact : contacts) {
            String name = PinyinHelper.getFirstLetter(TextUtils.isEmpty(contact.getNoteName())?contact.getName():contact.getNoteName());
            Log.d("ContactAdapter", "setData: name = " + contact.getName() + " , first = " + name);
            if (name == null) {
                name = "";
            }
            letters.add(name.toUpperCase());
        }
    }

    /**
     * Compares only the first letters of the display names. Because Collections.sort is stable,
     * rows within a letter keep their input order. A null first letter counts as an empty string,
     * as in setData, so such rows sort first.
     */
    private static int compareByName(ContactUser lhs, ContactUser rhs){
        String name1 = !TextUtils.isEmpty(lhs.getNoteName())?lhs.getNoteName():lhs.getName();
        String name2 = !TextUtils.isEmpty(rhs.getNoteName())?rhs.getNoteName():rhs.getName();

        String first1 = PinyinHelper.getFirstLetter(name1);
        String first2 = PinyinHelper.getFirstLetter(name2);

        if (first1 == null) {
            first1 = "";
        }
        if (first2 == null) {
            first2 = "";
        }
        return first1.compareTo(first2);
    }

    /**
     * 根据字母的首字母索引，获得这个字母在letters中出现的位置索引
     */
    int getLetterPosition(String letter) {
        //第一个索引标签需要特殊处理
        if (letter.equals(IndexView.indexLabels[0])) {
            // The first index label always maps to the top row, whatever that row's letter is.
            return 0;
        }
        // Matches against the uppercase entries in letters. For example, with letters [A, A, B],
        // "B" gives 2, and a letter no row has gives -1.
        if (letters.indexOf(letter) >= 0) {
            return letters.indexOf(letter);
        }
        return -1;
    }

    /**
     * Receives the adapter's live list of checked uids after each tap.
     */
    public interface OnSelectionChangedListener {
        void onSelectionChanged(ArrayList<String> selectedUids);
    }

    void setSelectionListener(OnSelectionChangedListener selectionListener) {
        this.selectionListener = selectionListener;
    }
}
