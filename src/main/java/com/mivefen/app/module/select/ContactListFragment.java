/*
 * Shows a searchable list of followed contacts, grouped by letter, to pick from, leaving out any
 * whose uid came in through setSelectedUids. The presenter loads or searches off the main thread
 * and calls back into the show methods, which switch between the list, index bar and no-result
 * text and pass rows to ContactSelectAdapter. Typing drives afterTextChanged, which either
 * restores the cached list or starts a search. setSelectionListener must be called before bindUI,
 * since bindUI hands the listener to the adapter only once.
 */
package com.mivefen.app.module.select;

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
import com.mivefen.app.bean.ContactUser;
import com.mivefen.app.module.base.BaseFragment2;
import com.mivefen.app.util.ToastUtils;
import com.mivefen.app.widget.DropView;
import com.mivefen.app.widget.IndexView;
import com.mivefen.app.widget.LeSearchView;

import java.util.ArrayList;
import java.util.List;

public class ContactListFragment extends BaseFragment2<ContactListPresenter> implements TextWatcher, TextView.OnEditorActionListener, IndexView.OnWordChangeListener {


    private ContactSelectAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Uids to hide from both the full and the searched lists; when null, nothing is hidden.
     */
    private ArrayList<String> selectedUids;

    public void setSelectionListener(ContactSelectAdapter.OnSelectionChangedListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void setSelectedUids(ArrayList<String> selectedUids) {
        this.selectedUids = selectedUids;
    }

    /**
     * Read only in bindUI, so setting it after the adapter is built does not reach that adapter.
     */
    private ContactSelectAdapter.OnSelectionChangedListener selectionListener;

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

    public static ContactListFragment instance = new ContactListFragment();

    /**
     * The list last passed to showContactList, with selected rows already removed; it stays null
     * until that first call.
     */
    private List<ContactUser> contactList;

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);
        mSearchView.setCursorColor(getContext().getResources().getColor(R.color.text_color_1));
        mSearchView.setOnTextChangedListener(this);
        mSearchView.setOnEditorActionListener(this);
        mSearchView.clearFocus();
        // With focus cleared and focusing turned off, the search box cannot take focus when the
        // view first appears.
        mSearchView.setFocusable(false);
        mSearchView.setFocusableInTouchMode(false);
        mIndexView.setDropView(mDropView);
        mIndexView.setOnWordsChangeListener(this);
        adapter = new ContactSelectAdapter();
        adapter.setSelectionListener(selectionListener);
        layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The result comes back later on the main thread, through showContactList or showEmpty.
        getPresenter().loadContacts();
    }

    @Override
    public ContactListPresenter createPresenter() {
        return new ContactListPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_contact_select_layout;
    }

    /**
     * Removes the selected rows from the passed list itself, and then keeps that same list as
     * contactList, so the cache never holds selected rows.
     */
    public void showContactList(List<ContactUser> contacts) {
        Log.d("ContactListFragment", "showContactList:" + contacts);
        mRecyclerView.setVisibility(View.VISIBLE);
        mDropView.setVisibility(View.GONE);
        mIndexView.setVisibility(View.VISIBLE);
        mNoSearch.setVisibility(View.GONE);
        ArrayList<ContactUser> list = new ArrayList<>();
        if (selectedUids != null && selectedUids.size() > 0) {
            for (ContactUser user:contacts) {
                if (selectedUids.contains(user.getUid())) {
                    list.add(user);
                }
            }
        }
        // For example, with contacts A, B and C and B's uid in selectedUids, list is [B] and
        // contacts becomes [A, C].
        contacts.removeAll(list);
        contactList = contacts;
        // setData also sorts this list in place by first letter.
        adapter.setData(contacts);
        adapter.notifyDataSetChanged();
    }

    public void showEmpty() {

    }

    @Override
    public void onWordChanged(String s) {
        // getLetterPosition gives 0 for the first index label, so that label scrolls to the top
        // row.
        layoutManager.scrollToPositionWithOffset(adapter.getLetterPosition(s), 0);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        Log.d("ContactListFragment", "onTextChanged:" + s.toString());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        Log.d("ContactListFragment", "beforeTextChanged:" + s.toString());
    }

    /**
     * Clearing the box redisplays the cached list, or reloads it if none has been shown yet. Any
     * other text starts a new search, so each edit issues its own query.
     */
    @Override
    public void afterTextChanged(Editable s) {
        Log.d("ContactListFragment", "afterTextChanged:" + s.toString());
        if (TextUtils.isEmpty(s.toString())) {
            if (contactList == null) {
                getPresenter().loadContacts();
            } else {
                showContactList(contactList);
            }
        } else {

            getPresenter().searchContacts(mSearchView.getText().toString());
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        // Returning false in each case leaves the key event unconsumed.
        if (TextUtils.isEmpty(mSearchView.getText())) {
            ToastUtils.showCentered(R.string.no_content_hint);
            return false;
        }
        if (EditorInfo.IME_ACTION_SEARCH == actionId) {
            getPresenter().searchContacts(mSearchView.getText().toString());
        }

        return false;
    }

    /**
     * Results for a keyword that no longer matches the box are dropped, so a search that ends late
     * cannot replace newer ones. Selected rows are filtered into a new list, and the presenter's
     * list is left as it is.
     */
    public void showSearchedContactList(List<ContactUser> contacts, String keyword) {
        Log.d("ContactListFragment", "showSearchedContactList:" + contacts);
        if (!TextUtils.equals(keyword, mSearchView.getText().toString())) {
            return;
        }
        mRecyclerView.setVisibility(View.VISIBLE);
        mDropView.setVisibility(View.GONE);
        mIndexView.setVisibility(View.GONE);
        mNoSearch.setVisibility(View.GONE);
        ArrayList<ContactUser> list = new ArrayList<>();
        for (ContactUser user:contacts) {
            if (selectedUids == null || !selectedUids.contains(user.getUid())) {
                list.add(user);
            }
        }
        adapter.setData(list);
        adapter.notifyDataSetChanged();
    }

    public void showNoResult(String search) {
        if (!TextUtils.equals(search, mSearchView.getText().toString())) {
            return;
        }
        mRecyclerView.setVisibility(View.GONE);
        mDropView.setVisibility(View.GONE);
        mIndexView.setVisibility(View.GONE);
        mNoSearch.setVisibility(View.VISIBLE);
        // The query is HTML-escaped before it goes into the format string, so Html.fromHtml shows
        // characters such as < as typed.
        mNoSearch.setText(Html.fromHtml(String.format(getString(R.string.search_hint), TextUtils.htmlEncode(search))));
    }

    public List<ContactUser> getContactList() {
        return contactList;
    }
}
