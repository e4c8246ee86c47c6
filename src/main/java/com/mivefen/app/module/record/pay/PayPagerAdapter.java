/*
 * Supplies the pay ViewPager with one fragment per tab, each built from its position and the
 * shared chat key, and takes the titles from the tab list given to setData.
 */
package com.mivefen.app.module.record.pay;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.mivefen.app.bean.IndexedName;

import java.util.List;

public class PayPagerAdapter extends FragmentPagerAdapter {
    private String chatKey;
    private List<IndexedName> tabs;

    public PayPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setData(List<IndexedName> tabs, String chatKey) {
        this.tabs = tabs;
        this.chatKey = chatKey;
    }

    @Override
    public Fragment getItem(int position) {
        return PayFragment.newInstance(position, chatKey);
    }

    @Override
    public int getCount() {
        List<IndexedName> list = this.tabs;
        // Before setData runs there are no tabs, so the pager shows zero pages instead of failing.
        if(list == null) {
            return 0;
        }

        return list.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return this.tabs.get(position).name;
    }
}
