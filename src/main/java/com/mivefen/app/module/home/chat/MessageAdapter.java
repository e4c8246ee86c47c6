/*
 * Turns a list of Message objects into chat rows: each message becomes a MessageModel row,
 * preceded by a time row when it falls on another date than the message before it or comes 60
 * seconds or more after it, and at the start of a setMessages or prependMessages batch.
 * messageModels, messages and imageMessages are kept in the same order, and the load and add
 * methods extend all three in step. Single messages go through addMessage and the update methods,
 * which refresh with payloads so onBindViewHolder takes its partial path. Creating and binding
 * views is left to ChatAdapterHolderController, chosen by row type.
 */
package com.mivefen.app.module.home.chat;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivefen.app.bean.Chat;
import com.mivefen.app.bean.Message;
import com.mivefen.app.bean.MessageModel;
import com.mivefen.app.module.login.AccountManager;
import com.mivefen.app.util.LogUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Display rows: message rows plus the time rows inserted before them; its size is the item
     * count and its index is the adapter position.
     */
    private LinkedList<MessageModel> messageModels = new LinkedList<>();
    private ChatAdapterHolderController holderController;
    private String userId;
    private Chat chat;
    /**
     * Plain messages in the same order as their rows but with no time rows, so indexes here do not
     * match adapter positions.
     */
    private ArrayList<Message> messages = new ArrayList<>();
    /**
     * Image messages in display order; this list object itself is what getImageMessages returns to
     * the picture viewer.
     */
    private ArrayList<Message> imageMessages = new ArrayList<>();
    private Context mContext;
    private MessageActionListener actionListener;

    public MessageAdapter(Context mContext, MessageActionListener actionListener, Chat chat) {
        this.mContext = mContext;
        this.actionListener = actionListener;
        this.chat = chat;
        userId = AccountManager.getUid();
        mContext.getResources().getDisplayMetrics();
        // Row creation and binding go through this controller, which also receives the listener
        // for row taps.
        holderController = new ChatAdapterHolderController(mContext, chat, actionListener);
    }

    /**
     * Replaces all rows and redraws the whole list. Each message's type must be non-null, since it
     * is compared with image.
     */
    public void setMessages(List<Message> messages) {
        messageModels.clear();
        this.messages.clear();
        imageMessages.clear();
        // Today's date is handed to every time row this method builds, together with the message
        // itself.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int messageSize = messages.size();
        for (int i = 0; i < messageSize; i++) {
            Message message = messages.get(i);
            MessageModel messageModel = new MessageModel(message, chat);
            if (i == 0) {
                MessageModel timeMessageModel = new MessageModel(message, year, month, day, chat);
                messageModels.add(timeMessageModel);
                messageModels.add(messageModel);
            } else {
                Message lastMessage = messages.get(i - 1);
                // A model is rebuilt for the previous message only to read its date fields and
                // timeStamp.
                MessageModel lastMessageModel = new MessageModel(lastMessage, chat);
                if (lastMessageModel.year != messageModel.year || lastMessageModel.month != messageModel.month
                        || lastMessageModel.day != messageModel.day) {
                    MessageModel timeMessageModel = new MessageModel(message, year, month, day, chat);
                    messageModels.add(timeMessageModel);
                    messageModels.add(messageModel);
                } else {
                    // Example: a message at 10:00:00 followed by one at 10:00:59 on the same day
                    // shares one time row; at 10:01:00 the gap reaches 60,000 and a new time row
                    // is added.
                    if (messageModel.timeStamp - lastMessageModel.timeStamp >= 60 * 1000) {
                        MessageModel timeMessageModel = new MessageModel(message, year, month, day, chat);
                        messageModels.add(timeMessageModel);
                        messageModels.add(messageModel);
                    } else {
                        messageModels.add(messageModel);
                    }
                }
            }
            LogUtils.debugTag("message", "message=" + message);
            this.messages.add(message);
            if (message.type.equals("image")) {
                imageMessages.add(message);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Puts an older batch in front of the current rows with the same time row rules as
     * setMessages, so the first message of the batch always gets a time row. The rows are built in
     * temporary lists first, so each of the three lists is extended at index 0 in a single step.
     */
    public void prependMessages(List<Message> messages, LinearLayoutManager layoutManager) {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int messageSize = messages.size();
        ArrayList<MessageModel> tempMessageModels = new ArrayList<>();
        ArrayList<Message> tempMessages = new ArrayList<>();
        ArrayList<Message> tempImageMessages = new ArrayList<>();
        for (int i = 0; i < messageSize; i++) {
            Message message = messages.get(i);
            MessageModel messageModel = new MessageModel(message, chat);
            if (i == 0) {
                MessageModel timeMessageModel = new MessageModel(message, year, month, day, chat);
                tempMessageModels.add(timeMessageModel);
                tempMessageModels.add(messageModel);
            } else {
                Message lastMessage = messages.get(i - 1);
                MessageModel lastMessageModel = new MessageModel(lastMessage, chat);
                if (lastMessageModel.year != messageModel.year || lastMessageModel.month != messageModel.month
                        || lastMessageModel.day != messageModel.day) {
                    MessageModel timeMessageModel = new MessageModel(message, year, month, day, chat);
                    tempMessageModels.add(timeMessageModel);
                    tempMessageModels.add(messageModel);
                } else {
                    if (messageModel.timeStamp - lastMessageModel.timeStamp >= 60 * 1000) {
                        MessageModel timeMessageModel = new MessageModel(message, year, month, day, chat);
                        tempMessageModels.add(timeMessageModel);
                        tempMessageModels.add(messageModel);
                    } else {
                        tempMessageModels.add(messageModel);
                    }
                }
            }
            LogUtils.debugTag("message", "--addMoreLast--message=" + message);
            tempMessages.add(message);
            if (message.type.equals("image")) {
                tempImageMessages.add(message);
            }
        }
        messageModels.addAll(0, tempMessageModels);
        this.messages.addAll(0, tempMessages);
        this.imageMessages.addAll(0, tempImageMessages);
        // Example: a batch making 5 rows in front of 20 existing rows reports an insert of 5 at 0,
        // then a change of positions 5 to 24 with the preload payload, so the existing rows take
        // the partial bind path.
        notifyItemRangeInserted(0, tempMessageModels.size());
        notifyItemRangeChanged(tempMessageModels.size(), messageModels.size() - tempMessageModels.size(), "preload");
    }

    /**
     * Adds newer messages after the current rows. Unlike setMessages, each message is compared
     * with the last row in messageModels, so the first message of the batch gets a time row only
     * when the list is empty, or when it is on another day or 60 seconds or more after what is
     * already shown.
     */
    public void appendMessages(List<Message> messages) {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int messageSize = messages.size();
        // Row count before the loop. It is the start position of the insert notification.
        int thisNewSize = messageModels.size();
        // Counts rows added, 2 for a message with its time row and 1 without. Example: on an empty
        // list, three messages where the second comes 30 seconds after the first and the third on
        // the next day give 2 + 1 + 2 = 5 rows.
        int size = 0;
        for (int i = 0; i < messageSize; i++) {
            Message message = messages.get(i);
            MessageModel messageModel = new MessageModel(message, chat);
            MessageModel lastMessageModel = null;
            if (messageModels.size() != 0) {
                // The last row is the previous message's row, because each time row is added
                // directly before its message.
                lastMessageModel = messageModels.get(messageModels.size() - 1);
            }
            if (lastMessageModel == null || lastMessageModel.year != messageModel.year || lastMessageModel.month != messageModel.month
                    || lastMessageModel.day != messageModel.day) {
                MessageModel timeMessageModel = new MessageModel(message, year, month, day, chat);
                messageModels.add(timeMessageModel);
                messageModels.add(messageModel);
                size += 2;
            } else {
                if (messageModel.timeStamp - lastMessageModel.timeStamp >= 60 * 1000) {
                    MessageModel timeMessageModel = new MessageModel(message, year, month, day, chat);
                    messageModels.add(timeMessageModel);
                    messageModels.add(messageModel);
                    size += 2;
                } else {
                    messageModels.add(messageModel);
                    size++;
                }
            }
            LogUtils.debugTag("message", "--addMoreLeatest--message=" + message);
            this.messages.add(message);
            if (message.type.equals("image")) {
                imageMessages.add(message);
            }
        }
        notifyItemRangeInserted(thisNewSize, size);
    }

    public ArrayList<Message> getImageMessages() {
        return imageMessages;
    }

    /**
     * Adds one message at the end. Time rows built here get -1 for year, month and day instead of
     * today's date. The previous message is taken from messages rather than from the last row, and
     * an empty messages list always gives a time row.
     */
    public void addMessage(Message message) {
        MessageModel messageModel = new MessageModel(message, chat);
        int thisNewSize = messageModels.size();
        int size = 0;
        if (messages.size() > 0) {
            MessageModel lastMessageModel = null;
            if (thisNewSize != 0) {
                lastMessageModel = new MessageModel(messages.get(messages.size() - 1), chat);
            }
            if (lastMessageModel == null || lastMessageModel.year != messageModel.year || lastMessageModel.month != messageModel.month
                    || lastMessageModel.day != messageModel.day) {
                MessageModel timeMessageModel = new MessageModel(message, -1, -1, -1, chat);
                messageModels.add(timeMessageModel);
                messageModels.add(messageModel);
                size += 2;
            } else {
                if (messageModel.timeStamp - lastMessageModel.timeStamp >= 60 * 1000) {
                    MessageModel timeMessageModel = new MessageModel(message, -1, -1, -1, chat);
                    messageModels.add(timeMessageModel);
                    messageModels.add(messageModel);
                    size += 2;
                } else {
                    messageModels.add(messageModel);
                    size++;
                }
            }
        } else {
            MessageModel timeMessageModel = new MessageModel(message, -1, -1, -1, chat);
            messageModels.add(timeMessageModel);
            messageModels.add(messageModel);
            size += 2;
        }
        this.messages.add(message);
        if (message.type.equals("image")) {
            imageMessages.add(message);
        }
        // thisNewSize is the row count before adding, so the insert covers exactly the 1 or 2 new
        // rows.
        notifyItemRangeInserted(thisNewSize, size);
    }

    /**
     * Swaps in a new copy of a message matched by _id, searching each list from the end. With no
     * rows at all it adds the message instead. The row is refreshed with the state payload, which
     * reaches the partial bind in onBindViewHolder.
     */
    public void updateMessage(Message message) {
        int index = messageModels.size();
        if (index == 0) {
            addMessage(message);
        } else {
            int lastIndex = index - 1;
            // falls back to the first item when no model holds the message
            index = 0;
            for (int i = lastIndex; i >= 0; i--) {
                MessageModel model = messageModels.get(i);
                // Rows whose message is null are skipped; only the last matching row gets the new
                // object.
                if (model.message != null && model.message._id == message._id) {
                    index = i;
                    messageModels.get(index).message = message;
                    break;
                }
            }
            // messages and imageMessages take the same new object, so the picture viewer and the
            // first and last lookups see the update.
            for (int i = messages.size() - 1; i >= 0; i--) {
                Message oldMessage = messages.get(i);
                if (oldMessage != null && oldMessage._id == message._id) {
                    messages.set(i, message);
                    break;
                }
            }
            for (int i = imageMessages.size() - 1; i >= 0; i--) {
                Message oldMessage = imageMessages.get(i);
                if (oldMessage != null && oldMessage._id == message._id) {
                    imageMessages.set(i, message);
                    break;
                }
            }
            LogUtils.debugTag("message", "--updateMessage--message=" + message);
            notifyItemChanged(index, "state");
        }
    }

    /**
     * Matches the row by link rather than _id and copies only fileLocalPath into the message that
     * row already holds; no list entry is replaced. message.link must be non-null, as equals is
     * called on it.
     */
    public void updateMessagePath(Message message) {
        int index = messageModels.size();
        if (index == 0) {
            addMessage(message);
        } else {
            int lastIndex = index - 1;
            // falls back to the first item when no model holds the message
            index = 0;
            for (int i = lastIndex; i >= 0; i--) {
                MessageModel model = messageModels.get(i);
                if (model.message != null && message.link.equals(model.message.link)) {
                    index = i;
                    model.message.fileLocalPath = message.fileLocalPath;
                    break;
                }
            }
            LogUtils.debugTag("message", "--updateMessagePath--message=" + message);
            notifyItemChanged(index, "state");
        }
    }

    /**
     * Keys are msgId values; every row whose message has a key gets the mapped count and a refresh
     * with the unread payload. The scan covers all rows and does not stop at the first match.
     */
    public void updateUnreadCounts(HashMap<String, Integer> unreadCounts) {
        int size = messageModels.size();
        if (size == 0) {
            return;
        }
        for (int i = size - 1; i >= 0; i--) {
            MessageModel messageModel = messageModels.get(i);
            Message message = messageModel.message;
            if (message != null && unreadCounts.containsKey(message.msgId)) {
                message.unread = unreadCounts.get(message.msgId);
                notifyItemChanged(i, "unread");
            }
        }
    }

    /**
     * Returns the earliest message whose type is not tips, or null when the list is empty or holds
     * only tips.
     */
    public Message getFirstMessage() {
        if (messages.size() == 0) {
            return null;
        } else {
            for (Message message : messages) {
                if (message.type.equals("tips")) {
                    continue;
                } else {
                    return message;
                }
            }
            return null;
        }
    }

    /**
     * Unlike getFirstMessage, tips are not skipped: this is the first message's createdAt, or 0
     * when empty.
     */
    public long getStartTime() {
        if (messages.size() == 0) {
            return 0;
        } else {
            return messages.get(0).createdAt;
        }
    }

    /**
     * Returns the latest non-tips message by scanning back from the end; null when there is none.
     */
    public Message getLastMessage() {
        if (messages.size() == 0) {
            return null;
        } else {
            for (int i = messages.size() - 1; i >= 0; --i) {
                Message message = messages.get(i);
                if (message.type.equals("tips")) {
                    continue;
                } else {
                    return message;
                }
            }
            return null;
        }
    }

    /**
     * Last message's createdAt, tips included; 0 when empty.
     */
    public long getEndTime() {
        if (messages.size() == 0) {
            return 0;
        } else {
            return messages.get(messages.size() - 1).createdAt;
        }
    }

    /**
     * The model's type is used as the view type, so it must be one that onCreateViewHolder
     * handles.
     */
    @Override
    public int getItemViewType(int position) {
        return messageModels.get(position).type;
    }

    // view types: 0-2 time, tips and bill rows; 11-17, 21-27 and 31-37 message rows
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        // Groups 1x and 3x both get left holders and 2x gets right ones; within a group the last
        // digit picks the content: 1 text, 2 url, 3 picture, 4 video, 5 and 6 task, 7 file. Any
        // other type is logged and gives null.
        switch (type) {
            case MessageModel.TIME_STYLE:
                return holderController.createTimeViewHolder(parent);
            case MessageModel.TIPS:
                return holderController.createTipsViewHolder(parent);
            case MessageModel.BILL_CARD:
                return holderController.createBillViewHolder(parent);

            case 11:
                return holderController.createLeftTextViewHolder(parent);
            case 12:
                return holderController.createLeftUrlViewHolder(parent);
            case 13:
                return holderController.createLeftPicViewHolder(parent);
            case 14:
                return holderController.createLeftVideoViewHolder(parent);
            case 15:
            case 16:
                return holderController.createLeftTaskViewHolder(parent);
            case 17:
                return holderController.createLeftFileViewHolder(parent);

            case 21:
                return holderController.createRightTextViewHolder(parent);
            case 22:
                return holderController.createRightUrlViewHolder(parent);
            case 23:
                return holderController.createRightPicViewHolder(parent);
            case 24:
                return holderController.createRightVideoViewHolder(parent);
            case 25:
            case 26:
                return holderController.createRightTaskViewHolder(parent);
            case 27:
                return holderController.createRightFileViewHolder(parent);

            case 31:
                return holderController.createLeftTextViewHolder(parent);
            case 32:
                return holderController.createLeftUrlViewHolder(parent);
            case 33:
                return holderController.createLeftPicViewHolder(parent);
            case 34:
                return holderController.createLeftVideoViewHolder(parent);
            case 35:
            case 36:
                return holderController.createLeftTaskViewHolder(parent);
            case 37:
                return holderController.createLeftFileViewHolder(parent);

            default:
                Log.d("Detail", "error type = " + type);
                return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        MessageModel messageModel = messageModels.get(position);
        Message message = messageModel.message;
        // An empty payload list means a full bind; a refresh sent with a payload such as state,
        // unread or preload goes to the switch below instead.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else { // 有刷新
            // Types without a case here, such as 11 to 13, 31 to 33 and the time, tips and bill
            // rows, keep their views unchanged on a payload refresh. The payload's value is not
            // read, so state, unread and preload are handled alike.
            switch (messageModel.type) {
                case 14:
                case 24:
                case 34:
                    holderController.bindLeftVideoItem(holder, messageModel);
                    break;
                case 15:
                case 16:
                case 25:
                case 26:
                case 35:
                case 36:
                    holderController.bindLeftTaskItem(holder, messageModel);
                    break;
                case 17:
                case 27:
                case 37:
                    // The flag is false only for type 27; 17 and 37 pass true.
                    holderController.bindLeftFileItem(holder, messageModel, messageModel.type != 27);
                    break;
                case 21:
                    holderController.bindRightTextItem(holder, messageModel, true);
                    break;
                case 22:
                    holderController.bindRightUrlItem(holder, messageModel);
                    break;
                case 23:
                    holderController.bindBillItem(holder, messageModel, false);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Full bind chosen by row type; the picture binders also get the adapter position.
        MessageModel messageModel = messageModels.get(position);
        switch (messageModel.type) {
            case MessageModel.TIME_STYLE:
                holderController.bindTimeItem(holder, messageModel);
                break;
            case MessageModel.TIPS:
                holderController.bindTipsItem(holder, messageModel);
                break;
            case MessageModel.BILL_CARD:
                holderController.bindBillDetailItem(holder, messageModel);
                break;
            case 11:
                holderController.bindLeftTextItem(holder, messageModel);
                break;
            case 12:
                holderController.bindUrlItem(holder, messageModel, true);
                break;
            case 13:
                holderController.bindLeftPicItem(holder, messageModel, position);
                break;
            case 14:
                holderController.bindLeftVideoThumbItem(holder, messageModel);
                break;
            case 15:
            case 16:
                holderController.bindTaskItem(holder, messageModel, true);
                break;
            case 17:
                holderController.bindLeftFileItemNoPreview(holder, messageModel);
                break;
            case 21:
                holderController.bindRightTextItemWithFailed(holder, messageModel);
                break;
            case 22:
                holderController.bindUrlItem(holder, messageModel, false);
                break;
            case 23:
                holderController.bindRightPicItem(holder, messageModel, position);
                break;
            case 24:
                holderController.bindRightVideoItem(holder, messageModel);
                break;
            case 25:
            case 26:
                holderController.bindTaskItem(holder, messageModel, false);
                break;
            case 27:
                holderController.bindRightFileItem(holder, messageModel);
                break;
            // Types 31 to 37 bind with the same calls as 11 to 17.
            case 31:
                holderController.bindLeftTextItem(holder, messageModel);
                break;
            case 32:
                holderController.bindUrlItem(holder, messageModel, true);
                break;
            case 33:
                holderController.bindLeftPicItem(holder, messageModel, position);
                break;
            case 34:
                holderController.bindLeftVideoThumbItem(holder, messageModel);
                break;
            case 35:
            case 36:
                holderController.bindTaskItem(holder, messageModel, true);
                break;
            case 37:
                holderController.bindLeftFileItemNoPreview(holder, messageModel);
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        return messageModels.size();
    }

    /**
     * Implemented by MessageActionHandler and passed to the holder controller in the constructor.
     */
    interface MessageActionListener {
        void onRepeatSend(Message message);

        void onImageClick(Message message);

        void onFileClick(Message message);

        void onTaskPayClick(Message message);

        void onUrlClick(Message message);
    }
}
