/*
 * Six-box code entry: an EditText with a hidden cursor takes the typed text, and a TextWatcher
 * copies each character into one of six TextViews and recolors the matching underline. The same
 * watcher tells an optional listener whether the text has reached six characters. getEditContent
 * returns the last text the watcher saw. The constructor focuses the field and asks for the soft
 * keyboard after a short delay.
 */
package com.mivefen.app.widget;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivefen.app.R;

public class VerifyCodeView extends RelativeLayout {

    /**
     * Sizes both arrays and the display loop, but the constructor fills exactly six slots by id,
     * so any other value needs matching layout ids and lookups.
     */
    private static int MAX = 6;

    private TextView[] codeViews;
    private View[] underLines;
    private EditText editText;
    private String editContent;
    private InputCompleteListener inputCompleteListener;

    public VerifyCodeView(Context context) {
        this(context, null);
    }

    public VerifyCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerifyCodeView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, R.layout.view_verify_code, this);
        codeViews = new TextView[MAX];
        underLines = new View[MAX];

        codeViews[0] = findViewById(R.id.tv_0);
        codeViews[1] = findViewById(R.id.tv_1);
        codeViews[2] = findViewById(R.id.tv_2);
        codeViews[3] = findViewById(R.id.tv_3);
        codeViews[4] = findViewById(R.id.tv_4);
        codeViews[5] = findViewById(R.id.tv_5);

        underLines[0] = findViewById(R.id.under_line_0);
        underLines[1] = findViewById(R.id.under_line_1);
        underLines[2] = findViewById(R.id.under_line_2);
        underLines[3] = findViewById(R.id.under_line_3);
        underLines[4] = findViewById(R.id.under_line_4);
        underLines[5] = findViewById(R.id.under_line_5);
        editText = findViewById(R.id.edit_text_view);

        // With the cursor hidden, only the six boxes show what has been typed.
        editText.setCursorVisible(false);

        initTextWatcher();
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        // showSoftInput is posted 200 ms later on a Handler bound to the constructing thread's
        // looper, since during construction the view is not yet attached to a window.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 200);
    }

    private void initTextWatcher() {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // editContent is only ever set here, after each text change.
                editContent = editText.getText().toString();

                if (inputCompleteListener != null) {
                    // Runs on every change, not only on crossings. For example, typing a seventh
                    // character fires onCodeFull again, and going from 6 to 5 characters fires
                    // onCodeIncomplete.
                    if (editContent.length() >= MAX) {
                        inputCompleteListener.onCodeFull();
                    } else {
                        inputCompleteListener.onCodeIncomplete();
                    }
                }

                // Characters past the sixth are kept in editContent but never shown. For example,
                // "1234" fills boxes 0 to 3 with verify_code_line underlines and leaves boxes 4
                // and 5 empty with black ones.
                for (int i = 0; i < MAX; i++) {
                    if (i < editContent.length()) {
                        codeViews[i].setText(String.valueOf(editContent.charAt(i)));
                        underLines[i].setBackgroundColor(getResources().getColor(R.color.verify_code_line));
                    } else {
                        codeViews[i].setText("");
                        underLines[i].setBackgroundColor(getResources().getColor(android.R.color.black));
                    }
                }

            }
        });
    }

    public void setInputCompleteListener(InputCompleteListener inputCompleteListener) {
        this.inputCompleteListener = inputCompleteListener;
    }

    /**
     * Null until the text first changes, because only the watcher assigns editContent.
     */
    public String getEditContent() {
        return editContent;
    }

    public interface InputCompleteListener {
        void onCodeFull();

        void onCodeIncomplete();
    }
}
