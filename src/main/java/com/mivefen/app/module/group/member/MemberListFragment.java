/*
 * Shows the members passed in its arguments through MemberAdapter. An index bar jumps to letter
 * sections, and a search field filters by name. bindUI reads the arguments, wires the search
 * field, index bar and adapter, and replaces member names with contact display names before
 * showing the full list. Each text change either restores the full list or filters it into search
 * results or a no-result message. The selection listener reaches the adapter only in bindUI.
 */
package com.mivefen.app.module.group.member;

import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.mivefen.app.R;
import com.mivefen.app.bean.Member;
import com.mivefen.app.module.base.BaseFragment2;
import com.mivefen.app.module.home.contact.ContactCache;
import com.mivefen.app.util.ToastUtils;
import com.mivefen.app.widget.DropView;
import com.mivefen.app.widget.IndexView;
import com.mivefen.app.widget.LeSearchView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MemberListFragment extends BaseFragment2<MemberListPresenter>
    implements TextWatcher, TextView.OnEditorActionListener, IndexView.OnWordChangeListener {
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.drop_view)
    DropView mDropView;
    @BindView(R.id.index_list)
    IndexView mIndexView;
    @BindView(R.id.searchView)
    LeSearchView mSearchView;
    @BindView(R.id.no_search)
    TextView mNoSearch;

    private MemberAdapter memberAdapter;
    /**
     * Full member list that searches filter; showAllMembers passes it to the adapter, which sorts
     * it in place.
     */
    private ArrayList<Member> members;
    /**
     * The default 12 is the mode in which the adapter shows checkboxes.
     */
    private int displayMode = 12;
    private LinearLayoutManager layoutManager;
    /**
     * Handed to the adapter only in bindUI, so setSelectionListener must be called before the view
     * is bound.
     */
    private MemberAdapter.SelectionListener selectionListener;

    @Override
    public MemberListPresenter createPresenter() {
        return new MemberListPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_contact_select_layout;
    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);

        Bundle args = getArguments();
        // getArguments is dereferenced directly, so the fragment needs the arguments newInstance
        // sets.
        displayMode = args.getInt("display_mode", 12);
        members = args.getParcelableArrayList("member_arg");

        mSearchView.setCursorColor(getContext().getResources().getColor(R.color.text_color_1));
        mSearchView.setOnTextChangedListener(this);
        mSearchView.setOnEditorActionListener(this);
        // The search field starts without focus and cannot be focused by touch.
        mSearchView.clearFocus();
        mSearchView.setFocusable(false);
        mSearchView.setFocusableInTouchMode(false);

        mIndexView.setDropView(mDropView);
        mIndexView.setOnWordsChangeListener(this);
        memberAdapter = new MemberAdapter(displayMode);
        memberAdapter.setSelectionListener(selectionListener);
        layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(memberAdapter);

        if (members != null) {
            // Each name is replaced by ContactCache's display name for the uid, with the current
            // name passed along. This happens before the first setData, so sorting, headers and
            // search all use the replaced names.
            for (final Member member : members) {
                member.name = ContactCache.getInstance().getDisplayName(member.uid, member.name);
            }
        }

        showAllMembers();
    }

    public void setSelectionListener(MemberAdapter.SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    /**
     * Keeps a copy for later searches but gives the caller's own list to the adapter, which sorts
     * it. Called before bindUI, only the copy is set, and bindUI then replaces it with the
     * arguments.
     */
    public void updateMembers(List<Member> members) {
        if (members != null) this.members = new ArrayList<>(members);
        if (memberAdapter != null) {
            memberAdapter.setData(members, null);
            memberAdapter.notifyDataSetChanged();
        }
    }

    /** The member at a position of the rows shown now, filtered or not. */
    public Member getMember(int position) {
        return memberAdapter.getItem(position);
    }

    public void showAllMembers() {
        mRecyclerView.setVisibility(View.VISIBLE);
        mDropView.setVisibility(View.GONE);
        mIndexView.setVisibility(View.VISIBLE);
        mNoSearch.setVisibility(View.GONE);

        memberAdapter.setData(members, null);
        memberAdapter.notifyDataSetChanged();
    }

    public void showSearchResult(List<Member> members, String searchText) {
        Log.d("group", "showSearchedMemberList:" + members);
        mRecyclerView.setVisibility(View.VISIBLE);
        mDropView.setVisibility(View.GONE);
        mIndexView.setVisibility(View.GONE);
        mNoSearch.setVisibility(View.GONE);

        // Passing the search text makes the adapter highlight matches.
        memberAdapter.setData(members, searchText);
        memberAdapter.notifyDataSetChanged();
    }

    @Override
    public void onWordChanged(String word) {
        // A letter with no rows gives -1, which is passed on unchanged.
        int position = memberAdapter.getPositionForLetter(word);
        layoutManager.scrollToPositionWithOffset(position, 0);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Clearing the field restores the full list; any other text filters again on each change.
        if (TextUtils.isEmpty(s.toString())) {
            showAllMembers();
        } else {
            filterMembers(s.toString());
        }
    }

    /**
     * Keeps members whose name contains the term as a case-sensitive substring, in list order, so
     * "an" matches "Zhang" but not "AN". A missing list or no match shows the no-result message.
     */
    private void filterMembers(String term) {
        if (members == null) {
            showNoResult(term);
            return;
        }

        ArrayList<Member> result = new ArrayList<>();
        Iterator<Member> iterator = members.iterator();
        while (iterator.hasNext()) {
            Member mem = iterator.next();
            if (mem.name.contains(term)) {
                result.add(mem);
            }
        }
        if (result.isEmpty()) {
            showNoResult(term);
        } else {
            showSearchResult(result, term);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // An empty field shows a toast instead of searching; returning false in every case leaves
        // the editor's default action handling in place.
        if (TextUtils.isEmpty(mSearchView.getText())) {
            ToastUtils.showCentered(R.string.no_content_hint);
            return false;
        }
        // Only the search action filters here, repeating what afterTextChanged already did for the
        // same text.
        if (EditorInfo.IME_ACTION_SEARCH == actionId) {
            filterMembers(mSearchView.getText().toString());
        }
        return false;
    }

    public void showNoResult(String text) {
        mRecyclerView.setVisibility(View.GONE);
        mDropView.setVisibility(View.GONE);
        mIndexView.setVisibility(View.GONE);
        mNoSearch.setVisibility(View.VISIBLE);
        // The term is HTML-escaped before it goes into the search_hint format, which is rendered
        // as HTML, so markup typed into the field shows as plain text.
        mNoSearch.setText(Html.fromHtml(String.format(getString(R.string.search_hint), TextUtils.htmlEncode(text))));
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    /**
     * These keys must match the ones read in bindUI, where the mode falls back to 12 if absent.
     */
    public static MemberListFragment newInstance(ArrayList<Member> memberList, int displayMode) {
        MemberListFragment fragment = new MemberListFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("member_arg", memberList);
        bundle.putInt("display_mode", displayMode);
        fragment.setArguments(bundle);

        return fragment;
    }
}
