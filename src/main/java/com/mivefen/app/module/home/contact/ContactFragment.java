/*
 * The contact tab screen: it wires a ContactAdapter into a RecyclerView, a letter IndexView that
 * scrolls the list, a search icon, and an add button that opens a popup menu. bindUI registers the
 * fragment on the EventBus, which onDestroy undoes, and sets up the views. initData asks
 * ContactPresenter for the list, and setContacts hands a list to the adapter and redraws it.
 * Contact change and follow events reload the whole list, and row clicks come back from the
 * adapter as adapter positions that are mapped onto the contacts list.
 */
package com.mivefen.app.module.home.contact;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.mivefen.app.R;
import com.mivefen.app.bean.ContactUser;
import com.mivefen.app.event.ContactEvents;
import com.mivefen.app.module.base.BaseFragment2;
import com.mivefen.app.module.group.GroupChatListActivity;
import com.mivefen.app.module.home.message.MessageFragment;
import com.mivefen.app.module.home.pay.CreateCollectionActivity;
import com.mivefen.app.module.invite.InviteActivity;
import com.mivefen.app.module.invite.InviteGroupActivity;
import com.mivefen.app.module.note.ContactNoteActivity;
import com.mivefen.app.module.search.SearchActivity;
import com.mivefen.app.module.zxing.EasyCaptureActivity;
import com.mivefen.app.module.zxing.QrcodeManager;
import com.mivefen.app.util.DisplayUtils;
import com.mivefen.app.widget.DropView;
import com.mivefen.app.widget.IndexView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ContactFragment extends BaseFragment2 implements
        AdapterView.OnItemClickListener,
        ContactAdapter.ItemClickListener, IndexView.OnWordChangeListener {
    private ContactAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * The same list object the adapter keeps, sorted in place by setData, so index lookups here
     * follow the adapter's order.
     */
    private List<ContactUser> contacts;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.drop_view)
    DropView mDropView;
    @BindView(R.id.index_list)
    IndexView mIndexView;
    @BindView(R.id.search)
    ImageView mSearchIcon;
    @BindView(R.id.add)
    ImageView mAdd;
    private ListPopupWindow popupWindow;

    @Override
    public Object createPresenter() {
        return newPresenter();
    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);

        // Pairs with unregister in onDestroy; both @Subscribe handlers run on the main thread.
        EventBus.getDefault().register(this);

        // The index bar drives the DropView and reports each chosen label to onWordChanged.
        mIndexView.setDropView(mDropView);
        mIndexView.setOnWordsChangeListener(this);
        adapter = new ContactAdapter();
        adapter.setItemClickListener(this);
        mSearchIcon.setOnClickListener(v -> SearchActivity.Companion.openSearch(getActivity()));
        layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);

        mAdd.setOnClickListener(this::onAddButtonClick);
    }

    private void onAddButtonClick(View view) {
        onAddClick();
    }

    private void onAddClick() {
        // Any earlier popup is dismissed first so that only one is ever open.
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        popupWindow = new ListPopupWindow(getContext());
        // The order of these items must match the cases in onItemClick: 0 scan, 1 QR collection, 2
        // bank collection, 3 group chat, 4 invite.
        ArrayList<MessageFragment.PopupMenuItem> list = new ArrayList<>();
        list.add(new MessageFragment.PopupMenuItem(R.drawable.nav_icon_scanning, R.string.scan));
        list.add(new MessageFragment.PopupMenuItem(R.drawable.nav_icon_qrcode, R.string.QR_collection));
        list.add(new MessageFragment.PopupMenuItem(R.drawable.nav_icon_bank, R.string.banking_collection));
        list.add(new MessageFragment.PopupMenuItem(R.drawable.nav_icon_groupchat, R.string.start_group_chat));
        list.add(new MessageFragment.PopupMenuItem(R.drawable.nav_icon_invite, R.string.invite_friend));
        popupWindow.setAdapter(new MessageFragment.MenuAdapter(list));
        // The sizes are given in dp and converted to pixels.
        popupWindow.setWidth(DisplayUtils.dipToPx(149.0F));
        popupWindow.setHeight(DisplayUtils.dipToPx(222.0F));
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.popup_menu_bg, null));
        popupWindow.setAnchorView(mAdd);
        popupWindow.setVerticalOffset(DisplayUtils.dipToPx(10.0F));
        // A modal popup takes focus while it is open, and its items report to onItemClick.
        popupWindow.setModal(true);
        popupWindow.setDropDownGravity(Gravity.RIGHT);
        popupWindow.setOnItemClickListener(this);
        popupWindow.show();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        ((ContactPresenter) getPresenter()).getContactList();
    }

    /**
     * setData reorders contactUserList itself, and notifyDataSetChanged then rebuilds every row.
     */
    public void setContacts(List<ContactUser> contactUserList) {
        contacts = contactUserList;
        adapter.setData(contactUserList);
        //通知改变
        adapter.notifyDataSetChanged();
    }

    public ContactPresenter newPresenter() {
        return new ContactPresenter();
    }

    public void doNothing() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_contact_layout;
    }

    @Override
    public void onWordChanged(String word) {
        //根据字母找到索引
        int position = adapter.positionOfLetter(word);
        //滚动RecyclerView到指定项（带标题栏的）
        layoutManager.scrollToPositionWithOffset(position, 0);
    }

    @Override
    public void onContactClick(View view, int position) {
        // Position 0 is the group chat header row.
        if(position == 0) {
            //群聊
            GroupChatListActivity.start(getActivity());
        }  else {
            // Subtracting the single header row gives the contacts index, e.g. adapter position 3
            // becomes index 2.
            ContactUser user = contacts.get(position - 1);
            ContactInfoActivity.Launcher.launch(getActivity(), user.getUid());
        }
        Log.d("ContactFragment", "onClick() called with: view = [" + view + "], position = [" + position
                + "]");
    }

    @Override
    public void onContactLongClick(View view, int position) {
        // A long press on the header row is ignored.
        if(position == 0) {
            return;
        }
        ContactUser user = contacts.get(position - 1);
        // The dialog is shown first, and its window content is then replaced by the inflated
        // layout.
        AlertDialog dialog = new AlertDialog.Builder(getContext()).create();
        View container = LayoutInflater.from(getContext())
                .inflate(R.layout.dialog_contact_info, null, false);
        dialog.show();
        TextView tvContactName = container.findViewById(R.id.contactName);
        if(!TextUtils.isEmpty(user.getNoteName())) {
            tvContactName.setText(user.getNoteName());
        } else {
            tvContactName.setText(user.getName());
        }

        View setNoteBtn = container.findViewById(R.id.setNoteBtn);
        TextView follow = container.findViewById(R.id.follow);
        // The follow button label follows the current follow state, and the presenter toggles that
        // state.
        follow.setText(user.isFollowed() ? R.string.follow_cancel : R.string.follow);
        setNoteBtn.setOnClickListener(v -> {
            onSetNoteClick(user, dialog, v);
        });
        follow.setOnClickListener(v -> {
            onFollowClick(dialog, user, v);
        });
        Window window = dialog.getWindow();
        if(window != null) {
            // A transparent window background lets the layout's own background show; the width is
            // 300dp and -2 is WRAP_CONTENT for the height.
            window.setBackgroundDrawable(new ColorDrawable(0x00000000));
            window.setLayout(DisplayUtils.dipToPx(300.0F), -2);
            window.setContentView(container);
        } else {
            // With no window to hold the content, the dialog is closed instead of staying empty.
            dialog.dismiss();
        }
    }


    /**
     * Opens the note editor for this uid, then closes the dialog.
     */
    private void onSetNoteClick(ContactUser user, AlertDialog dialog, View view) {
        ContactNoteActivity.Companion.start(getActivity(), user.getUid());
        dialog.dismiss();
    }

    private void onFollowClick(AlertDialog dialog, ContactUser user, View view) {
        dialog.dismiss();
        ((ContactPresenter) getPresenter()).followContactUser(user);
    }

    /**
     * Any contact change reloads the full list from the presenter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContactUserChange(ContactEvents.ContactChange event) {
        ((ContactPresenter) getPresenter()).getContactList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContactUserFollow(ContactEvents.FollowStatus event) {
        Log.d("ContactFragment", "onContactUserFollow() called with: event = [" + event + "]");
        ((ContactPresenter) getPresenter()).getContactList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (position) {
            case 0:
                //扫一扫
                openScanner();
                break;
            case 1:
                //二维码收款
                openQrCollection();
                break;
            case 2:
                //银行收款
                openBankCollection();
                break;
            case 3:
                //发起群聊
                openGroupInvite();
                break;
            case 4:
                //邀请好友
                openInvite();
                break;
            default:
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode && data != null){
            // Request code 1 matches openScanner, and the SCAN_RESULT string is passed on to
            // QrcodeManager.
            if (requestCode == 1){
                String result = data.getStringExtra("SCAN_RESULT");
                Log.i("qrcode","result: " + result);
                QrcodeManager.getInstance().resolve(getActivity(),result,null);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The popup is dismissed and dropped when the fragment stops, so the next add click builds
        // a new one.
        if(popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        super.onStop();
    }

    private void openScanner() {
        Intent intent = new Intent();
        intent.setClass(getContext(), EasyCaptureActivity.class);
        startActivityForResult(intent, 1);
    }

    private void openQrCollection() {
        // Both collection entries open the same screen and differ only in the type string,
        // "qrcode" or "unionpay".
        CreateCollectionActivity.start(getActivity(), "qrcode", "app", "");
    }

    private void openBankCollection() {
        CreateCollectionActivity.start(getActivity(), "unionpay", "app", "");
    }

    private void openGroupInvite() {
        InviteGroupActivity.start(getActivity());
    }

    private void openInvite() {
        InviteActivity.start(getActivity());
    }

}
