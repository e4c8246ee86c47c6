/*
 * Hosts the pay screen: a four-tab ViewPager whose pages come from PayPagerAdapter, plus a search
 * box that filters a local copy of the pays by title and shows the matches in a separate
 * RecyclerView. bindUI reads the optional chat key and wires up the views. initData then asks
 * PayListPresenter to load pays for that key, and the presenter pushes them back through
 * setPayList into allPays. A search hides the tabs and pager in favour of the result list or the
 * no-result text, and clearing the box brings the tabs back.
 */
package com.mivefen.app.module.record.pay;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.mivefen.app.R;
import com.mivefen.app.bean.IndexedName;
import com.mivefen.app.bean.Pay;
import com.mivefen.app.module.base.VActivity;
import com.mivefen.app.module.home.pay.PayDetailActivity;
import com.mivefen.app.navigation.ActivityIntentBuilder;
import com.mivefen.app.util.ToastUtils;
import com.mivefen.app.widget.LeSearchView;
import com.mivefen.app.widget.slide.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

public class PayManagerActivity extends VActivity implements TextWatcher
        ,TextView.OnEditorActionListener, GroupPayManagerAdapter.OnPayClickListener {
    /**
     * Holds the last pays delivered by the presenter, and searchPays filters only this list, so a
     * search made before the first successful load finds nothing.
     */
    private ArrayList<Pay> allPays = new ArrayList<>();

    @BindView(R.id.mViewPager)
    ViewPager mViewPager;
    @BindView(R.id.sliding_tab_layout)
    SlidingTabLayout mTabLayout;
    @BindView(R.id.searchView)
    LeSearchView mSearchView;
    @BindView(R.id.result)
    RecyclerView mSearchResult;
    @BindView(R.id.no_search)
    TextView mNoSearch;

    private PayPagerAdapter pagerAdapter;

    private GroupPayManagerAdapter searchAdapter;

    private String chatKey;

    @Override
    public Object createPresenter() {
        return newPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.task_manager_layout;
    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);

        // Null when the screen was opened through start(); the presenter then loads pays across
        // all chats.
        chatKey = getIntent().getStringExtra("chat_key");

        mSearchView.setCursorColor(getResources().getColor(R.color.text_color_1));
        mSearchView.setOnTextChangedListener(this);
        mSearchView.setOnEditorActionListener(this);
        mSearchView.setHint(getString(R.string.chat_pay));

        searchAdapter = new GroupPayManagerAdapter(this, this);
        mSearchResult.setLayoutManager(new LinearLayoutManager(this));
        mSearchResult.setAdapter(searchAdapter);

        pagerAdapter = new PayPagerAdapter(getSupportFragmentManager());
        ArrayList<IndexedName> titles = new ArrayList<>();
        titles.add(new IndexedName(getString(R.string.my_todo), 0));
        titles.add(new IndexedName(getString(R.string.my_create), 1));
        titles.add(new IndexedName(getString(R.string.my_accept), 2));
        titles.add(new IndexedName(getString(R.string.my_done), 3));

        // The order of titles fixes tab positions 0 to 3, and the adapter uses the same index both
        // for the page title and for the fragment it creates.
        pagerAdapter.setData(titles, chatKey);
        pagerAdapter.notifyDataSetChanged();

        mViewPager.setAdapter(pagerAdapter);
        // With a limit of 4 and only four pages, every tab's fragment stays alive while swiping
        // instead of being torn down.
        mViewPager.setOffscreenPageLimit(4);
        mViewPager.setCurrentItem(0);

        mTabLayout.setCustomTabView(R.layout.item_pager_tab, R.id.tab_title);
        mTabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.text_color_blue_1));
        mTabLayout.setViewPager(mViewPager);
    }

    /**
     * Relies on bindUI having already read chatKey; if it has not, the load falls back to all
     * chats.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        ((PayListPresenter) getPresenter()).loadPays(chatKey);
    }

    public PayListPresenter newPresenter() {
        return new PayListPresenter();
    }

    /**
     * The list is copied, so later changes to the caller's list do not change what a search sees.
     */
    public void setPayList(List<Pay> pays) {
        allPays = new ArrayList<>(pays);
    }

    @Override
    public void onPayClick(Pay pay, int position) {
        PayDetailActivity.start(this, pay.payId, pay.msgId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // 3 is the IME search action
        if (3 == actionId) {
            searchPays();
        }
        // Returning false leaves the action unconsumed, so the default IME handling still runs
        // after the search.
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Clearing the box is the only way back to the tab view. Any non-empty text runs the
        // search again on every edit.
        if (TextUtils.isEmpty(s.toString())) {
            mNoSearch.setVisibility(View.GONE);
            mSearchResult.setVisibility(View.GONE);
            mTabLayout.setVisibility(View.VISIBLE);
            mViewPager.setVisibility(View.VISIBLE);
        } else {
            searchPays();
        }
    }

    private void searchPays() {
        if (TextUtils.isEmpty(mSearchView.getText())) {
            ToastUtils.showCentered(R.string.no_content_hint);
            return;
        }

        String keyword = mSearchView.getText().toString();
        ArrayList<Pay> searchList = new ArrayList<>();
        for (Pay pay : allPays) {
            // The match is a case-sensitive substring test on title, and a pay with a null title
            // never matches; for example, keyword "rent" matches "May rent" but not "Rent".
            if (pay.title != null && pay.title.contains(keyword)) {
                searchList.add(pay);
            }
        }

        if (searchList.isEmpty()) {
            showNoSearchResult(keyword);
        } else {
            mSearchResult.setVisibility(View.VISIBLE);
            mNoSearch.setVisibility(View.GONE);
            mTabLayout.setVisibility(View.GONE);
            mViewPager.setVisibility(View.GONE);
            searchAdapter.setPays(searchList);
        }

    }

    @OnClick({R.id.cancel_pick})
    public void back() {
        finish();
    }

    public void showNoSearchResult(String keyword) {
        mNoSearch.setVisibility(View.VISIBLE);
        mTabLayout.setVisibility(View.GONE);
        mViewPager.setVisibility(View.GONE);
        mSearchResult.setVisibility(View.GONE);
        // The keyword is HTML-escaped before it goes into the search_hint format and through
        // Html.fromHtml, so a keyword such as "<b>" appears as text instead of becoming markup.
        mNoSearch.setText(Html.fromHtml(String.format(getString(R.string.search_hint), TextUtils.htmlEncode(keyword))));
    }

    public static void start(Activity activity) {
        ActivityIntentBuilder.create().activity(activity).target(PayManagerActivity.class).start();
    }

    public static void startWithChatKey(Activity activity, String chatKey) {
        // Stores the key under "chat_key", the extra name that bindUI reads.
        ActivityIntentBuilder.create().activity(activity).target(PayManagerActivity.class)
                .putExtraString("chat_key", chatKey).start();
    }
}
