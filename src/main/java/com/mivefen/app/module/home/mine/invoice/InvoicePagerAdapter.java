/*
 * Supplies the invoice pager with fragments and tab titles taken from two parallel lists given
 * through setData.
 */
package com.mivefen.app.module.home.mine.invoice;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.mivefen.app.bean.IndexedName;

import java.util.List;

/**
 * 开发票Pager Adapter
 */
public class InvoicePagerAdapter extends FragmentPagerAdapter {

    private List<IndexedName> titles;
    private List<Fragment> fragments;

    public InvoicePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * The adapter does not notify the pager itself. titles and fragments must have the same
     * length, because getCount uses titles while getItem indexes fragments.
     */
    public void setData(List<IndexedName> titles, List<Fragment> fragments) {
        this.titles = titles;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // Reports zero pages until setData has been called, so getItem and getPageTitle are not
        // asked for any index before the lists exist.
        return titles == null ? 0 : titles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position).name;
    }
}
