package com.mivefen.app.module.home.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.mivefen.app.R;
import com.mivefen.app.bean.Chat;
import com.mivefen.app.bean.ContactUser;
import com.mivefen.app.bean.Conversation;
import com.mivefen.app.bean.CustomBill;
import com.mivefen.app.bean.CustomUrl;
import com.mivefen.app.bean.Item;
import com.mivefen.app.bean.Message;
import com.mivefen.app.bean.MessageModel;
import com.mivefen.app.module.home.contact.ContactCache;
import com.mivefen.app.module.home.contact.ContactInfoActivity;
import com.mivefen.app.module.home.mine.funds.bill.BillDetailActivity;
import com.mivefen.app.module.login.AccountManager;
import com.mivefen.app.util.ButterKnifeUtils;
import com.mivefen.app.util.ClipboardUtils;
import com.mivefen.app.util.DisplayUtils;
import com.mivefen.app.util.FileUtils;
import com.mivefen.app.util.FormatUtils;
import com.mivefen.app.util.GlideHelper;
import com.mivefen.app.util.MessageUtils;
import com.mivefen.app.widget.AvatarView;
import com.mivefen.app.widget.ScaledBitmapTarget;

import java.io.File;

/**
 * Creates and fills the view holders for every chat row kind. Left and right layouts share holder
 * classes, and RecyclerView reuses holders across messages. Any view a bind method leaves
 * untouched keeps what an earlier message set on it. chat.type must be non-null, since avatars,
 * unread labels and assignees compare it with equals.
 */
public class ChatAdapterHolderController {
    private Context mContext;

    private MessageAdapter.MessageActionListener listener;
    private LayoutInflater inflater;
    private Chat chat;
    /**
     * Unread label colours in ARGB: grey once everything is read, blue while someone has not read
     * yet.
     */
    private int readTextColor = 0xffb3b3b3;
    private int unreadTextColor = 0xff5e7dff;
    /**
     * Widest the fallback file card of an outgoing video may be: screen width less 110dp. For
     * example, a 1080px wide screen where 110dp is 330px gives 750px.
     */
    private int picMaxWidth;

    public ChatAdapterHolderController(Context context, Chat chat, MessageAdapter.MessageActionListener listener) {
        this.mContext = context;
        this.chat = chat;
        this.listener = listener;
        inflater = LayoutInflater.from(mContext);
        // Computed once here, so a later change of screen width does not update it.
        picMaxWidth = mContext.getResources().getDisplayMetrics().widthPixels - DisplayUtils.dipToPx(110.0F);
    }

    public RecyclerView.ViewHolder createTimeViewHolder(ViewGroup parent) {
        View view = inflater.inflate(R.layout.chat_detail_time_item_layout,
                parent, false);
        return new TimeHolder(view);
    }

    /**
     * Tips reuse TimeHolder, so the tips layout must contain a TextView with id time or binding
     * fails.
     */
    public RecyclerView.ViewHolder createTipsViewHolder(ViewGroup parent) {
        View view = inflater.inflate(R.layout.chat_detail_tips_item_layout,
                parent, false);
        return new TimeHolder(view);
    }

    public RecyclerView.ViewHolder createBillViewHolder(ViewGroup parent) {
        View view = inflater.inflate(R.layout.pay_card_item,
                parent, false);
        return new BillHolder(view);
    }

    public RecyclerView.ViewHolder createLeftTextViewHolder(ViewGroup parent) {
        View view = inflater.inflate(R.layout.chat_detail_left_text_item_layout,
                parent, false);
        return new TextHolder(view);
    }

    public RecyclerView.ViewHolder createLeftPicViewHolder(ViewGroup parent) {
        View view = inflater.inflate(R.layout.chat_detail_left_pic_item_layout,
                parent, false);
        return new PicHolder(view);
    }

    public RecyclerView.ViewHolder createLeftFileViewHolder(ViewGroup parent) {
        View view = inflater.inflate(R.layout.chat_detail_left_file_item_layout,
                parent, false);
        return new FileHolder(view);
    }

    public RecyclerView.ViewHolder createLeftVideoViewHolder(ViewGroup parent) {
        View view = inflater.inflate(R.layout.chat_detail_left_video_item_layout,
                parent, false);
        return new VideoHolder(view);
    }

    public RecyclerView.ViewHolder createLeftTaskViewHolder(ViewGroup parent) {
        View view = inflater.inflate(R.layout.chat_detail_left_task_item_layout,
                parent, false);
        return new TaskHolder(view);
    }

    public RecyclerView.ViewHolder createRightTextViewHolder(ViewGroup parent) {
        View view = inflater.inflate(R.layout.chat_detail_right_text_item_layout,
                parent, false);
        return new TextHolder(view);
    }

    public RecyclerView.ViewHolder createRightPicViewHolder(ViewGroup parent) {
        View view = inflater.inflate(R.layout.chat_detail_right_pic_item_layout,
                parent, false);
        return new PicHolder(view);
    }

    public RecyclerView.ViewHolder createRightFileViewHolder(ViewGroup parent) {
        View view = inflater.inflate(R.layout.chat_detail_right_file_item_layout,
                parent, false);
        return new FileHolder(view);
    }

    public RecyclerView.ViewHolder createRightVideoViewHolder(ViewGroup parent) {
        View view = inflater.inflate(R.layout.chat_detail_right_video_item_layout,
                parent, false);
        return new VideoHolder(view);
    }

    public RecyclerView.ViewHolder createRightTaskViewHolder(ViewGroup parent) {
        View view = inflater.inflate(R.layout.chat_detail_right_task_item_layout,
                parent, false);
        return new TaskHolder(view);
    }

    public RecyclerView.ViewHolder createLeftUrlViewHolder(ViewGroup parent) {
        View view = inflater.inflate(R.layout.chat_detail_left_h5_item_layout,
                parent, false);
        return new UrlHolder(view);
    }

    public RecyclerView.ViewHolder createRightUrlViewHolder(ViewGroup parent) {
        View view = inflater.inflate(R.layout.chat_detail_right_h5_item_layout,
                parent, false);
        return new UrlHolder(view);
    }

    public void bindTimeItem(RecyclerView.ViewHolder holder, MessageModel model) {
        ((TimeHolder) holder).time.setText(model.time);
    }

    /**
     * Tips show the message text in the same view that time rows use for the time.
     */
    public void bindTipsItem(RecyclerView.ViewHolder holder, MessageModel model) {
        ((TimeHolder) holder).time.setText(model.message.content);
    }

    /**
     * Incoming text: sender avatar, with the send spinner and failure icon always hidden by
     * bindOtherAvatar.
     */
    public void bindLeftTextItem(RecyclerView.ViewHolder holder, MessageModel model) {
        final Message message = model.message;
        TextHolder textHolder = (TextHolder) holder;
        bindOtherAvatar(textHolder.icon, textHolder.loading, textHolder.failed, message);
        textHolder.content.setText(message.content);
    }

    /**
     * Refreshes only the send indicator and the unread label; avatar and text stay as the holder
     * already shows them.
     */
    public void bindRightTextItem(RecyclerView.ViewHolder holder, MessageModel model, boolean isLeft) {
        Message message = model.message;
        TextHolder textHolder = (TextHolder) holder;
        updateSendState(message, textHolder.loading, textHolder.failed);
        bindUnreadState(textHolder.unread, message.unread, message);
    }

    /**
     * Outgoing text: own avatar, a tap on the failure icon resends, plus the unread label.
     */
    public void bindRightTextItemWithFailed(RecyclerView.ViewHolder holder, MessageModel model) {
        final Message message = model.message;
        TextHolder textHolder = (TextHolder) holder;
        bindSelfAvatar(textHolder.icon, textHolder.loading, textHolder.failed, message);
        bindResendClick(textHolder.failed, message);
        textHolder.content.setText(message.content);
        bindUnreadState(textHolder.unread, message.unread, message);
    }

    /**
     * Refreshes only send state and unread label; the holder must be a PicHolder or the cast
     * throws.
     */
    public void bindBillItem(RecyclerView.ViewHolder holder, MessageModel model, boolean isLeft) {
        final Message message = model.message;
        PicHolder picHolder = (PicHolder) holder;
        updateSendState(message, picHolder.loading, picHolder.failed);
        bindUnreadState(picHolder.unread, message.unread, message);
    }

    /**
     * Picture row with own avatar. loading is passed as null, so only the failure icon follows the
     * state here. The remote url in content is preferred, and the local file is the fallback.
     */
    public void bindRightPicItem(RecyclerView.ViewHolder holder, MessageModel model, int position) {
        final Message message = model.message;
        final PicHolder picHolder = (PicHolder) holder;
        bindSelfAvatar(picHolder.icon, null, picHolder.failed, message);
        bindResendClick(picHolder.failed, message);
        bindUnreadState(picHolder.unread, message.unread, message);
        Object image;
        if (!TextUtils.isEmpty(message.content)) {
            image = GlideHelper.chatImageUrl(message.content);
        } else {
            // Without a remote url only a local file of a sending or failed message can be shown
            if (message.state != Conversation.SENDING && message.state != Conversation.SEND_FAIL || message.fileLocalPath == null
                    || !new File(message.fileLocalPath).exists()) {
                // Returning here also leaves the image request and the click listener unset for
                // this message.
                return;
            }
            image = message.fileLocalPath;
        }
        // Both callbacks return false, so Glide still hands the result to the target as usual.
        Glide.with(mContext).asBitmap().load(image).apply(GlideHelper.roundedSizedOptions(6, 2)).apply(GlideHelper.cacheAllOptions()).listener(new RequestListener<Bitmap>() {
            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                // While the message is still sending (SENDING), the spinner is forced back on once
                // the image arrives. post defers this until after the callback returns.
                if (message.state == Conversation.SENDING) {
                    picHolder.loading.post(new Runnable() {
                        @Override
                        public void run() {
                            picHolder.loading.setVisibility(View.VISIBLE);
                            picHolder.failed.setVisibility(View.GONE);
                        }
                    });
                }
                return false;
            }

            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                return false;
            }
        }).into(new ScaledBitmapTarget(picHolder.pic));
        picHolder.pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener)
                    listener.onImageClick(message);
            }
        });
    }

    /**
     * Incoming picture: content is used directly as the image url, with no local-file fallback.
     */
    public void bindLeftPicItem(RecyclerView.ViewHolder holder, MessageModel model, int position) {
        final Message message = model.message;
        PicHolder picHolder = (PicHolder) holder;
        bindOtherAvatar(picHolder.icon, picHolder.loading, picHolder.failed, message);
        Glide.with(mContext).asBitmap().load(GlideHelper.chatImageUrl(message.content)).apply(GlideHelper.roundedSizedOptions(6, 0)).into(new ScaledBitmapTarget(picHolder.pic));
        picHolder.pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener)
                    listener.onImageClick(message);
            }
        });
    }

    /**
     * Refreshes send state and unread label. It loads the document preview only while the preview
     * view is GONE, so a preview already shown is not fetched again.
     */
    public void bindLeftFileItem(RecyclerView.ViewHolder holder, MessageModel model, boolean isLeft) {
        final Message message = model.message;
        final FileHolder picHolder = (FileHolder) holder;

        updateSendState(message, picHolder.loading, picHolder.failed);
        bindUnreadState(picHolder.unread, message.unread, message);

        if (picHolder.filePreview.getVisibility() == View.GONE && !TextUtils.isEmpty(message.link) && FileUtils.isDocumentType(message.fileType)) {
            GlideUrl url = GlideHelper.chatThumbnailUrl(message.link);
            // Made visible before the load so the request has a visible target; a failed load
            // hides it again together with its label.
            picHolder.filePreview.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(url).apply(GlideHelper.roundedSizedOptions(6, 2))
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            picHolder.filePreview.setVisibility(View.GONE);
                            picHolder.preview.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // Dividers and the preview label appear only after the thumbnail has
                            // actually loaded.
                            picHolder.file_divider1.setVisibility(View.VISIBLE);
                            picHolder.divider2.setVisibility(View.VISIBLE);
                            picHolder.preview.setVisibility(View.VISIBLE);
                            if (message.state == Conversation.SENDING) {
                                picHolder.loading.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        picHolder.loading.setVisibility(View.VISIBLE);
                                        picHolder.failed.setVisibility(View.GONE);
                                    }
                                });
                            }
                            return false;
                        }
                    }).into(picHolder.filePreview);
        }
    }


    /**
     * Incoming file card with name, size, type icon and optional thumbnail. description must be
     * empty or a decimal byte count, because Long.valueOf throws NumberFormatException otherwise.
     */
    public void bindLeftFileItemNoPreview(RecyclerView.ViewHolder holder, MessageModel model) {
        final Message message = model.message;
        final FileHolder picHolder = (FileHolder) holder;

        bindOtherAvatar(picHolder.icon, picHolder.loading, picHolder.failed, message);
        picHolder.fileName.setText(message.content);
        picHolder.fileContent.setText(TextUtils.isEmpty(message.description) ? "" : FormatUtils.formatFileSize(Long.valueOf(message.description)));
        picHolder.fileIcon.setImageResource(FileUtils.getFileIconRes(message.content));
        // Stays hidden unless the thumbnail loads.
        picHolder.file_divider1.setVisibility(View.GONE);

        // Only document types that have a link get a thumbnail; all others hide the preview and
        // its label.
        if (!TextUtils.isEmpty(message.link) && FileUtils.isDocumentType(message.fileType)) {
            picHolder.filePreview.setVisibility(View.VISIBLE);
            GlideUrl url = GlideHelper.chatThumbnailUrl(message.link);
            Glide.with(mContext).asBitmap().load(url).apply(GlideHelper.roundedSizedOptions(6, 2))
                    .listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            picHolder.filePreview.setVisibility(View.GONE);
                            picHolder.preview.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap bitmap, Object model, Target<Bitmap> target, DataSource source, boolean isFirstResource) {
                            picHolder.file_divider1.setVisibility(View.VISIBLE);
                            picHolder.preview.setVisibility(View.VISIBLE);
                            return false;
                        }
                    }).into(picHolder.filePreview);
        } else {
            picHolder.filePreview.setVisibility(View.GONE);
            picHolder.preview.setVisibility(View.GONE);
        }

        picHolder.fileContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onFileClick(message);
                }
            }
        });
    }

    /**
     * Outgoing file card: own avatar with tap-to-resend. Both dividers start hidden and appear
     * only when the thumbnail loads.
     */
    public void bindRightFileItem(RecyclerView.ViewHolder holder, MessageModel model) {
        final Message message = model.message;
        final FileHolder picHolder = (FileHolder) holder;

        bindSelfAvatar(picHolder.icon, null, picHolder.failed, message);
        bindResendClick(picHolder.failed, message);
        picHolder.fileName.setText(message.content);
        picHolder.fileContent.setText(TextUtils.isEmpty(message.description) ? "" : FormatUtils.formatFileSize(Long.valueOf(message.description)));
        picHolder.fileIcon.setImageResource(FileUtils.getFileIconRes(message.content));
        picHolder.file_divider1.setVisibility(View.GONE);
        picHolder.divider2.setVisibility(View.GONE);
        bindUnreadState(picHolder.unread, message.unread, message);

        if (!TextUtils.isEmpty(message.link) && FileUtils.isDocumentType(message.fileType)) {
            GlideUrl url = GlideHelper.chatThumbnailUrl(message.link);
            picHolder.filePreview.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(url).apply(GlideHelper.roundedSizedOptions(6, 2))
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            picHolder.filePreview.setVisibility(View.GONE);
                            picHolder.preview.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            picHolder.file_divider1.setVisibility(View.VISIBLE);
                            picHolder.divider2.setVisibility(View.VISIBLE);
                            picHolder.preview.setVisibility(View.VISIBLE);
                            if (message.state == Conversation.SENDING) {
                                picHolder.loading.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        picHolder.loading.setVisibility(View.VISIBLE);
                                        picHolder.failed.setVisibility(View.GONE);
                                    }
                                });
                            }
                            return false;
                        }
                    }).into(picHolder.filePreview);
        } else {
            picHolder.filePreview.setVisibility(View.GONE);
            picHolder.preview.setVisibility(View.GONE);
        }

        picHolder.fileContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onFileClick(message);
                }
            }
        });

    }

    /**
     * Refreshes the send state. LOADING shows the separate download spinner, and the unread label
     * is updated only when model.type is 24.
     */
    public void bindLeftVideoItem(RecyclerView.ViewHolder holder, MessageModel model) {
        final Message message = model.message;
        VideoHolder picHolder = (VideoHolder) holder;

        updateSendState(message, picHolder.loading, picHolder.failed);
        picHolder.downloading.setVisibility(message.state == Conversation.LOADING ?
                View.VISIBLE : View.GONE);

        if (model.type == 24) {
            bindUnreadState(picHolder.unread, message.unread, message);
        }
    }

    /**
     * Incoming video: shows the thumbnail of link. If it fails to load, the row turns into a file
     * card with name and size. Both views open the message through onFileClick.
     */
    public void bindLeftVideoThumbItem(RecyclerView.ViewHolder holder, MessageModel model) {
        final Message message = model.message;
        final VideoHolder picHolder = (VideoHolder) holder;

        bindOtherAvatar(picHolder.icon, picHolder.loading, picHolder.failed, message);

        GlideUrl url = GlideHelper.chatThumbnailUrl(message.link);
        Glide.with(mContext).asBitmap().load(url).apply(GlideHelper.roundedSizedOptions(6, 0)).listener(new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                picHolder.container.setVisibility(View.GONE);
                picHolder.mFileContainer.setVisibility(View.VISIBLE);
                picHolder.fileName.setText(message.content);
                picHolder.fileContent.setText(TextUtils.isEmpty(message.description) ? "" : FormatUtils.formatFileSize(Long.valueOf(message.description)));
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap bitmap, Object model, Target<Bitmap> target, DataSource source, boolean isFirstResource) {
                picHolder.container.setVisibility(View.VISIBLE);
                picHolder.mFileContainer.setVisibility(View.GONE);
                return false;
            }
        }).into(new ScaledBitmapTarget(picHolder.pic));
        picHolder.pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener)
                    listener.onFileClick(message);
            }
        });
        picHolder.mFileContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener)
                    listener.onFileClick(message);
            }
        });
    }

    /**
     * Outgoing video. The image source is tried in this order: local file, remote thumbnail, then
     * a blank model.
     */
    public void bindRightVideoItem(RecyclerView.ViewHolder holder, MessageModel model) {
        final Message message = model.message;
        final VideoHolder picHolder = (VideoHolder) holder;

        bindSelfAvatar(picHolder.icon, picHolder.loading, picHolder.failed, message);
        bindResendClick(picHolder.failed, message);
        Object url;
        // For SENDING or SEND_FAIL, fileLocalPath must be non-null, because new File throws
        // NullPointerException on null.
        if ((message.state == Conversation.SENDING || message.state == Conversation.SEND_FAIL)
                && new File(message.fileLocalPath).exists()) {
            url = Uri.fromFile(new File(message.fileLocalPath));
        } else if (!TextUtils.isEmpty(message.link)) {
            url = GlideHelper.chatThumbnailUrl(message.link);
        } else {
            // A blank model that does not resolve to an image, so the load ends in onLoadFailed
            // and the file card is shown.
            url = " ";
        }
        // The fallback card starts hidden and is shown only from onLoadFailed.
        picHolder.mFileContainer.setVisibility(View.GONE);
        bindUnreadState(picHolder.unread, message.unread, message);

        Glide.with(mContext).asBitmap().load(url).apply(GlideHelper.roundedSizedOptions(6, 2)).listener(new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                picHolder.container.setVisibility(View.GONE);
                // The new width takes effect on the layout pass that the visibility change below
                // requests, since the card was GONE.
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) picHolder.mFileContainer.getLayoutParams();
                params.width = picMaxWidth;
                picHolder.mFileContainer.setVisibility(View.VISIBLE);
                picHolder.fileName.setText(message.content);
                picHolder.fileContent.setText(TextUtils.isEmpty(message.description) ? "" : FormatUtils.formatFileSize(Long.valueOf(message.description)));
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap bitmap, Object model, Target<Bitmap> target, DataSource source, boolean isFirstResource) {
                picHolder.container.setVisibility(View.VISIBLE);
                picHolder.mFileContainer.setVisibility(View.GONE);
                return false;
            }
        }).into(new ScaledBitmapTarget(picHolder.pic));

        picHolder.pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener)
                    listener.onFileClick(message);
            }
        });
        picHolder.mFileContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener)
                    listener.onFileClick(message);
            }
        });
    }

    /**
     * Refreshes send state and status text; the unread label is updated only when model.type is
     * above 20.
     */
    public void bindLeftTaskItem(RecyclerView.ViewHolder holder, MessageModel model) {
        final Message message = model.message;
        TaskHolder taskHolder = (TaskHolder) holder;

        updateSendState(message, taskHolder.loading, taskHolder.failed);
        taskHolder.fileContent.setText(MessageUtils.getStatusText(message));

        if (model.type > 20) {
            bindUnreadState(taskHolder.unread, message.unread, message);
        }
    }

    /**
     * Full task or payment card. Outgoing cards also get resend and the unread label, while
     * incoming ones get the sender avatar with send state hidden. message.type must be non-null,
     * and any type other than "task" gets the pay icon.
     */
    public void bindTaskItem(RecyclerView.ViewHolder holder, MessageModel model, boolean isLeft) {
        final Message message = model.message;
        TaskHolder taskHolder = (TaskHolder) holder;

        if (isLeft) {
            bindOtherAvatar(taskHolder.icon, taskHolder.loading, taskHolder.failed, message);
        } else {
            bindSelfAvatar(taskHolder.icon, taskHolder.loading, taskHolder.failed, message);
            bindResendClick(taskHolder.failed, message);
            bindUnreadState(taskHolder.unread, message.unread, message);
        }

        taskHolder.fileName.setText(message.content);

        taskHolder.fileContent.setText(MessageUtils.getStatusText(message));
        taskHolder.fileIcon.setImageResource(message.type.equals("task") ? R.drawable.message_icon_task1 : R.drawable.message_icon_pay1);

        // The assignee is shown only outside single chats and only with at least one assignTo
        // entry. assignToDesc then needs at least one element, because only its first entry is
        // shown.
        if (message.assignTo == null || message.assignTo.length == 0 || chat.type.equals(Chat.SINGLE)) {
            taskHolder.file_divider1.setVisibility(View.GONE);
            taskHolder.assign.setVisibility(View.GONE);
        } else {
            taskHolder.file_divider1.setVisibility(View.VISIBLE);
            taskHolder.assign.setVisibility(View.VISIBLE);
            taskHolder.assign.setText("@" + message.assignToDesc[0]);
        }

        taskHolder.taskContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener)
                    listener.onTaskPayClick(message);
            }
        });
    }


    /**
     * Sender avatar. Service chats hide it. A cached contact wins over the name and avatar carried
     * in the message, and its note name wins over its name. loading and failed must be non-null,
     * and both are always hidden.
     */
    private void bindOtherAvatar(AvatarView icon, ProgressBar loading, ImageView failed, final Message message) {
        if (chat.type.equals(Chat.SERVICE)) {
            icon.setVisibility(View.GONE);
        } else {
            icon.setVisibility(View.VISIBLE);
            ContactUser user = ContactCache.getInstance().getContact(message.creator);
            if (null == user) {
                // Without a cached contact, the cache-wide update time serves as the avatar
                // timestamp.
                icon.setAvatarUrlWithTimestamp("user", message.creatorAvatar, message.creatorDesc, ContactCache.getInstance().getUpdateAt(), R.drawable.invite_icon_avatar);
            } else {
                String desc = TextUtils.isEmpty(user.getNoteName()) ? user.getName() : user.getNoteName();
                icon.setAvatarUrlWithTimestamp("user", user.getAvatar(), desc, user.getUpdatedAt(), R.drawable.invite_icon_avatar);
            }
            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, ContactInfoActivity.class);
                    // A tap opens the profile of the message creator.
                    intent.putExtra("uid", message.creator);
                    mContext.startActivity(intent);
                }
            });
        }
        loading.setVisibility(View.GONE);
        failed.setVisibility(View.GONE);
    }

    /**
     * Own avatar from the account status; a tap opens the own profile. loading or failed may be
     * null and is then skipped. SENDING shows the spinner and SEND_FAIL the failure icon.
     */
    private void bindSelfAvatar(AvatarView icon, ProgressBar loading, ImageView failed, final Message message) {
        AccountManager.getAccountStatus();
        icon.setAvatarUrlWithTimestamp("user", AccountManager.getAccountStatus().avatar, AccountManager.getAccountStatus().name, AccountManager.getAccountStatus().updateAt, R.drawable.invite_icon_avatar);
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, ContactInfoActivity.class);
                intent.putExtra("uid", AccountManager.getUid());
                mContext.startActivity(intent);
            }
        });

        if (null != loading) {
            loading.setVisibility(message.state == Conversation.SENDING ?
                    View.VISIBLE : View.GONE);
        }
        if (null != failed) {
            failed.setVisibility(message.state == Conversation.SEND_FAIL ?
                    View.VISIBLE : View.GONE);
        }
    }

    /**
     * A tap forwards the message to onRepeatSend; without a listener nothing happens.
     */
    private void bindResendClick(View view, final Message message) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onRepeatSend(message);
                }
            }
        });
    }

    /**
     * SENDING shows only the spinner, SEND_FAIL only the failure icon, and any other state
     * neither.
     */
    private void updateSendState(Message message, ProgressBar loading, ImageView failed) {
        if (message.state == Conversation.SENDING) {
            loading.setVisibility(View.VISIBLE);
            failed.setVisibility(View.GONE);
        } else if (message.state == Conversation.SEND_FAIL) {
            loading.setVisibility(View.GONE);
            failed.setVisibility(View.VISIBLE);
        } else {
            loading.setVisibility(View.GONE);
            failed.setVisibility(View.GONE);
        }
    }

    /**
     * Refreshes the link card and send state. With no webUrl the card's visibility is left as it
     * was. The unread label is updated for model.type 21 to 29 and hidden otherwise.
     */
    public void bindRightUrlItem(RecyclerView.ViewHolder holder, MessageModel model) {
        final Message message = model.message;
        UrlHolder urlHolder = (UrlHolder) holder;

        if (null != message.webUrl) {
            urlHolder.file_divider1.setVisibility(View.VISIBLE);
            urlHolder.container.setVisibility(View.VISIBLE);
            CustomUrl url = message.webUrl;
            Glide.with(mContext).load(url.imageUrl).apply(GlideHelper.placeholderOptions(R.drawable.message_icon_link)).apply(GlideHelper.roundedCornerOptions(3)).into(urlHolder.urlIcon);
            urlHolder.title.setText(url.title);
            urlHolder.content.setText(url.content);
            urlHolder.url.setText(message.content);
        }

        updateSendState(message, urlHolder.loading, urlHolder.failed);
        if (model.type > 20 && model.type < 30) {
            bindUnreadState(urlHolder.unread, message.unread, message);
        } else {
            urlHolder.unread.setVisibility(View.GONE);
        }
    }

    /**
     * Full link row. content is both shown and copied by the copy button, and the preview card
     * appears only when webUrl is set. A tap on the row goes to onUrlClick.
     */
    public void bindUrlItem(RecyclerView.ViewHolder holder, MessageModel model, boolean isLeft) {
        final Message message = model.message;
        UrlHolder urlHolder = (UrlHolder) holder;

        if (isLeft) {
            bindOtherAvatar(urlHolder.icon, urlHolder.loading, urlHolder.failed, message);
        } else {
            bindSelfAvatar(urlHolder.icon, urlHolder.loading, urlHolder.failed, message);
            bindResendClick(urlHolder.failed, message);
        }

        urlHolder.url.setText(message.content);

        if (null != message.webUrl) {
            urlHolder.file_divider1.setVisibility(View.VISIBLE);
            urlHolder.container.setVisibility(View.VISIBLE);
            CustomUrl url = message.webUrl;
            Glide.with(mContext).load(url.imageUrl).apply(GlideHelper.placeholderOptions(R.drawable.message_icon_link)).apply(GlideHelper.roundedCornerOptions(3)).into(urlHolder.urlIcon);
            urlHolder.title.setText(url.title);
            urlHolder.content.setText(url.content);
        } else {
            urlHolder.container.setVisibility(View.GONE);
            urlHolder.file_divider1.setVisibility(View.GONE);
        }

        if (model.type > 20 && model.type < 30) {
            bindUnreadState(urlHolder.unread, message.unread, message);
        } else {
            urlHolder.unread.setVisibility(View.GONE);
        }

        urlHolder.copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardUtils.copyText(mContext, message.content);
            }
        });

        urlHolder.mFileContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onUrlClick(message);
                }
            }
        });
    }

    /**
     * Used for both time rows and tips rows.
     */
    public class TimeHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.time)
        TextView time;

        public TimeHolder(View itemView) {
            super(itemView);
            ButterKnifeUtils.bindTo(this, itemView);
        }
    }

    public class TextHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.icon)
        AvatarView icon;
        @BindView(R.id.content)
        TextView content;
        @BindView(R.id.send_fail)
        ImageView failed;
        @BindView(R.id.progress)
        ProgressBar loading;
        @BindView(R.id.unread)
        TextView unread;

        public TextHolder(View itemView) {
            super(itemView);
            ButterKnifeUtils.bindTo(this, itemView);
        }
    }

    public class PicHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.icon)
        AvatarView icon;
        @BindView(R.id.pic)
        ImageView pic;
        @BindView(R.id.send_fail)
        ImageView failed;
        @BindView(R.id.progress)
        ProgressBar loading;
        @BindView(R.id.unread)
        TextView unread;

        public PicHolder(View itemView) {
            super(itemView);
            ButterKnifeUtils.bindTo(this, itemView);
        }
    }

    public class FileHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.icon)
        AvatarView icon;
        @BindView(R.id.file_container)
        LinearLayout fileContainer;
        @BindView(R.id.file_icon)
        ImageView fileIcon;
        @BindView(R.id.file_name)
        TextView fileName;
        @BindView(R.id.file_content)
        TextView fileContent;
        @BindView(R.id.file_divider1)
        View file_divider1;
        @BindView(R.id.file_preview)
        ImageView filePreview;
        @BindView(R.id.send_fail)
        ImageView failed;
        @BindView(R.id.progress)
        ProgressBar loading;
        @BindView(R.id.file_divider2)
        View divider2;
        @BindView(R.id.pre_container)
        TextView preview;
        @BindView(R.id.unread)
        TextView unread;

        public FileHolder(View itemView) {
            super(itemView);
            ButterKnifeUtils.bindTo(this, itemView);
        }
    }

    /**
     * downloading is the download spinner (id loading) and loading is the send spinner (id
     * progress). mFileContainer is the fallback file card shown when the thumbnail fails.
     */
    public class VideoHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.icon)
        AvatarView icon;
        @BindView(R.id.pic)
        ImageView pic;
        @BindView(R.id.send_fail)
        ImageView failed;
        @BindView(R.id.progress)
        ProgressBar loading;
        @BindView(R.id.loading)
        ProgressBar downloading;
        @BindView(R.id.file_text)
        RelativeLayout mFileContainer;
        @BindView(R.id.file_icon)
        ImageView fileIcon;
        @BindView(R.id.file_name)
        TextView fileName;
        @BindView(R.id.file_content)
        TextView fileContent;
        @BindView(R.id.container)
        RelativeLayout container;
        @BindView(R.id.unread)
        TextView unread;

        public VideoHolder(View itemView) {
            super(itemView);
            ButterKnifeUtils.bindTo(this, itemView);
        }
    }

    public class TaskHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.icon)
        AvatarView icon;
        @BindView(R.id.task_container)
        LinearLayout taskContainer;
        @BindView(R.id.file_icon)
        ImageView fileIcon;
        @BindView(R.id.file_name)
        TextView fileName;
        @BindView(R.id.file_content)
        TextView fileContent;
        @BindView(R.id.file_divider1)
        View file_divider1;
        @BindView(R.id.assign)
        TextView assign;
        @BindView(R.id.send_fail)
        ImageView failed;
        @BindView(R.id.progress)
        ProgressBar loading;
        @BindView(R.id.unread)
        TextView unread;

        public TaskHolder(View itemView) {
            super(itemView);
            ButterKnifeUtils.bindTo(this, itemView);
        }
    }

    /**
     * Bill card with ten fixed detail rows, item1 to item10, each with its own title and content
     * view.
     */
    public class BillHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.icon)
        ImageView icon;
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.sub_title)
        TextView subTitle;
        @BindView(R.id.sub_content)
        TextView subContent;
        @BindView(R.id.sub_title1)
        TextView subTitle1;
        @BindView(R.id.sub_content1)
        TextView subContent1;
        @BindView(R.id.sub_title2)
        TextView subTitle2;
        @BindView(R.id.sub_content2)
        TextView subContent2;
        @BindView(R.id.sub_title3)
        TextView subTitle3;
        @BindView(R.id.sub_content3)
        TextView subContent3;
        @BindView(R.id.sub_title4)
        TextView subTitle4;
        @BindView(R.id.sub_content4)
        TextView subContent4;
        @BindView(R.id.sub_title5)
        TextView subTitle5;
        @BindView(R.id.sub_content5)
        TextView subContent5;
        @BindView(R.id.sub_title6)
        TextView subTitle6;
        @BindView(R.id.sub_content6)
        TextView subContent6;
        @BindView(R.id.sub_title7)
        TextView subTitle7;
        @BindView(R.id.sub_content7)
        TextView subContent7;
        @BindView(R.id.sub_title8)
        TextView subTitle8;
        @BindView(R.id.sub_content8)
        TextView subContent8;
        @BindView(R.id.sub_title9)
        TextView subTitle9;
        @BindView(R.id.sub_content9)
        TextView subContent9;
        @BindView(R.id.sub_title10)
        TextView subTitle10;
        @BindView(R.id.sub_content10)
        TextView subContent10;
        @BindView(R.id.item1)
        RelativeLayout item1;
        @BindView(R.id.item2)
        RelativeLayout item2;
        @BindView(R.id.item3)
        RelativeLayout item3;
        @BindView(R.id.item4)
        RelativeLayout item4;
        @BindView(R.id.item5)
        RelativeLayout item5;
        @BindView(R.id.item6)
        RelativeLayout item6;
        @BindView(R.id.item7)
        RelativeLayout item7;
        @BindView(R.id.item8)
        RelativeLayout item8;
        @BindView(R.id.item9)
        RelativeLayout item9;
        @BindView(R.id.item10)
        RelativeLayout item10;
        @BindView(R.id.bill_detail)
        TextView detail;

        public BillHolder(View itemView) {
            super(itemView);
            ButterKnifeUtils.bindTo(this, itemView);
        }
    }

    /**
     * container is the link preview (id file_text); mFileContainer is the tappable row (id
     * file_container).
     */
    public class UrlHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.icon)
        AvatarView icon;
        @BindView(R.id.file_text)
        RelativeLayout container;
        @BindView(R.id.url_title)
        TextView title;
        @BindView(R.id.url_content)
        TextView content;
        @BindView(R.id.url_icon)
        ImageView urlIcon;
        @BindView(R.id.file_divider1)
        View file_divider1;
        @BindView(R.id.url_text)
        TextView url;
        @BindView(R.id.send_fail)
        ImageView failed;
        @BindView(R.id.progress)
        ProgressBar loading;
        @BindView(R.id.copy)
        FrameLayout copy;
        @BindView(R.id.file_container)
        LinearLayout mFileContainer;
        @BindView(R.id.unread)
        TextView unread;

        public UrlHolder(View itemView) {
            super(itemView);
            ButterKnifeUtils.bindTo(this, itemView);
        }
    }

    /**
     * Bill card. message.bill must be non-null with a non-null type; any type other than deposit,
     * withdraw or pay gets the arrival icon.
     */
    public void bindBillDetailItem(RecyclerView.ViewHolder holder, MessageModel model) {
        BillHolder billHolder = (BillHolder) holder;
        final Message message = model.message;
        final CustomBill bill = message.bill;

        if (bill.type.equals("deposit")) {
            billHolder.icon.setImageResource(R.drawable.bill_icon_wallet2);
        } else if (bill.type.equals("withdraw")) {
            billHolder.icon.setImageResource(R.drawable.message_icon_coin2);
        } else if (bill.type.equals("pay")) {
            billHolder.icon.setImageResource(R.drawable.message_iconl_icon_purse2);
        } else {
            billHolder.icon.setImageResource(R.drawable.messagel_icon_arrive2);
        }

        billHolder.title.setText(message.content);
        billHolder.subTitle.setText(bill.orderTypeDesc);
        billHolder.subContent.setText(bill.changeAmtDesc);

        // All ten rows are hidden first so a reused holder shows no rows left from an earlier
        // bill.
        billHolder.item1.setVisibility(View.GONE);
        billHolder.item2.setVisibility(View.GONE);
        billHolder.item3.setVisibility(View.GONE);
        billHolder.item4.setVisibility(View.GONE);
        billHolder.item5.setVisibility(View.GONE);
        billHolder.item6.setVisibility(View.GONE);
        billHolder.item7.setVisibility(View.GONE);
        billHolder.item8.setVisibility(View.GONE);
        billHolder.item9.setVisibility(View.GONE);
        billHolder.item10.setVisibility(View.GONE);

        // mContext must be an Activity, because the tap casts it before opening the bill detail
        // for message.link.
        billHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BillDetailActivity.start((Activity) mContext, message.link);
            }
        });

        // With no item list, the card keeps only title, order type and amount.
        if (null == bill.items) {
            return;
        }

        // Only the first ten items have rows, and later items are not shown. For 3 items, rows 1
        // to 3 show and rows 4 to 10 stay hidden.
        if (bill.items.size() > 0) {
            billHolder.item1.setVisibility(View.VISIBLE);
            Item item = bill.items.get(0);
            billHolder.subTitle1.setText(item.title);
            billHolder.subContent1.setText(item.value);
        }
        if (bill.items.size() > 1) {
            billHolder.item2.setVisibility(View.VISIBLE);
            Item item = bill.items.get(1);
            billHolder.subTitle2.setText(item.title);
            billHolder.subContent2.setText(item.value);
        }
        if (bill.items.size() > 2) {
            billHolder.item3.setVisibility(View.VISIBLE);
            Item item = bill.items.get(2);
            billHolder.subTitle3.setText(item.title);
            billHolder.subContent3.setText(item.value);
        }
        if (bill.items.size() > 3) {
            billHolder.item4.setVisibility(View.VISIBLE);
            Item item = bill.items.get(3);
            billHolder.subTitle4.setText(item.title);
            billHolder.subContent4.setText(item.value);
        }
        if (bill.items.size() > 4) {
            billHolder.item5.setVisibility(View.VISIBLE);
            Item item = bill.items.get(4);
            billHolder.subTitle5.setText(item.title);
            billHolder.subContent5.setText(item.value);
        }
        if (bill.items.size() > 5) {
            billHolder.item6.setVisibility(View.VISIBLE);
            Item item = bill.items.get(5);
            billHolder.subTitle6.setText(item.title);
            billHolder.subContent6.setText(item.value);
        }
        if (bill.items.size() > 6) {
            billHolder.item7.setVisibility(View.VISIBLE);
            Item item = bill.items.get(6);
            billHolder.subTitle7.setText(item.title);
            billHolder.subContent7.setText(item.value);
        }
        if (bill.items.size() > 7) {
            billHolder.item8.setVisibility(View.VISIBLE);
            Item item = bill.items.get(7);
            billHolder.subTitle8.setText(item.title);
            billHolder.subContent8.setText(item.value);
        }
        if (bill.items.size() > 8) {
            billHolder.item9.setVisibility(View.VISIBLE);
            Item item = bill.items.get(8);
            billHolder.subTitle9.setText(item.title);
            billHolder.subContent9.setText(item.value);
        }
        if (bill.items.size() > 9) {
            billHolder.item10.setVisibility(View.VISIBLE);
            Item item = bill.items.get(9);
            billHolder.subTitle10.setText(item.title);
            billHolder.subContent10.setText(item.value);
        }
    }

    /**
     * Unread label for outgoing rows, hidden while sending or failed. In group chats status is a
     * count: 0 shows read_all, and 3 fills n_unread with 3. In other chats only read (0) versus
     * unread is shown.
     */
    private void bindUnreadState(TextView unread, int status, Message message) {
        if (message.state == Conversation.SENDING || message.state == Conversation.SEND_FAIL) {
            unread.setVisibility(View.GONE);
        } else {
            unread.setVisibility(View.VISIBLE);
            if (chat.type.equals(Chat.GROUP)) {
                if (status == 0) {
                    unread.setTextColor(readTextColor);
                    unread.setText(R.string.read_all);
                } else {
                    unread.setTextColor(unreadTextColor);
                    unread.setText(String.format(mContext.getString(R.string.n_unread), status));
                }
            } else {
                if (status == 0) {
                    unread.setTextColor(readTextColor);
                    unread.setText(R.string.read_already);
                } else {
                    unread.setTextColor(unreadTextColor);
                    unread.setText(R.string.unread);
                }
            }
        }
    }
}
