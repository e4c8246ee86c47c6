/*
 * Form row with a title, an EditText and an arrow icon, inflated from view_entry_address_info. XML
 * attributes choose the title and hint string resources and a type. Type 1 makes the field
 * non-focusable, clickable and single-line, and shows the arrow; any other value leaves the field
 * editable and hides the arrow. The view registers itself as the EditText's TextWatcher and passes
 * only onTextChanged to an optional listener.
 */
package com.mivefen.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivefen.app.AppIds;
import com.mivefen.app.R;

public class EntryAddressView extends FrameLayout implements TextWatcher {
    private TextView title;
    private EditText contentEdit;
    private ImageView arrow;
    private OnTextChangeListener textChangeListener;

    public EntryAddressView(Context context) {
        super(context);
    }

    public EntryAddressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }


    public EntryAddressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_entry_address_info, this, true);
        title = findViewById(R.id.title);
        contentEdit = findViewById(R.id.content);
        arrow = findViewById(R.id.arrow_button);

        contentEdit.addTextChangedListener(this);

        //read xml attrs
        TypedArray ta = context.obtainStyledAttributes(attrs, AppIds.Styleable.EntryAddressView);
        // Missing attributes fall back to R.string.desc and R.string.add_desc, and type falls back
        // to 2, the editable case.
        int titleId = ta.getResourceId(R.styleable.EntryAddressView_eav_title, R.string.desc);
        int hintId = ta.getResourceId(R.styleable.EntryAddressView_eav_hint, R.string.add_desc);
        int type = ta.getInt(R.styleable.EntryAddressView_eav_type, 2);
        Log.d("EntryAddressView", "init: type = " + type);

        ta.recycle();

        Log.d("EntryAddressView", "EntryAddressView: " + context.getString(titleId));
        setTitle(context.getString(titleId));
        setHint(context.getString(hintId));
        if (type == 1) {
            // Without focus the field cannot start editing, so taps go to the click listener set
            // through setOnEntryClickListener.
            contentEdit.setFocusable(false);
            contentEdit.setClickable(true);
            contentEdit.setFocusableInTouchMode(false);
            contentEdit.setSingleLine();
            arrow.setVisibility(VISIBLE);
        } else {
            arrow.setVisibility(GONE);
        }
    }

    public void setTitle(String t) {
        title.setText(t);
    }

    public void setHint(String hint) {
        contentEdit.setHint(hint);
    }


    public void setOnTextChangeListener(OnTextChangeListener onEditClickListener) {
        this.textChangeListener = onEditClickListener;
    }

    public interface OnTextChangeListener {
        void onTextChanged(CharSequence s, int start, int before, int count);
    }

    public String getContent() {
        return contentEdit.getText().toString();
    }

    public void setContent(String content) {
        contentEdit.setText(content);
    }

    /**
     * The same listener is set on the row and on the EditText, because the clickable EditText
     * handles the taps it receives itself.
     */
    public void setOnEntryClickListener(OnClickListener listener) {
        this.setOnClickListener(listener);
        contentEdit.setOnClickListener(listener);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Also fires for text set through setContent, not only for typing.
        if (textChangeListener != null) {
            textChangeListener.onTextChanged(s, start, before, count);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
