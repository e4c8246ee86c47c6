/*
 * Turns chat messages into display text: a string resource for the status of a task or payment
 * message, and one-line previews for conversation and message lists. getStatusText reads the Task
 * or Pay object attached to the message. getChatPreview puts a sender name or read-state tag
 * before the type-tagged content, while getMessagePreview gives only the type-tagged content.
 * Sender names come from ContactCache, and the current user's id from AccountManager.
 */
package com.mivefen.app.util;

import android.text.TextUtils;

import com.mivefen.app.R;
import com.mivefen.app.bean.Chat;
import com.mivefen.app.bean.ContactUser;
import com.mivefen.app.bean.Conversation;
import com.mivefen.app.bean.Message;
import com.mivefen.app.bean.Pay;
import com.mivefen.app.bean.Task;
import com.mivefen.app.module.home.contact.ContactCache;
import com.mivefen.app.module.login.AccountManager;

public class MessageUtils {

    public static int getStatusText(Message message) {


        boolean own = AccountManager.getUid().equals(message.creator) ? true : false;

        // Only the exact type "task" reads a Task, and every other type is cast to Pay.
        if (message.type.equals("task")) {
            Task task = (com.mivefen.app.bean.Task) message.target;

            // No attached target yet counts as pending.
            if (null == task) return R.string.task_pending;

            // completed and recalled both map to task_pass. Any status not listed falls through to
            // task_pending.
            switch (task.taskStatus) {
                case "executing":
                    return R.string.task_executing;
                case "accepting":
                    return R.string.pending_complete;
                case "completed":
                    return R.string.task_pass;
                case "return":
                    return R.string.task_return_state;
                case "rejected":
                    return R.string.reject_state;
                case "failed":
                    return R.string.task_failed;
                case "recalled":
                    return R.string.task_pass;
                case "expired":
                    return R.string.task_expired;
            }

            return R.string.task_pending;
        } else {
            Pay pay = (Pay) message.target;

            if (null == pay) return R.string.pay_pending;

            // A non-empty recallStatus is checked before payStatus. accept_recall gives task_pass
            // and rejected gives pay_executing whatever payStatus holds; for example, recallStatus
            // rejected with payStatus completed shows pay_executing. Other recall values fall
            // through to payStatus.
            if (!TextUtils.isEmpty(pay.recallStatus)) {
                switch (pay.recallStatus) {
                    case "accept_recall":
                        return R.string.task_pass;
                    case "rejected":
                        return R.string.pay_executing;
                }
            }

            switch (pay.payStatus) {
                case "executing":
                    return R.string.pay_executing;
                case "accepting":
                    return R.string.pending_complete;
                case "completed":
                    return R.string.task_pass;
                case "return":
                    return R.string.pay_return_state;
                case "rejected":
                    return R.string.reject_state;
                case "failed":
                    return R.string.task_failed;
                case "paying":
                    return R.string.paying;
                case "recalled":
                    return R.string.task_pass;
                case "expired":
                    return R.string.task_expired;
                case "appealing":
                    return R.string.appealing;
            }

            // Unlisted pay statuses show as pending.
            return R.string.pay_pending;
        }
    }

    public static String getChatPreview(Chat chat, Message message) {
        StringBuilder builder = new StringBuilder();

        // In a group, messages from other users that carry a creator id get a name prefix; the
        // user's own messages get none.
        if (chat.type.equals(Chat.GROUP) &&
                !AccountManager.getUid().equals(message.creator) &&
                !TextUtils.isEmpty(message.creator)) {

            ContactUser friend = ContactCache.getInstance().getContact(message.creator);
            // A sender missing from the contact cache is named by the message's creatorDesc. For a
            // known contact, a non-empty note name wins over the name, e.g. an image from a
            // contact with no note name reads as name:[图片].
            if (null == friend) {
                builder.append(message.creatorDesc).append(":");
            } else {
                builder.append(TextUtils.isEmpty(friend.getNoteName()) ? friend.getName() : friend.getNoteName()).append(":");
            }
        }

        if (chat.type.equals(Chat.SINGLE) && AccountManager.getUid().equals(message.creator)) {
            // SEND_FAIL shows the send-failed tag in place of a read tag. unread 0 counts as read.
            if (message.state == Conversation.SEND_FAIL) {
                builder.append("[发送失败]");
            } else {
                builder.append(message.unread == 0 ? "[已读]" : "[未读]");
            }
        }

        // Files, tasks, pays and bills show a tag followed by the content. Images show only their
        // tag, whatever content holds, and other types show the content unchanged.
        if (message.type.equals("file")) {
            builder.append("[文件]").append(message.content);
        } else if (message.type.equals("image")) {
            builder.append("[图片]");
        } else if (message.type.equals("task")) {
            builder.append("[任务]").append(message.content);
        } else if (message.type.equals("pay")) {
            builder.append("[支付]").append(message.content);
        } else if (message.type.equals("bill")) {
            builder.append("[账单]").append(message.content);
        } else {
            builder.append(message.content);
        }

        return builder.toString();
    }

    /**
     * Same type tagging as the end of getChatPreview, with no sender prefix or read tag.
     */
    public static String getMessagePreview(Chat chat, Message message) {
        StringBuilder builder = new StringBuilder();

        if (message.type.equals("file")) {
            builder.append("[文件]").append(message.content);
        } else if (message.type.equals("image")) {
            builder.append("[图片]");
        } else if (message.type.equals("task")) {
            builder.append("[任务]").append(message.content);
        } else if (message.type.equals("pay")) {
            builder.append("[支付]").append(message.content);
        } else if (message.type.equals("bill")) {
            builder.append("[账单]").append(message.content);
        } else {
            builder.append(message.content);
        }

        return builder.toString();
    }
}
