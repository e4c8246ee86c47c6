/*
 * Builds a ViewPager with two fragments, DoInvoiceFragment and DoneInvoiceFragment, whose titles
 * come from string resources and are drawn as tabs by SlidingTabLayout. It registers with the
 * default EventBus in bindUI and unregisters in onDestroy. onInvoiceStateChange can therefore run,
 * on the main thread, only for events posted in between. It has no presenter and loads nothing in
 * initData. Its two click handlers open LetterheadsActivity or close the screen.
 */
package com.mivefen.app.module.home.mine.invoice;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.mivefen.app.R;
import com.mivefen.app.bean.IndexedName;
import com.mivefen.app.event.InvoiceSubmitted;
import com.mivefen.app.module.base.VActivity;
import com.mivefen.app.navigation.ActivityIntentBuilder;
import com.mivefen.app.widget.slide.SlidingTabLayout;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Hosts two tabs: one for requesting invoices and one for finished invoices. It closes itself when
 * an InvoiceSubmitted is posted.
 */
public class InvoiceActivity extends VActivity  {

    /**
     * Starts the screen with no extras, and this class reads none.
     */
    public static void start(Activity activity) {
        ActivityIntentBuilder
                .create()
                .activity(activity)
                .target(InvoiceActivity.class)
                .start();
    }

    @BindView(R.id.view_pager)
    ViewPager mViewPager;

    @BindView(R.id.sliding_tab_layout)
    SlidingTabLayout mTabLayout;


    private InvoicePagerAdapter pagerAdapter;

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);
        EventBus.getDefault().register(this);

        pagerAdapter = new InvoicePagerAdapter(getSupportFragmentManager());

        // The title list and the fragment list are parallel: entry 0 of each is the first page and
        // entry 1 the second. Each IndexedName index matches its position.
        ArrayList<IndexedName> indexedNameList = new ArrayList<>();
        indexedNameList.add(new IndexedName(getString(R.string.do_invoice), 0));
        indexedNameList.add(new IndexedName(getString(R.string.done_invoice), 1));

        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(DoInvoiceFragment.newInstance());
        fragments.add(DoneInvoiceFragment.newInstance());

        pagerAdapter.setData(indexedNameList, fragments);
        pagerAdapter.notifyDataSetChanged();
        mViewPager.setAdapter(pagerAdapter);

        // There are only two pages, so a limit of 4 keeps both fragments alive. Switching tabs
        // never destroys a fragment's views, and its loaded list survives.
        mViewPager.setOffscreenPageLimit(4);

        mViewPager.setCurrentItem(0);
        mTabLayout.setCustomTabView(R.layout.item_pager_tab, R.id.tab_title);
        mTabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.text_color_blue_1));
        mTabLayout.setViewPager(mViewPager);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_invoice;
    }


    @Override
    public Object createPresenter() {
        return null;
    }


    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @OnClick(R.id.letterheads)
    public void onLetterheadsClick() {
        LetterheadsActivity.start(this);
    }


    /**
     * Closes on any InvoiceSubmitted, such as the one InvoiceDetailActivity.onSendSuccess posts
     * after a resend succeeds.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInvoiceStateChange(InvoiceSubmitted event) {
        finish();
    }

    @OnClick(R.id.navigation)
    public void onNavigationClick() {
        finish();
    }


    /**
     * Undoes the register call in bindUI. Without it, the default bus would keep a reference to
     * the destroyed activity and keep delivering events to it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
