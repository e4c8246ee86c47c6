/*
 * A message view holder with one extra TextView, time, which TimeHolder_ViewBinding looks up by
 * id.
 */
package com.mivefen.app.module.home.chat;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.mivefen.app.R;

public class TimeHolder extends BaseMessageViewHolder {

    @BindView(R.id.time)
    TextView time;

    public TimeHolder(View itemView) {
        super(itemView);
    }
}
