/*
 * Supplies a fixed panel of five input actions. Each item is an icon and a label taken by position
 * from two parallel resource arrays. Every item is half the stored keyboard height tall, so two
 * items stacked vertically span that height. A tap is passed to the OnGridItemClickListener as the
 * bound position.
 */
package com.mivefen.app.module.home.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.mivefen.app.R;
import com.mivefen.app.util.ButterKnifeUtils;
import com.mivefen.app.util.DisplayUtils;
import com.mivefen.app.util.SharedPrefsUtils;

import java.util.LinkedList;

public class ChatInputGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private LinkedList<Object> items = new LinkedList<>();
    private OnGridItemClickListener itemClickListener;
    /**
     * iconResIds, textResIds and getItemCount must stay the same length (five each), because
     * onBindViewHolder indexes both arrays by position.
     */
    private int[] iconResIds = {R.drawable.message_icon_photo, R.drawable.message_icon_camera,
            R.drawable.message_icon_file, R.drawable.message_icon_pay, R.drawable.message_icon_task};
    private int[] textResIds = {R.string.gallery, R.string.camera, R.string.file, R.string.pay, R.string.task};
    private int mHeight;

    public ChatInputGridAdapter(Context context, OnGridItemClickListener listener) {
        mContext = context;
        itemClickListener = listener;

        // Reads KEYBOARD_HEIGHT from preferences, falling back to 222 dp converted by dipToPx. It
        // is read only once, so a later change to the stored value needs a new adapter.
        mHeight = SharedPrefsUtils.getInt("KEYBOARD_HEIGHT", DisplayUtils.dipToPx(222.0F));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.input_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        Holder h = (Holder) holder;
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) h.itemView.getLayoutParams();
        // Example: a stored height of 600 px gives items 300 px tall; the default 222 dp at
        // density 2 is 444 px, which gives 222 px.
        params.height = mHeight / 2;
        h.icon.setImageResource(iconResIds[position]);
        h.text.setText(textResIds[position]);
        // The listener reports the position captured at bind time, which stays correct because the
        // five items never move.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position);
                }
            }
        });
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return 5;
    }

    /**
     * Package-private, so only classes in this package can implement it.
     */
    interface OnGridItemClickListener {
        void onItemClick(int position);
    }

    static class Holder extends RecyclerView.ViewHolder {

        @BindView(R.id.icon)
        ImageView icon;
        @BindView(R.id.text)
        TextView text;

        public Holder(View itemView) {
            super(itemView);
            ButterKnifeUtils.bindTo(this, itemView);
        }

    }

}
