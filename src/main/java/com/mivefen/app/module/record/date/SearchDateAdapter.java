/*
 * Lists one row per month, each showing the map key as a label and that month's day list in a
 * VerticalMonthView. setData takes the ordered map from the presenter and copies its keys into a
 * list, so a row position picks the key at that index in insertion order. All rows share the same
 * DateSelectionModel as delegate.
 */
package com.mivefen.app.module.record.date;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.mivefen.app.R;
import com.mivefen.app.util.ButterKnifeUtils;
import com.mivefen.app.util.DateUtil;
import com.mivefen.app.widget.date.VerticalMonthView;
import com.mivefen.app.widget.month.MCalendar;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class SearchDateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;

    private LinkedHashMap<String, List<MCalendar>> dateMap;

    private ArrayList<String>      dateKeys;
    private DateSelectionModel     dateModel;

    private int                    itemHeight;

    public SearchDateAdapter(Context context, DateSelectionModel model) {
        mContext = context;
        dateModel = model;
        // Day height for every row, 38dp converted to pixels once here.
        itemHeight = DateUtil.dpToPx(context, 38.0F);
    }

    public void setData(LinkedHashMap<String, List<MCalendar>> dateMap) {
        this.dateMap = dateMap;
        // dateMap must not be null; keys are copied into a list because a map cannot be indexed by
        // position.
        dateKeys = new ArrayList<>(dateMap.keySet());
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.calendar_vertical_view, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        String key = dateKeys.get(position);
        List<MCalendar> days = dateMap.get(key);
        // The middle entry of the day list gives the row's year and month, e.g. index 17 for a
        // list of 35 entries.
        MCalendar currMonth = days.get(days.size() / 2);
        ItemViewHolder viewHolder = (ItemViewHolder) holder;
        viewHolder.month.setText(key);
        viewHolder.date.setTag(Integer.valueOf(position));
        viewHolder.date.setData(currMonth.getYear(), currMonth.getMonth(), days);
        viewHolder.date.setItemHeight(itemHeight);
        viewHolder.date.setDelegate(dateModel);
    }

    @Override
    public int getItemCount() {
        // Zero rows until setData has run.
        return dateMap == null ? 0 : dateMap.size();
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.month)
        TextView         month;
        @BindView(R.id.date)
        VerticalMonthView date;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnifeUtils.bindTo(this, itemView);
        }
    }
}
