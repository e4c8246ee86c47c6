/*
 * Runs a first-launch guide of three swipeable pages with a row of dot indicators. bindUI inflates
 * every page up front, gives them to a ViewPager adapter, and links page changes and dot taps to
 * one indicator update. On the last page the dots are hidden and the entry button is shown.
 * Pressing the entry button stores the "guide" flag as false, opens the login screen and closes
 * this one.
 */
package com.mivefen.app.module.guide;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.mivefen.app.R;
import com.mivefen.app.module.base.VActivity;
import com.mivefen.app.module.login.ui.LoginActivity;
import com.mivefen.app.navigation.ActivityIntentBuilder;
import com.mivefen.app.util.SharedPrefsUtils;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends VActivity implements View.OnClickListener {

    // 引导页面图
    private static final int[] guideLayouts = new int[]{
            R.layout.guide_view1, R.layout.guide_view2, R.layout.guide_view3
    };

    @BindView(R.id.view_pager)
    ViewPager mViewPager;
    @BindView(R.id.guide_indicator)
    LinearLayout mGuideIndicator;
    @BindView(R.id.entry_bt)
    TextView startBtn;

    /**
     * Taken from the first children of mGuideIndicator, one per page. The layout must hold at
     * least that many ImageView children.
     */
    private ImageView[] indicators;

    private List<View> pageViews;
    /**
     * Page index whose indicator state was last applied. It starts at 0 and lets updateIndicators
     * skip repeat calls.
     */
    private int currentIndex;
    private GuidePagerAdapter pagerAdapter;

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);
        // Every page is inflated once with no parent and kept. The adapter adds and removes these
        // same view objects instead of building new ones.
        pageViews = new ArrayList<>();
        for (int i = 0; i < guideLayouts.length; i++) {
            View view = LayoutInflater.from(this)
                    .inflate(guideLayouts[i], null);
            pageViews.add(view);
        }
        pagerAdapter = new GuidePagerAdapter();
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int position) {
            }

            @Override
            public void onPageScrolled(int position,
                                       float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                updateIndicators(position);
            }
        });
        // Runs after the listener is set up, so the first page change already finds the indicator
        // array filled.
        initIndicators();
    }

    @Override
    public void onClick(View v) {
        // The tag is the Integer index stored in initIndicators.
        int pos = (int) v.getTag();
        goToPage(pos);
        // Also called from onPageSelected. Whichever call comes second returns early because
        // currentIndex already equals pos.
        updateIndicators(pos);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
    }

    @OnClick(R.id.entry_bt)
    public void onEntryClick() {
        // Stores the "guide" flag as false before leaving the guide.
        SharedPrefsUtils.putBoolean("guide", false);
        LoginActivity.start(this, 0);
        finish();
    }

    /**
     * 初始化indicator
     */
    private void initIndicators() {
        indicators = new ImageView[guideLayouts.length];
        for (int i = 0; i < guideLayouts.length; i++) {
            indicators[i] = (ImageView) mGuideIndicator.getChildAt(i);
            indicators[i].setTag(i);
            indicators[i].setOnClickListener(this);
        }
        currentIndex = 0;
    }

    /**
     * 切换到指定的引导页
     */
    private void goToPage(int position) {
        if (position < 0 || position >= guideLayouts.length) {
            return;
        }
        mViewPager.setCurrentItem(position);
    }

    /**
     * 更新indicator状态
     */
    private void updateIndicators(int position) {
        // Besides range checks, a position equal to currentIndex is ignored. Example: swiping from
        // 0 to 1 marks dot 1 selected and dot 0 unselected, then sets currentIndex to 1.
        if (position < 0 || position > guideLayouts.length
                || currentIndex == position) {
            return;
        }
        // The last page swaps the dot row for the entry button without touching dot backgrounds.
        if (position == guideLayouts.length - 1) {
            mGuideIndicator.setVisibility(View.GONE);
            startBtn.setVisibility(View.VISIBLE);
            currentIndex = position;
        } else {
            mGuideIndicator.setVisibility(View.VISIBLE);
            startBtn.setVisibility(View.GONE);
            indicators[position].setBackgroundResource(R.drawable.shape_bg_indicator_selected);
            indicators[currentIndex].setBackgroundResource(R.drawable.shape_bg_indicator_unselected);
            currentIndex = position;
        }
    }

    private class GuidePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Reports no pages until bindUI has built pageViews.
            if (pageViews != null) {
                return pageViews.size();
            } else {
                return 0;
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page view is its own key, because instantiateItem returns the view itself.
            return view == (View) object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            ((ViewPager) container)
                    .removeView(pageViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ((ViewPager) container).addView(pageViews.get(position), 0);
            return pageViews.get(position);
        }
    }

    public static void start(Activity activity) {
        ActivityIntentBuilder.create()
                .activity(activity)
                .target(GuideActivity.class)
                .start();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    public Object createPresenter() {
        // The guide has no presenter.
        return null;
    }
}
