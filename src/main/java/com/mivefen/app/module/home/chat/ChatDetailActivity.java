/*
 * Shows one chat's message list with a text bar and a grid panel of attachment actions, and sends
 * new messages through ChatDetailPresenter. Loading runs in a loop: initData picks a loader from
 * the intent extras, and the presenter calls back into the replace, prepend, append and add
 * methods, which pass fresh lists to MessageAdapter. Scrolling to either end asks for more pages,
 * but only while the loading flag is clear and the matching allow flag is set. EventBus events and
 * activity results reload single messages or add outgoing ones. The EventBus registration and the
 * listeners added in bindUI are removed in onDestroy.
 */
package com.mivefen.app.module.home.chat;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.mivefen.app.R;
import com.mivefen.app.bean.Chat;
import com.mivefen.app.bean.Conversation;
import com.mivefen.app.bean.CustomFile;
import com.mivefen.app.bean.Message;
import com.mivefen.app.bean.Pay;
import com.mivefen.app.bean.Picture;
import com.mivefen.app.bean.Task;
import com.mivefen.app.event.ConversationStateChange;
import com.mivefen.app.event.MessageAction;
import com.mivefen.app.event.ResultCode;
import com.mivefen.app.event.StateEvent;
import com.mivefen.app.module.WeakHandler;
import com.mivefen.app.module.bill.BillListActivity;
import com.mivefen.app.module.base.VActivity;
import com.mivefen.app.module.group.GroupSettingActivity;
import com.mivefen.app.module.home.file.FileListActivity;
import com.mivefen.app.module.home.pay.PayCreateActivity;
import com.mivefen.app.module.home.task.TaskCreateActivity;
import com.mivefen.app.module.login.AccountManager;
import com.mivefen.app.module.pic.CameraActivity;
import com.mivefen.app.module.pic.PictureListActivity;
import com.mivefen.app.navigation.ActivityIntentBuilder;
import com.mivefen.app.scroll.EdgeScrollListener;
import com.mivefen.app.util.DisplayUtils;
import com.mivefen.app.util.FileUtils;
import com.mivefen.app.util.GsonUtils;
import com.mivefen.app.util.KeyboardUtils;
import com.mivefen.app.util.LogUtils;
import com.mivefen.app.util.SharedPrefsUtils;
import com.mivefen.app.util.ToastUtils;
import com.mivefen.app.widget.ChatItemAnimator;
import com.mivefen.app.widget.loading.LoadingView;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as three callbacks at once: a TextWatcher that swaps the send and more buttons, the
 * keyboard listener that keeps keyboardShown current, and the click target for the attachment
 * grid.
 */
public class ChatDetailActivity extends VActivity implements TextWatcher,
  KeyboardUtils.KeyboardListener, ChatInputGridAdapter.OnGridItemClickListener {

  @BindView(R.id.send_button)
  TextView mSend;

  @BindView(R.id.title)
  TextView mTitle;

  @BindView(R.id.loading)
  LoadingView mLoadingView;

  @BindView(R.id.edit_text)
  EditText mEditText;

  @BindView(R.id.recycler_view)
  RecyclerView mRecyclerView;

  @BindView(R.id.input_more)
  ImageView mMore;

  @BindView(R.id.setting)
  ImageView mMoreView;

  @BindView(R.id.input_recycler_view)
  RecyclerView mInputView;

  /**
   * Shared with inputPanelHelper, which gets the same instance through setAdapter right after both
   * are built.
   */
  private MessageAdapter adapter;
  private Chat chat;
  /**
   * Posts loading-view updates; every pending callback is dropped in onDestroy.
   */
  private WeakHandler<ChatDetailActivity> weakHandler;
  private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;
  /**
   * Written only by onKeyboardChanged, and read by the list's touch listener and by
   * showInputContainer to decide what the more button does.
   */
  private boolean keyboardShown;
  private LinearLayoutManager layoutManager;
  private InputMethodManager inputMethodManager;
  private MessageActionHandler inputPanelHelper;
  /**
   * Keeps the last grid mode chosen, so the permission result for request 1002 can still pick the
   * picture list (mode 0) or the file list.
   */
  private int inputMode;
  /**
   * Mirrors the last setLoading call; the edge-scroll callbacks start no page load while it is
   * true, so two loads cannot overlap.
   */
  private boolean loading;
  private String chatId;
  /**
   * Older pages are allowed from the start, and newer pages are not; only the two setters at the
   * end of the class change these flags.
   */
  private boolean allowLoadMore = true;
  private boolean allowLoadNewer = false;
  /**
   * True between onResume and onPause; addNewMessages marks the chat read only while it is set.
   */
  private boolean resumed;
  private Pattern pattern = Pattern.compile("https?://\\S+");

  @Override public Object createPresenter() {
    return newPresenter();
  }

  @Override public int getLayoutId() {
    return R.layout.activity_chat_detail_layout;
  }

  /**
   * The intent must carry "arg_chat"; chat and chatId are read from it before super.bindUI runs.
   */
  @Override public void bindUI(View rootView) {
    EventBus.getDefault().register(this);
    chat = getIntent().getParcelableExtra("arg_chat");
    chatId = chat.getChatId();
    super.bindUI(rootView);
    LogUtils.debugTag("message", "mChat=" + chat);
    mTitle.setText(chat.name);
    inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    KeyboardUtils.hideSoftInput(this);
    // The attachment panel takes the last saved keyboard height, or 222dp in pixels if none is
    // saved, so the panel and the keyboard fill the same area when they swap.
    int keyboardHeight =
      SharedPrefsUtils.getInt("KEYBOARD_HEIGHT", DisplayUtils.dipToPx(222.0F));
    RelativeLayout.LayoutParams layoutParams =
      (RelativeLayout.LayoutParams) mInputView.getLayoutParams();
    layoutParams.height = keyboardHeight;
    mInputView.setLayoutParams(layoutParams);
    layoutManager = new LinearLayoutManager(this);
    mRecyclerView.setLayoutManager(layoutManager);

    inputPanelHelper = new MessageActionHandler(this);
    adapter = new MessageAdapter(this, inputPanelHelper, chat);
    inputPanelHelper.setAdapter(adapter);

    mRecyclerView.setItemAnimator(new ChatItemAnimator());
    mRecyclerView.setAdapter(adapter);
    // The text field stays unfocusable until it is touched, so opening the screen does not focus
    // it.
    mEditText.clearFocus();
    mEditText.setFocusable(false);
    mEditText.setFocusableInTouchMode(true);
    mEditText.addTextChangedListener(this);
    // Gaining focus hides the grid panel, so the panel and the keyboard are not shown together.
    mEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
          hideInputPanel();
        }
      }
    });
    // Four action cells per row.
    GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
    mInputView.setLayoutManager(gridLayoutManager);
    mInputView.addItemDecoration(new GridSpacingItemDecoration());
    ChatInputGridAdapter chatInputGridAdapter = new ChatInputGridAdapter(this, this);
    mInputView.setAdapter(chatInputGridAdapter);
    // Touching the message list closes the keyboard and the input panel
    mRecyclerView.setOnTouchListener((v, event) -> {
      if (event.getAction() == MotionEvent.ACTION_DOWN) {
        if (keyboardShown) {
          showKeyboard();
          getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
      }
      // This runs for every touch event, not only ACTION_DOWN, and resize mode is restored
      // together with hiding the panel.
      if (mInputView != null && mInputView.getVisibility() == View.VISIBLE) {
        mInputView.setVisibility(View.GONE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
      }
      // Returning false lets the RecyclerView still handle the touch and scroll.
      return false;
    });

    weakHandler = new WeakHandler<>(this);
    // Reaching the top loads older messages before the adapter's first message and start time;
    // reaching the bottom loads newer ones after the last message and end time, with the flag set
    // to false.
    mRecyclerView.addOnScrollListener(new EdgeScrollListener() {
      @Override protected void onReachTop() {
        if (!allowLoadMore) {
          return;
        }
        if (!loading && adapter != null) {
          ((ChatDetailPresenter) getPresenter()).loadOlderLocalMessages(chatId,
            adapter.getFirstMessage(), adapter.getStartTime());
        }
      }

      @Override protected void onReachBottom() {
        if (!allowLoadNewer) {
          return;
        }
        if (!loading && adapter != null) {
          ((ChatDetailPresenter) getPresenter()).loadLocalHistoryWithFlag(chatId,
            adapter.getLastMessage(), false, adapter.getEndTime());
        }
      }
    });
    mRecyclerView.addOnLayoutChangeListener(layoutChangeListener);

    // The returned listener is kept so onDestroy can remove the same instance.
    globalLayoutListener = KeyboardUtils.addGlobalLayoutListener(this, this);
  }

  /**
   * Three entry modes: a "date" extra loads by time; with no "arg_message" (as from start) the
   * load centres on the chat; otherwise it starts from that message id.
   */
  @Override public void initData(Bundle savedInstanceState) {
    if (getIntent().hasExtra("date")) {
      ((ChatDetailPresenter) getPresenter()).loadMessagesByTime(chatId,
        getIntent().getStringExtra("date"));
    } else if (TextUtils.isEmpty(getIntent().getStringExtra("arg_message"))) {
      ((ChatDetailPresenter) getPresenter()).loadMessagesAroundId(chatId);
    } else {
      ((ChatDetailPresenter) getPresenter()).loadMessagesFromMsgId(chatId,
        getIntent().getStringExtra("arg_message"));
    }
  }

  @OnClick(R.id.cancel_pick) public void cancel() {
    finish();
  }

  @OnClick(R.id.setting) public void more() {
    // Other chats open the group settings instead.
    if (Chat.SERVICE.equals(chat.type)) { // the service chat's menu lists its bills
      startActivity(new Intent(this, BillListActivity.class).putExtra("chat_key", chat));
      return;
    }
    GroupSettingActivity.start(ChatDetailActivity.this, chat.chatId);
  }

  public ChatDetailPresenter newPresenter() {
    return new ChatDetailPresenter();
  }

  @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
    // Text made only of whitespace counts as empty: for "  " the trimmed string is empty, so send
    // stays hidden and the more button shows. The send button therefore never offers blank text.
    if (TextUtils.isEmpty(s) || TextUtils.isEmpty(s.toString().trim())) {
      mSend.setVisibility(View.GONE);
      mMore.setVisibility(View.VISIBLE);
    } else {
      mSend.setVisibility(View.VISIBLE);
      mMore.setVisibility(View.GONE);
    }
  }

  @Override public void onKeyboardChanged(int height, boolean show) {
    keyboardShown = show;
  }

  @Override public void afterTextChanged(Editable s) {

  }

  @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

  }

  /**
   * Removes what bindUI registered and drops the handler's pending posts; a null token removes
   * every callback and message.
   */
  @Override protected void onDestroy() {
    EventBus.getDefault().unregister(this);
    mRecyclerView.removeOnLayoutChangeListener(layoutChangeListener);
    KeyboardUtils.removeGlobalLayoutListener(this, globalLayoutListener);
    inputMethodManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    weakHandler.removeCallbacksAndMessages(null);
    super.onDestroy();
  }

  // Keeps the last message visible when the list gets shorter, e.g. when the keyboard opens
  private View.OnLayoutChangeListener layoutChangeListener = (v, left, top, right, bottom, oldLeft,
    oldTop, oldRight, oldBottom) -> {
    // Only shrinking counts, for example a bottom going from 1800 to 1100 px. The post waits until
    // the new layout is done before scrolling.
    if (bottom < oldBottom) {
      mRecyclerView.post(new Runnable() {
        @Override public void run() {
          if (adapter != null && adapter.getItemCount() > 0) {
            mRecyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);
          }
        }
      });
    }
  };

  /**
   * The content is copied into the message before the field is cleared. Clearing it fires
   * onTextChanged, which brings the more button back.
   */
  @OnClick(R.id.send_button) public void sendText() {
    Message newMessage = new Message();
    newMessage.content = mEditText.getText().toString();
    newMessage.chatId = chat.getChatId();
    newMessage.creator = AccountManager.getUser().uid;
    newMessage.creatorDesc = AccountManager.getUser().sdkUser;
    newMessage.createdAt = (new Date()).getTime();
    newMessage.state = Conversation.SENDING;
    newMessage.creatorAvatar = AccountManager.getAccountStatus().avatar;
    Matcher matcher = pattern.matcher(newMessage.content);
    if (matcher.find()) {
      newMessage.type = "url";
    } else {
      newMessage.type = "text";
    }
    mEditText.setText(null);
    if (newMessage.type.equals("text")) {
      ((ChatDetailPresenter) getPresenter()).sendTextMessage(chat, newMessage);
    } else {
      ((ChatDetailPresenter) getPresenter()).sendUrl(chat, newMessage);
    }
  }

  /**
   * Wraps the list in a new LinkedList, so later changes to the caller's list do not reach the
   * adapter, then jumps to the newest message.
   */
  public void replaceMessages(List<Message> newMessages) {
    if (adapter == null) {
      return;
    }
    List<Message> sortedMessages = new LinkedList<>(newMessages);
    adapter.setMessages(sortedMessages);
    scrollToBottom();
  }

  /**
   * Replaces the adapter's contents the same way as replaceMessages, but leaves the scroll
   * position alone.
   */
  public void prependMessages(List<Message> newMessages) {
    if (adapter == null) {
      return;
    }
    List<Message> sortedMessages = new LinkedList<>(newMessages);
    adapter.setMessages(sortedMessages);
  }

  /**
   * Inserts through the adapter's prependMessages and passes the layout manager along; this method
   * does not scroll.
   */
  public void updateMessages(List<Message> newMessages) {
    if (adapter == null) {
      return;
    }
    List<Message> sortedMessages = new LinkedList<>(newMessages);
    adapter.prependMessages(sortedMessages, layoutManager);
  }

  /**
   * Scrolls only when sortScroll is true, so background appends do not move the user.
   */
  public void appendMessages(List<Message> newMessages, boolean sortScroll) {
    if (adapter == null) {
      return;
    }
    List<Message> sortedMessages = new LinkedList<>(newMessages);
    adapter.appendMessages(sortedMessages);
    if (sortScroll) {
      scrollToBottom();
    }
  }

  /**
   * The list must be non-empty and the adapter already built. Only the first message decides the
   * case: with end time 1000, a first message at 1200 is appended and one at 900 goes to
   * updateMessage instead.
   */
  public void addNewMessages(List<Message> newMessages) {
    List<Message> sortedMessages = new LinkedList<>(newMessages);
    Message firstMessage = newMessages.get(0);
    if (firstMessage.createdAt > adapter.getEndTime()) {
      boolean atBottom = false;
      // Checked before appending: with 20 items and position 19 visible the user is at the bottom,
      // and the list follows the new messages; otherwise it stays put.
      if (layoutManager.findLastVisibleItemPosition() == adapter.getItemCount() - 1) {
        atBottom = true;
      }
      adapter.appendMessages(sortedMessages);
      if (atBottom) {
        scrollToBottom();
      }
      if (resumed) {
        ((ChatDetailPresenter) getPresenter()).markChatAsRead(chat);
      }
    } else {
      adapter.updateMessage(firstMessage);
    }
  }

  /**
   * Goes through the adapter's updateMessage and scrolls only if the last item was already
   * visible.
   */
  public void addMessage(Message message) {
    adapter.updateMessage(message);
    if (layoutManager.findLastVisibleItemPosition() == adapter.getItemCount() - 1) {
      scrollToBottom();
    }
  }

  /**
   * Runs on the UI thread, so it can be called from any thread; it always scrolls to the end,
   * wherever the user was.
   */
  public void updateMessage(final Message message) {
    runOnUiThread(new Runnable() {
      @Override public void run() {
        if (adapter != null) {
          adapter.addMessage(message);
          scrollToBottom();
        }
      }
    });
  }

  public void resendMessage(Message message) {
    ((ChatDetailPresenter) getPresenter()).sendMessageByType(chat, message);
  }

  /**
   * If the keyboard is up it is swapped for the panel; if neither is shown the panel opens; if the
   * panel is already open the keyboard replaces it.
   */
  @OnClick(R.id.input_more) public void showInputContainer() {
    if (keyboardShown) {
      toggleInputPanel(true);
    } else if (mInputView.getVisibility() != View.VISIBLE) {
      mInputView.setVisibility(View.VISIBLE);
    } else {
      toggleInputPanel(false);
    }
  }

  public void hideInputPanel() {
    mInputView.setVisibility(View.GONE);
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
  }

  public void toggleInputPanel(boolean isPanelVisible) {
    if (isPanelVisible) {
      // Resizing is turned off before the keyboard hides, so the window does not grow back while
      // the panel takes its place.
      getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
      KeyboardUtils.hideSoftInput(this);
      mInputView.setVisibility(View.VISIBLE);
    } else {
      // The panel stays for 200 ms while the keyboard opens, and only then are the panel hidden
      // and resize mode restored.
      KeyboardUtils.showSoftInput(mEditText);
      hideInputPanelDelayed();
    }
  }

  public void hideInputPanelDelayed() {
    mInputView.postDelayed(new Runnable() {
      @Override public void run() {
        mInputView.setVisibility(View.GONE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
      }
    }, 200);
  }

  /**
   * Hides the soft input for the text field and stops the window from resizing.
   */
  private void showKeyboard() {
    KeyboardUtils.hideSoftInputView(mEditText);
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
  }

  /**
   * The panel closes before any action starts. Modes 0 (album) and 2 (files) share the
   * storage-permission path, 1 is the camera, 3 is a payment and 4 is a task; any other value does
   * nothing.
   */
  @Override public void onItemClick(int mode) {
    hideInputPanel();
    inputMode = mode;
    switch (mode) {
      case 0:
      case 2:
        openAlbumOrFiles();
        break;
      case 3:
        openPayCreate();
        break;
      case 4:
        openTaskCreate();
        break;
      case 1:
        takePhotoWithPermission();
        break;
      default:
        break;
    }
  }

  private void openPictureList() {
    // The result comes back as request 10001 in onActivityResult.
    PictureListActivity.start(this, "chat", -1, false, false, 10001);
  }

  private void openCamera() {
    Intent intent = new Intent();
    intent.setClass(this, CameraActivity.class);
    intent.setPackage(getPackageName());
    startActivityForResult(intent, 10002);
  }

  private void openFileList() {
    Intent intent = new Intent();
    intent.setClass(this, FileListActivity.class);
    intent.setPackage(getPackageName());
    startActivityForResult(intent, 10003);
  }

  /**
   * The request code 10005 is sent both as the request and in the "request_arg" extra.
   */
  private void openPayCreate() {
    Intent intent = new Intent();
    intent.setClass(this, PayCreateActivity.class);
    intent.setPackage(getPackageName());
    intent.putExtra("chat_key", chat);
    intent.putExtra("request_arg", 10005);
    startActivityForResult(intent, 10005);
  }

  /**
   * The task screen gets only the chat id, type and name, not the whole Chat; its result is 10004.
   */
  private void openTaskCreate() {
    Intent intent = new Intent();
    intent.setClass(this, TaskCreateActivity.class);
    intent.putExtra("chat_key", chat.chatId);
    intent.putExtra("chat_type", chat.type);
    intent.putExtra("request_arg", 10004);
    intent.putExtra("taker_desc", chat.name);
    intent.setPackage(getPackageName());
    startActivityForResult(intent, 10004);
  }

  /**
   * No extra besides the chat, so initData takes the loadMessagesAroundId path.
   */
  public static void start(Activity activity, Chat chat) {
    ActivityIntentBuilder.create()
      .activity(activity)
      .putExtraParcelable("arg_chat", chat)
      .target(ChatDetailActivity.class)
      .start();
  }

  /**
   * The time is passed as a decimal string of the long, and CLEAR_TOP reuses a chat screen already
   * on the stack.
   */
  public static void startAtDate(Activity activity, Chat chat, long date) {
    ActivityIntentBuilder.create()
      .activity(activity)
      .putExtraParcelable("arg_chat", chat)
      .putExtraString("date", date + "")
      .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
      .target(ChatDetailActivity.class)
      .start();
  }

  public static void startAtMessage(Activity activity, Chat chat, Message message) {
    ActivityIntentBuilder.create()
      .activity(activity)
      .putExtraParcelable("arg_chat", chat)
      .putExtraString("arg_message", message.msgId)
      .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
      .target(ChatDetailActivity.class)
      .start();
  }

  /**
   * Same as startAtMessage, but takes a bare id.
   */
  public static void startAtMessageId(Activity activity, Chat chat, String messageId) {
    ActivityIntentBuilder.create()
      .activity(activity)
      .putExtraParcelable("arg_chat", chat)
      .putExtraString("arg_message", messageId)
      .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
      .target(ChatDetailActivity.class)
      .start();
  }

  /**
   * Only read access is checked. After a grant, request 1002 resumes the same choice through
   * inputMode.
   */
  private void openAlbumOrFiles() {
    int writePermission =
      androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
    if (writePermission != PackageManager.PERMISSION_GRANTED) {
      ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1002);
    } else {
      if (inputMode == 0) {
        openPictureList();
      } else {
        openFileList();
      }
    }
  }

  /**
   * Camera permission is asked first, then storage. With neither granted, the first call asks for
   * the camera (1003); that grant calls this method again, which asks for storage (1004), and only
   * then does openCamera run.
   */
  private void takePhotoWithPermission() {
    boolean hasCameraPermission =
      androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
        == PackageManager.PERMISSION_GRANTED;
    boolean hasStoragePermission = androidx.core.content.ContextCompat.checkSelfPermission(this,
      Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
      && androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
      == PackageManager.PERMISSION_GRANTED;
    if (hasCameraPermission && hasStoragePermission) {
      openCamera();
    } else if (!hasCameraPermission) {
      ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1003);
    } else {
      ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1004);
    }
  }

  @Override public void onRequestPermissionsResult(int requestCode, String[] permissions,
    int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    switch (requestCode) {
      case 1003:
        // An empty grantResults, as when the prompt is dismissed, is treated as a denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          takePhotoWithPermission();
        } else {
          ToastUtils.show(getString(R.string.admit_camera));
        }
        break;
      case 1002:
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          if (inputMode == 0) {
            openPictureList();
          } else {
            openFileList();
          }
        } else {
          ToastUtils.show(getString(R.string.admit_sdcard));
        }
        break;
      case 1004:
        // Both read and write storage were asked for, and the camera opens only once both are granted.
        if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED
          && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
          takePhotoWithPermission();
        } else {
          ToastUtils.show(getString(R.string.admit_sdcard));
        }
        break;
      default:
        break;
    }
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Cancelled results are ignored; for RESULT_OK each branch expects data to carry the matching
    // extra.
    if (RESULT_OK == resultCode) {
      switch (requestCode) {
        case 10001:
          ArrayList<Picture> pictures = data.getParcelableArrayListExtra("picture");
          sendPictures(pictures);
          break;
        case 10002:
          Picture newTake = (Picture) data.getParcelableExtra("picture");
          // One camera picture is wrapped in a list, so sendPictures handles both sources.
          ArrayList<Picture> picture = new ArrayList<Picture>();
          picture.add(newTake);
          sendPictures(picture);
          break;
        case 10003:
          ArrayList<CustomFile> files = data.getParcelableArrayListExtra("file");
          sendFiles(files);
          break;
        case 10004:
          Task task = data.getParcelableExtra("task");
          sendTask(task);
          break;
        case 10005:
          Pay p = data.getParcelableExtra("pay");
          ((ChatDetailPresenter) getPresenter()).loadSingleMessage(p.msgId); // PayCreateActivity made and stored it
          break;
        default:
          break;
      }
    }
  }

  /**
   * Builds one "image" message per picture and sends each one separately; each gets its own
   * current time, and the picture itself is stored as JSON in extra.
   */
  public void sendPictures(ArrayList<Picture> pictures) {
    for (Picture picture : pictures) {
      final Message message = new Message();
      message.chatId = chat.getChatId();
      message.type = chat.type;
      message.type = "image";
      message.creator = AccountManager.getUser().uid;
      message.creatorDesc = AccountManager.getUser().sdkUser;
      message.creatorAvatar = AccountManager.getAccountStatus().avatar;
      message.createdAt = (new Date()).getTime();
      message.fileLocalPath = picture.path;
      message.state = Conversation.SENDING;
      message.target = picture;
      message.extra = GsonUtils.toString(picture);
      mEditText.setText(null);
      ((ChatDetailPresenter) getPresenter()).sendPicture(chat, message, picture);
    }
  }

  /**
   * Each file becomes its own "file" message, with the name in content and the size as a decimal
   * string in description.
   */
  public void sendFiles(ArrayList<CustomFile> files) {
    for (CustomFile file : files) {
      final Message message = new Message();
      message.chatId = chat.getChatId();
      message.type = chat.type;
      message.type = "file";
      message.creator = AccountManager.getUser().uid;
      message.creatorDesc = AccountManager.getUser().sdkUser;
      message.creatorAvatar = AccountManager.getAccountStatus().avatar;
      message.createdAt = (new Date()).getTime();
      message.fileLocalPath = file.path;
      message.state = Conversation.SENDING;
      message.description = file.size + "";
      message.content = file.name;
      message.target = file;
      message.extra = GsonUtils.toString(file);
      mEditText.setText(null);
      ((ChatDetailPresenter) getPresenter()).sendFile(chat, message);
    }
  }

  /**
   * The assignee fields are set on the task before it is serialized into extra, so the JSON
   * includes them. In a group chat without an assignee, both arrays are empty.
   */
  public void sendTask(Task target) {
    final Message message = new Message();
    message.chatId = chat.getChatId();
    message.type = "task";
    message.creator = AccountManager.getUser().uid;
    message.creatorDesc = AccountManager.getUser().sdkUser;
    message.creatorAvatar = AccountManager.getAccountStatus().avatar;
    message.createdAt = (new Date()).getTime();
    message.content = target.title;
    message.state = Conversation.SENDING;
    message.target = target;
    if (chat.type.equals(Chat.SINGLE)) {
      // The other party in a one-to-one chat: if the current user created it, the owner, otherwise
      // the creator. For example, creator u1, owner u2, current user u1 gives u2.
      String theOne = chat.creator.equals(AccountManager.getUser().uid) ? chat.owner : chat.creator;
      target.taker = theOne;
      target.takerDesc = chat.name;
      target.takerAvatar = chat.avatar;
      target.assignTo = theOne;
      target.assignToDesc = chat.name;
      message.assignTo = new String[] { theOne };
      message.assignToDesc = new String[] { chat.name };
    } else {
      if (!TextUtils.isEmpty(target.assignTo)) {
        message.assignTo = new String[] { target.assignTo };
        message.assignToDesc = new String[] { target.assignToDesc };
      } else {
        message.assignTo = new String[] {};
        message.assignToDesc = new String[] {};
      }
    }
    message.extra = GsonUtils.toString(target);
    mEditText.setText(null);
    ((ChatDetailPresenter) getPresenter()).sendTask(message, target);
  }

  /**
   * Builds the message the same way as sendTask; in a group chat with no assignee,
   * message.assignTo and assignToDesc stay unset.
   */
  public void sendPay(Pay target) {
    final Message message = new Message();
    message.chatId = chat.getChatId();
    message.type = "pay";
    message.creator = AccountManager.getUser().uid;
    message.creatorDesc = AccountManager.getUser().sdkUser;
    message.creatorAvatar = AccountManager.getAccountStatus().avatar;
    message.createdAt = (new Date()).getTime();
    message.content = target.title;
    message.state = Conversation.SENDING;
    message.target = target;
    if (chat.type.equals(Chat.SINGLE)) {
      String theOne = chat.creator.equals(AccountManager.getUser().uid) ? chat.owner : chat.creator;
      target.taker = theOne;
      target.takerDesc = chat.name;
      target.takerAvatar = chat.avatar;
      target.assignTo = theOne;
      target.assignToDesc = chat.name;
      message.assignTo = new String[] { theOne };
      message.assignToDesc = new String[] { chat.name };
    } else {
      if (!TextUtils.isEmpty(target.assignTo)) {
        message.assignTo = new String[] { target.assignTo };
        message.assignToDesc = new String[] { target.assignToDesc };
      }
    }
    message.extra = GsonUtils.toString(target);
    mEditText.setText(null);
    ((ChatDetailPresenter) getPresenter()).sendPay(message, target);
  }

  /**
   * Has no threadMode, so EventBus calls it on the posting thread; it only asks the presenter to
   * reload the message by id.
   */
  @Subscribe public void onEventChange(MessageAction state) {
    LogUtils.debugTag("chat", "onEventChange=" + state.status);
    ((ChatDetailPresenter) getPresenter()).loadSingleMessage(state.msgId);
  }

  @Subscribe(threadMode = ThreadMode.MAIN) public void onDownloadEventChange(StateEvent event) {
    // For request 21 both state 13 and state 14 mark the message LOADING_OVER; 14 also shows a
    // failure toast, and 13 opens the local file when its fileType is "video". Request 24 with
    // state 11 only refreshes the stored path.
    if (event.requestCode == 21) {
      switch (event.state) {
        case 13:
          if (event.message != null) {
            event.message.state = Conversation.LOADING_OVER;
            adapter.updateMessage(event.message);
            if (event.message.fileType.equals("video")) {
              FileUtils.openFile(this, event.message.fileLocalPath);
            }
          }
          break;
        case 14:
          ToastUtils.showCentered(R.string.save_failed);
          if (event.message != null) {
            event.message.state = Conversation.LOADING_OVER;
            adapter.updateMessage(event.message);
          }
          break;
        default:
          break;
      }
    } else if (24 == event.requestCode) {
      if (event.state == 11) {
        Message message = event.message;
        adapter.updateMessagePath(message);
      }
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN) public void onChatSettingChange(ResultCode event) {
    // Codes 0 and 1 close the screen; code 2 takes event.msg as the new chat name and shows it in
    // the title.
    switch (event.code) {
      case 0:
      case 1:
        finish();
        break;
      case 2:
        chat.setName(event.msg);
        mTitle.setText(event.msg);
        break;
      default:
        break;
    }
  }

  /**
   * Jumps without animation, unlike the smooth scroll in the layout listener.
   */
  public void scrollToBottom() {
    layoutManager.scrollToPositionWithOffset(adapter.getItemCount() - 1, 0);
  }

  @Override public void setLoading(final boolean show) {
    super.setLoading(show);
    // The flag is set at once so the scroll guards see it right away, while the view change is
    // posted and skipped if the activity is gone.
    loading = show;
    weakHandler.post(new Runnable() {
      @Override public void run() {
        if (weakHandler.getTarget() != null && weakHandler.getTarget().mLoadingView != null) {
          weakHandler.getTarget().mLoadingView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
      }
    });
  }

  @Override protected void onResume() {
    super.onResume();
    // Replaces the plain name set in bindUI with the display name for the current user, and marks
    // the chat read on every resume.
    mTitle.setText(chat.getDisplayName(AccountManager.getUid()));
    resumed = true;
    ((ChatDetailPresenter) getPresenter()).markChatAsRead(chat);
  }

  @Override protected void onPause() {
    super.onPause();
    resumed = false;
  }

  @Subscribe(threadMode = ThreadMode.MAIN) public void onChatChange(ConversationStateChange state) {

    // Read-state updates apply to the unread counts whatever chat they come from, so this check
    // comes before the chat-id filter.
    if (state.status == "READ") {
      if (adapter != null) {
        adapter.updateUnreadCounts(state.unreadMap);
      }
      return;
    }
    if (!chat.getChatId().equals(state.chatId)) {
      return;
    }
    // A message id means only that message is reloaded; otherwise the chat state may change and
    // newer history is fetched.
    if (!TextUtils.isEmpty(state.msgId)) {
      ((ChatDetailPresenter) getPresenter()).loadSingleMessage(state.msgId);
    } else {
      if (state.status.equals("INVALID")) {
        // Status 1 hides the settings button and status 0 shows it again.
        chat.status = 1;
        mMoreView.setVisibility(View.GONE);
      } else if (state.status.equals("VALID")) {
        chat.status = 0;
        mMoreView.setVisibility(View.VISIBLE);
      }

      // With messages on screen, loads history after the last one with the flag set to true; an
      // empty list falls back to the initial centred load.
      if (adapter != null && adapter.getLastMessage() != null) {
        ((ChatDetailPresenter) getPresenter()).loadLocalHistoryWithFlag(chatId,
          adapter.getLastMessage(), true, adapter.getEndTime());
      } else {
        ((ChatDetailPresenter) getPresenter()).loadMessagesAroundId(chatId);
      }
    }
  }

  /**
   * Together with setAllowLoadNewer, the only way the paging guards change after construction.
   */
  public void setAllowLoadMore(boolean allowLoadMore) {
    this.allowLoadMore = allowLoadMore;
  }

  public void setAllowLoadNewer(boolean allowLoadNewer) {
    this.allowLoadNewer = allowLoadNewer;
  }
}
