/*
 * Handles taps on chat rows reported by MessageAdapter. It opens the image viewer over all image
 * messages, and shows a confirm dialog before asking the chat activity to resend a message. File
 * taps go to a preview page, to the local file or a download, or to a generic file page; task, pay
 * and link taps open their pages. Image lists are read from, and state updates pushed to, the
 * adapter given by setAdapter, which must be called before any image or file tap.
 */
package com.mivefen.app.module.home.chat;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.mivefen.app.R;
import com.mivefen.app.bean.Conversation;
import com.mivefen.app.bean.CustomFile;
import com.mivefen.app.bean.Message;
import com.mivefen.app.module.download.DownloadManager;
import com.mivefen.app.module.home.file.UnknowFileActivity;
import com.mivefen.app.module.home.pay.PayDetailActivity;
import com.mivefen.app.module.home.task.TaskDetailActivity;
import com.mivefen.app.module.pic.PictureDisplayActivity;
import com.mivefen.app.module.web.WebActivity;
import com.mivefen.app.network.ServerConfig;
import com.mivefen.app.util.FileUtils;

import java.io.File;
import java.util.ArrayList;

public class MessageActionHandler implements MessageAdapter.MessageActionListener {
    private Activity mActivity;
    private MessageAdapter adapter;
    /**
     * Only one resend dialog is kept; a new one is built only when none is showing.
     */
    private AlertDialog dialog;

    public MessageActionHandler(Activity mActivity) {
        this.mActivity = mActivity;
    }

    /**
     * Needed before onImageClick or onFileClick, which use the adapter without a null check.
     */
    public void setAdapter(MessageAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onImageClick(Message message) {
        ArrayList<Message> imageMessages = adapter.getImageMessages();
        // Stays 0 when the message is not in the image list, so the viewer opens at the first
        // image.
        int index = 0;
        for (int i = 0; i < imageMessages.size(); i++) {
            if (message.equals(imageMessages.get(i))) {
                index = i;
                break;
            }
        }
        PictureDisplayActivity.start(mActivity, index, imageMessages);
    }

    @Override
    public void onRepeatSend(Message message) {
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        View view = View.inflate(mActivity, R.layout.repeat_send_dialog, null);
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                ((ChatDetailActivity) mActivity).resendMessage(message);
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setView(view);
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    @Override
    public void onFileClick(Message message) {
        String messageTitle = message.content;
        if (FileUtils.isDocumentType(message.fileType)) {
            String previewUrl = ServerConfig.getInstance().getURL() + "/res/api/v1/chat/file/preview/" + message.link;
            WebActivity.openWithToken(mActivity, previewUrl, messageTitle, true);
        } else if (FileUtils.isVideoType(message.fileType)) {
            // The File is only built when state is LOADING_OVER, so fileLocalPath is read only in that case.
            if (message.state == Conversation.LOADING_OVER && new File(message.fileLocalPath).exists()) {
                FileUtils.openFile(mActivity, message.fileLocalPath);
            } else {
                // Sets state to LOADING and refreshes the row through the adapter before the
                // download is started.
                message.state = Conversation.LOADING;
                adapter.updateMessage(message);
                DownloadManager.getInstance().downloadFile(message);
            }
        } else {
            CustomFile file = new CustomFile();
            file.name = message.content;
            file.md5 = message.md5;
            file.fileType = message.fileType;
            file.filename = message.link;
            // description is parsed as the size in decimal; empty or null gives 0, and non-numeric
            // text throws NumberFormatException.
            file.size = TextUtils.isEmpty(message.description) ? 0 : Long.valueOf(message.description);
            UnknowFileActivity.open(mActivity, file);
        }
    }

    @Override
    public void onTaskPayClick(Message message) {
        // Any type other than task, unknown ones included, opens the pay page.
        if (message.type.equals("task")) {
            TaskDetailActivity.start(mActivity, message.link, message.msgId);
        } else {
            PayDetailActivity.start(mActivity, message.link, message.msgId);
        }
    }

    @Override
    public void onUrlClick(Message message) {
        if (message.type.equals("url")) {
            // Other types are ignored; the page title is empty when webUrl is null.
            WebActivity.open(mActivity, message.content, message.webUrl == null ? "" : message.webUrl.title);
        }
    }
}
