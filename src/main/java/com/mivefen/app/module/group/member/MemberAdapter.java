/*
 * Lists chat members in rows grouped under first-letter headers, with an optional checkbox and an
 * agency tag. setData sorts the list by first pinyin letter and builds sectionLetters, which runs
 * parallel to the rows. bindItem uses it to decide which rows show a header and which hide their
 * divider. A click toggles the member's uid in selectedUids and tells the listener. The following
 * payload rebind refreshes only the checkbox. getPositionForLetter lets an index bar scroll to a
 * section.
 */
package com.mivefen.app.module.group.member;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.mivefen.app.AppApplication;
import com.mivefen.app.R;
import com.mivefen.app.bean.ContactUser;
import com.mivefen.app.bean.Member;
import com.mivefen.app.module.home.contact.ContactCache;
import com.mivefen.app.util.PinyinHelper;
import com.mivefen.app.widget.AvatarView;
import com.mivefen.app.widget.IndexView;
import com.mivefen.app.module.search.HighlightKt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class MemberAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Rows in display order; setData keeps the caller's list object rather than a copy.
     */
    private List<Member> members = new ArrayList<>();
    /**
     * Upper-case first letter for each position of members; must be rebuilt whenever members
     * changes.
     */
    private List<String> sectionLetters = new ArrayList<>();
    private SelectionListener selectionListener;
    /**
     * Uids of checked rows; the listener receives this same list object on every change.
     */
    private ArrayList<String> selectedUids = new ArrayList<>();
    /**
     * 12 shows checkboxes; any other value hides them.
     */
    private int displayMode;
    /**
     * Null or empty shows plain names; anything else highlights its matches in each name.
     */
    private String filterKeyword;

    public interface SelectionListener {
        void onSelectionChanged(ArrayList<String> uids);

        void onItemClicked(View view, int pos);
    }

    public MemberAdapter(int mode) {
        displayMode = mode;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.contact_select_layout, parent, false);
        return new MemberViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((MemberViewHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // A non-empty payload comes from the click handler and updates only the checkbox;
        // otherwise the base class calls the two-argument bind for a full bind.
        if (payloads == null || payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            Member member = members.get(position);
            ((MemberViewHolder) holder).checkBox.setChecked(selectedUids.contains(member.getUid()));
        }
    }

    private void bindItem(MemberViewHolder holder, int position) {
        // indexOf finds the first row with this letter, and the row starts a section when that is
        // itself. With letters [A, A, B], rows 0 and 2 show a header and row 1 does not.
        int i = sectionLetters.indexOf(sectionLetters.get(position));
        boolean firstSection = i == position;

        Member member = members.get(position);
        if (TextUtils.isEmpty(filterKeyword)) {
            holder.textView.setText(member.name);
        } else {
            CharSequence highlightedName = HighlightKt.highlightKeyword(
                AppApplication.instance.getResources().getColor(R.color.text_color_blue_1),
                member.getName() == null ? "" : member.getName(),
                filterKeyword
            );
            holder.textView.setText(highlightedName);
        }

        // A cached contact supplies the avatar, label and its own update time. Otherwise the
        // member's avatar and name are used with the cache's overall update time.
        ContactUser contact = ContactCache.getInstance().getContact(member.uid);
        if (contact == null) {
            holder.avatarView.setAvatarUrlWithTimestamp(
                "user", member.avatar, member.name,
                ContactCache.getInstance().getUpdateAt(),
                R.drawable.invite_icon_avatar);
        } else {
            String name = TextUtils.isEmpty(contact.getNoteName()) ? contact.getName() : contact.getNoteName();
            holder.avatarView.setAvatarUrlWithTimestamp(
                "user", contact.getAvatar(), name,
                contact.getUpdatedAt(), R.drawable.invite_icon_avatar);
        }

        holder.checkBox.setVisibility(displayMode == 12 ? View.VISIBLE : View.GONE);
        holder.checkBox.setChecked(selectedUids.contains(member.getUid()));
        // Members whose user type is "entity" get the agency tag.
        if (TextUtils.equals(member.getUserType(), "entity")) {
            holder.tagView.setVisibility(View.VISIBLE);
            holder.tagView.setText(R.string.agency);
        } else {
            holder.tagView.setVisibility(View.GONE);
        }

        setLetterVisible(holder, firstSection);

        if (firstSection) {
            holder.letterView.setText(sectionLetters.get(position));
        }

        // The last row of each section hides its bottom divider, so dividers appear only between
        // rows that share a letter.
        int lastSection = sectionLetters.lastIndexOf(sectionLetters.get(position));
        holder.bottomDivider.setVisibility(lastSection == position ? View.GONE : View.VISIBLE);
        // The click toggles the uid, reports the selection and the clicked position, then rebinds
        // this row with a payload.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedUids.contains(member.getUid())) {
                    selectedUids.remove(member.getUid());
                } else {
                    selectedUids.add(member.getUid());
                }
                // A listener must be set before rows can be clicked, since it is used here without
                // a null check.
                selectionListener.onSelectionChanged(selectedUids);
                selectionListener.onItemClicked(v, position);
                notifyItemChanged(position, "ddd");
            }
        });
    }

    private void setLetterVisible(MemberViewHolder holder, boolean visible) {
        holder.letterView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return members == null ? 0 : members.size();
    }

    /**
     * A null list leaves the current rows and keyword untouched.
     */
    void setData(List<Member> mems, String keyword) {
        if (mems == null) {
            return;
        }
        // Sorts the caller's list in place. A name without a first letter sorts before every
        // other name.
        Collections.sort(mems, (a, b) -> {
            return compareByName(a, b);
        });
        members = mems;
        filterKeyword = keyword;

        // section letters must line up with the positions of the new list
        sectionLetters.clear();
        Iterator<Member> iterator = mems.iterator();
        while (iterator.hasNext()) {
            Member member = iterator.next();
            String pinyin = PinyinHelper.getFirstLetter(member.getName());
            if (pinyin == null) {
                pinyin = "";
            }
            // A member with no first letter gets an empty entry, so those members share one
            // section whose header text is blank.
            sectionLetters.add(pinyin.toUpperCase());
        }
    }

    /**
     * Compares only first letters; Collections.sort is stable, so members sharing a letter keep
     * the order the caller gave them.
     */
    private static int compareByName(Member obj1, Member obj2) {
        String pinyin1 = PinyinHelper.getFirstLetter(obj1.getName());
        String pinyin2 = PinyinHelper.getFirstLetter(obj2.getName());
        if (pinyin1 == null) {
            pinyin1 = "";
        }
        if (pinyin2 == null) {
            pinyin2 = "";
        }
        return pinyin1.compareTo(pinyin2);
    }

    /**
     * The first label of IndexView.indexLabels maps to the top; any other letter maps to the first
     * row of its section, or -1 when no row has it.
     */
    int getPositionForLetter(String letter) {
        if (letter.equals(IndexView.indexLabels[0])) {
            return 0;
        }
        if (sectionLetters.indexOf(letter) >= 0) {
            return sectionLetters.indexOf(letter);
        }
        return -1;
    }

    Member getItem(int position) {
        return members.get(position);
    }

    void setSelectionListener(SelectionListener listener) {
        selectionListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same view type, matching the single holder class.
        return 2;
    }

    static class MemberViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;
        private TextView letterView;
        private AvatarView avatarView;
        private View bottomDivider;
        private ConstraintLayout itemLayout;
        private CheckBox checkBox;
        private TextView tagView;

        /**
         * Looks up the row's views once so each bind only sets their content.
         */
        MemberViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.item_tv);
            letterView = itemView.findViewById(R.id.item_head_letter_index);
            avatarView = itemView.findViewById(R.id.item_iv);
            tagView = itemView.findViewById(R.id.contactTag);
            bottomDivider = itemView.findViewById(R.id.item_bottom);
            itemLayout = itemView.findViewById(R.id.item_cl);
            checkBox = itemView.findViewById(R.id.checkbox);
        }
    }
}
