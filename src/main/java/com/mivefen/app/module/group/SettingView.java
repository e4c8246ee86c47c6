/*
 * Shows the group settings list in a five-column grid, where member and extra cells take one
 * column each and all other rows span the whole width. setData builds a new SettingItemAdapter and
 * installs it; setSettingClickListener and refreshItem both go through that adapter, so they
 * require setData to have run first.
 */
package com.mivefen.app.module.group;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivefen.app.bean.Chat;
import com.mivefen.app.bean.Member;

import java.util.ArrayList;
import java.util.List;

public class SettingView extends RecyclerView {

    /**
     * View type ids that SettingItemAdapter maps to layouts; group items may also use them as
     * their type.
     */
    public static final int LINE_TYPE_SHORT = 5;//短线
    public static final int LINE_TYPE_NORMAL = 6;//长线
    public static final int MEMBER_TYPE = 8;//成员
    public static final int LINE_TYPE_NO_BOTTOM = 11;//无下边距的长线
    public static final int LINE_TYPE_NO_MARGIN = 9;//无边距的长线
    public static final int EXTRA_TYPE = 10;//extra 额外的按钮

    private SettingItemAdapter adapter;

    /**
     * This constructor sets no layout manager, unlike the two that take attributes.
     */
    public SettingView(Context context) {
        super(context);
    }

    public SettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayoutManager(context, attrs);
    }

    public SettingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayoutManager(context, attrs);
    }

    private void initLayoutManager(Context context, AttributeSet attrs) {
        GridLayoutManager manager = new GridLayoutManager(context, 5);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Reads the adapter field at layout time, so setData must come before the grid
                // measures any row.
                int type = adapter.getItemViewType(position);
                if (type == MEMBER_TYPE || type == EXTRA_TYPE) {
                    return 1;
                }
                return 5;
            }
        });
        setLayoutManager(manager);
    }

    public void setData(Context context, List<GroupItem> groupItemList, Chat chat,
                        ArrayList<ExtraItem> extraItems) {
        adapter = new SettingItemAdapter(context, groupItemList, chat, extraItems);
        setAdapter(adapter);
    }

    public void setSettingClickListener(SettingClickListener listener) {
        adapter.setSettingClickListener(listener);
    }

    /**
     * position is an adapter position, counting member and extra cells before the group items.
     */
    public void refreshItem(int position) {
        adapter.notifyItemChanged(position);
    }

    public interface SettingClickListener {
        boolean onItemClick(GroupItem item, int position);

        boolean onMemberClick(Member member);

        boolean onActionClick(String action);

        boolean onExtraClick(ExtraItem item);
    }

}
