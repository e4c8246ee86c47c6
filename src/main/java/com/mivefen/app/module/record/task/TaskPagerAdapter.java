/*
 * Supplies the task manager's pager with one TaskFragment per tab, all sharing the chat key given
 * with the tabs.
 */
package com.mivefen.app.module.record.task;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.mivefen.app.bean.IndexedName;

import java.util.List;

public class TaskPagerAdapter extends FragmentPagerAdapter {
    private List<IndexedName> tabs;
    private String chatKey;

    public TaskPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Needed before use: until it is called getCount returns 0 and getPageTitle has no list to
     * read.
     */
    public void setTabs(List<IndexedName> list, String chatKey) {
        this.tabs = list;
        this.chatKey = chatKey;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when a page's fragment does not exist yet; which
        // page is built depends on position alone.
        return TaskFragment.newInstance(position, chatKey);
    }

    @Override
    public int getCount() {
        return tabs == null ? 0 : tabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).name;
    }
}
