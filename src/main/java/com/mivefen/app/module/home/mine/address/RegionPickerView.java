/*
 * Keeps one slot per level in picked and the current level's children in items, which the adapter
 * draws. showLevel reloads items from AddressDictDao for one level and redraws the four tabs.
 * onItemClick stores the choice, clears deeper slots, then either moves down a level or reports.
 * The queries for levels 1 to 3 use the id picked one level up, so showLevel(n) needs picked[n-1]
 * set. The view is inflated without a parent, and the caller adds getView() to its own layout.
 */
package com.mivefen.app.module.home.mine.address;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.mivefen.app.R;
import com.mivefen.app.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a region level by level from address_dict: province, city, county, then street. A tab
 * shows each picked level and a click on it goes back there. When a level has no children, or a
 * street is picked, the listener receives the picked levels (the missing ones null).
 */
public class RegionPickerView {
    private final Context context;
    private final AddressDictDao dao;
    private final View view;
    private final LinearLayout tabs;
    private final View indicator;
    /**
     * Index 0 province, 1 city, 2 county, 3 street; a slot is set only while every slot above it
     * is set, since each pick clears the deeper ones.
     */
    private final RegionItem[] picked = new RegionItem[4];
    private final List<RegionItem> items = new ArrayList<>();
    /**
     * Index of the level now listed, which is also the highlighted tab and the one under the
     * indicator.
     */
    private int level;
    private float textSize = 14;
    private int selectedColor = 0xFF2F7BEA;
    private int unselectedColor = 0xFF222222;
    private OnAddressSelectListener listener;
    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return items.get(position).id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView text = convertView != null ? (TextView) convertView : newText();
            RegionItem item = items.get(position);
            text.setText(item.name);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            // An item is drawn in selectedColor when it is the one already picked at this level,
            // as after going back through a tab.
            text.setTextColor(picked[level] != null && picked[level].id == item.id ? selectedColor : unselectedColor);
            return text;
        }
    };

    public RegionPickerView(Context context) {
        this.context = context;
        dao = new AddressDictDao(context);
        view = LayoutInflater.from(context).inflate(R.layout.view_region_picker, null);
        tabs = view.findViewById(R.id.region_tabs);
        indicator = view.findViewById(R.id.region_indicator);
        ListView list = view.findViewById(R.id.region_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, v, position, id) -> onItemClick(position));
        // All four tabs are made up front; showLevel only changes their visibility, text and
        // color, so tab i always matches picked[i].
        for (int i = 0; i < picked.length; i++) {
            final int tabLevel = i;
            TextView tab = newText();
            tab.setOnClickListener(v -> showLevel(tabLevel));
            tabs.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Level 0 needs no parent id, so the provinces can be listed at once.
        showLevel(0);
    }

    public AddressDictDao getAddressDictDao() {
        return dao;
    }

    public View getView() {
        return view;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
        // Redraws the current level so the new size reaches the list and the tabs at once; the
        // color setters below do the same.
        showLevel(level);
    }

    public void setIndicatorColor(int colorRes) {
        indicator.setBackgroundColor(ContextCompat.getColor(context, colorRes));
    }

    public void setSelectedTextColor(int colorRes) {
        selectedColor = ContextCompat.getColor(context, colorRes);
        showLevel(level);
    }

    public void setUnselectedTextColor(int colorRes) {
        unselectedColor = ContextCompat.getColor(context, colorRes);
        showLevel(level);
    }

    public void setOnAddressSelectListener(OnAddressSelectListener listener) {
        this.listener = listener;
    }

    private List<? extends RegionItem> children(int level) {
        switch (level) {
            case 0:
                return dao.getProvinces();
            case 1:
                // Reads picked[0].id, so this case and the next two throw NullPointerException
                // when the level above is not picked.
                return dao.getCities(picked[0].id);
            case 2:
                return dao.getDistricts(picked[1].id);
            // Any level from 3 up lands here.
            default:
                return dao.getTowns(picked[2].id);
        }
    }

    /** Lists the items of one level; the tabs show the picked levels above it and this one. */
    private void showLevel(int level) {
        this.level = level;
        items.clear();
        items.addAll(children(level));
        adapter.notifyDataSetChanged();
        for (int i = 0; i < picked.length; i++) {
            TextView tab = (TextView) tabs.getChildAt(i);
            // Tabs past the current level are hidden even if their slots still hold earlier picks:
            // going back from street to city hides the county and street tabs.
            tab.setVisibility(i <= level ? View.VISIBLE : View.GONE);
            tab.setText(picked[i] != null ? picked[i].name : context.getString(R.string.pick_b));
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            tab.setTextColor(i == level ? selectedColor : unselectedColor);
        }
        View tab = tabs.getChildAt(level);
        // Posted because the tab's left and width are known only after layout, and on the first
        // call the tabs have only just been added.
        tab.post(() -> {
            indicator.setTranslationX(tab.getLeft());
            indicator.getLayoutParams().width = tab.getWidth();
            indicator.requestLayout();
        });
    }

    private void onItemClick(int position) {
        picked[level] = items.get(position);
        for (int i = level + 1; i < picked.length; i++) picked[i] = null;
        // children(level + 1) is queried here and again in showLevel. For example, picking a
        // county whose getTowns list is empty goes to the listener with picked[3] null instead of
        // opening an empty street level.
        if (level + 1 < picked.length && !children(level + 1).isEmpty()) {
            showLevel(level + 1);
        } else if (listener != null) {
            // The casts assume the dao lists for levels 0 to 2 hold Province, City and County
            // objects.
            listener.onAddressSelected((Province) picked[0], (City) picked[1], (County) picked[2], picked[3]);
        }
    }

    private TextView newText() {
        TextView text = new TextView(context);
        // 12 dp, converted to pixels, pads every tab and list row.
        int padding = DisplayUtils.dipToPx(12);
        text.setPadding(padding, padding, padding, padding);
        text.setGravity(android.view.Gravity.CENTER_VERTICAL);
        return text;
    }
}
