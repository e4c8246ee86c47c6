package com.mivefen.app.util;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.mivefen.app.R;

/**
 * Shown alert dialogs whose buttons call the given View.OnClickListeners; the listeners dismiss the
 * dialog themselves (the edit dialog closes on confirm).
 */
public class DialogUtils {

    public interface InputConfirmListener {
        void onConfirm(String text);
    }

    public static AlertDialog showRepeatSendDialog(Context context, String message, View.OnClickListener cancel, View.OnClickListener ok) {
        return show(context, null, message, null, context.getString(R.string.dialog_cancel), cancel, context.getString(R.string.dialog_ok), ok);
    }

    public static AlertDialog showCustomButtonsDialog(Context context, String message, String okText, View.OnClickListener cancel, View.OnClickListener ok) {
        return show(context, null, message, null, context.getString(R.string.dialog_cancel), cancel, okText, ok);
    }

    public static AlertDialog showRemindSettingDialog(Context context, String message, View.OnClickListener cancel, View.OnClickListener ok) {
        return show(context, null, message, null, context.getString(R.string.dialog_cancel), cancel, context.getString(R.string.dialog_go_setting), ok);
    }

    public static AlertDialog showTipDialog(Context context, String title, String message, View.OnClickListener ok) {
        return show(context, title, message, null, null, null, context.getString(R.string.dialog_know), ok);
    }

    public static AlertDialog showKnowDialog(Context context, String message, View.OnClickListener ok) {
        return show(context, null, message, null, null, null, context.getString(R.string.dialog_know), ok);
    }

    public static AlertDialog showConfirmDialog(Context context, String message, View.OnClickListener ok) {
        return show(context, null, message, null, null, null, context.getString(R.string.dialog_ok), ok);
    }

    /**
     * An input dialog prefilled with text; confirm closes it and hands over the input.
     */
    public static AlertDialog showEditDialog(Context context, String title, String text, View.OnClickListener cancel, final InputConfirmListener listener) {
        final EditText input = new EditText(context);
        input.setSingleLine(true);
        input.setText(text);
        input.setSelection(input.getText().length());
        final AlertDialog[] dialog = new AlertDialog[1];
        dialog[0] = show(context, title, null, input, context.getString(R.string.dialog_cancel), cancel, context.getString(R.string.dialog_ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog[0].dismiss();
                listener.onConfirm(input.getText().toString());
            }
        });
        return dialog[0];
    }

    private static AlertDialog show(Context context, String title, String message, View view, String negative, View.OnClickListener onNegative,
                                    String positive, View.OnClickListener onPositive) {
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(message).setView(view)
                .setNegativeButton(negative, null).setPositiveButton(positive, null).create();
        dialog.show();
        if (negative != null) dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(onNegative);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(onPositive);
        return dialog;
    }
}
