/*
 * Screen for finding a contact by phone number and then inviting, following or opening that
 * person. A search starts from the keyboard's search action. Input that is not a valid phone
 * number shows a hint at once, with no request. A valid number goes to InvitePresenter, which
 * answers through showSearchResult, showFollowedState, showError and showToast. selectedUser holds
 * the found user between the search result and the click on the status button. When it is null,
 * the button means "invite this number" and not "follow".
 */
package com.mivefen.app.module.invite;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.mivefen.app.R;
import com.mivefen.app.bean.ContactUser;
import com.mivefen.app.bean.ResultError;
import com.mivefen.app.navigation.ActivityIntentBuilder;
import com.mivefen.app.util.ToastUtils;
import com.mivefen.app.util.PhoneUtils;
import com.mivefen.app.module.base.VActivity;
import com.mivefen.app.module.home.contact.ContactInfoActivity;
import com.mivefen.app.widget.AvatarView;
import com.mivefen.app.widget.LeSearchView;

import java.util.List;

public class InviteActivity extends VActivity<InvitePresenter> implements TextWatcher,
                                                                          TextView.OnEditorActionListener {

    @BindView(R.id.searchView)
    LeSearchView mSearchView;
    @BindView(R.id.avatar)
    AvatarView mAvatar;
    @BindView(R.id.name)
    TextView mName;
    @BindView(R.id.content)
    TextView mContent;
    @BindView(R.id.status)
    TextView mStatus;
    @BindView(R.id.search)
    RelativeLayout mSearchResult;
    @BindView(R.id.no_search)
    TextView mNoSearch;

    /**
     * Null when the search found nobody registered or the input was rejected; click() relies on
     * this to choose between invite and follow.
     */
    private ContactUser selectedUser;

    @Override
    public InvitePresenter createPresenter() {
        return new InvitePresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_invite_contact_layout;
    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);
        // Typing is not handled live; the listeners are wired so that only the IME search action
        // triggers a lookup.
        mSearchView.setCursorColor(getResources().getColor(R.color.text_color_1));
        mSearchView.setOnTextChangedListener(this);
        mSearchView.setOnEditorActionListener(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning false lets the editor run its default handling of the action as well.
        if (EditorInfo.IME_ACTION_SEARCH == actionId) {
            search();
        }
        return false;
    }

    @OnClick(R.id.cancel_pick)
    public void cancel() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void search() {
        // Empty input gets a centered hint instead of a request.
        if (TextUtils.isEmpty(mSearchView.getText())) {
            ToastUtils.showCentered(R.string.no_content_hint);
            return;
        }
        String searchKey = mSearchView.getText().toString();
        // Only a valid phone number is sent to the presenter; anything else clears the previous
        // result so a stale user cannot be followed.
        if (PhoneUtils.isValidPhone(searchKey)) {
            getPresenter().searchContactUser(mSearchView.getText().toString());
        } else {
            selectedUser = null;
            mSearchResult.setVisibility(View.GONE);
            mNoSearch.setVisibility(View.VISIBLE);
            // The key is HTML-escaped before being put into the formatted hint, because the result
            // is parsed by Html.fromHtml and typed characters such as < must show as text.
            mNoSearch.setText(Html.fromHtml(String.format(getString(R.string.search_hint), TextUtils.htmlEncode(searchKey))));
        }
    }

    /**
     * Renders the first matching user only. The row click is cleared first so that a previous
     * result's listener cannot open the wrong contact.
     */
    public void showSearchResult(List<ContactUser> result) {
        selectedUser = null;
        mSearchResult.setVisibility(View.VISIBLE);
        mNoSearch.setVisibility(View.GONE);
        mSearchResult.setOnClickListener(null);
        // No match means the number is not registered, so the row shows the typed number with a
        // default avatar and an invite button.
        if (result.isEmpty()) {
            mName.setText(mSearchView.getText().toString());
            mAvatar.setAvatarUrl("user", "", mSearchView.getText().toString(),
                                 R.drawable.invite_icon_avatar);
            mContent.setText(R.string.no_register);
            mStatus.setBackgroundResource(R.drawable.chat_send_button_bg);
            mStatus.setTextColor(getResources().getColor(R.color.white));
            mStatus.setText(R.string.invite);
        } else {
            ContactUser user = result.get(0);
            selectedUser = user;
            String name;
            // A note name set by the current user takes priority over the account name, both for
            // the label and for the avatar placeholder.
            if (TextUtils.isEmpty(user.getNoteName())) {
                name = user.getName();
            } else {
                name = user.getNoteName();
            }
            mAvatar.setAvatarUrlWithTimestamp("user", user.getAvatar(), name, selectedUser.getUpdatedAt(),
                                              R.drawable.invite_icon_avatar);
            mName.setText(name);
            // An already followed user has a plain "followed" label, and tapping the row opens
            // their contact info.
            if (selectedUser.isFollowed()) {
                mContent.setText(R.string.has_register);
                mStatus.setBackground(null);
                mStatus.setTextColor(getResources().getColor(R.color.text_color_3));
                mStatus.setText(R.string.has_follow);
                mSearchResult.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i2 = new Intent();
                        i2.setClass(InviteActivity.this, ContactInfoActivity.class);
                        i2.putExtra("uid", selectedUser.getUid());
                        startActivity(i2);
                    }
                });
            } else {
                mContent.setText(R.string.has_register);
                mStatus.setBackgroundResource(R.drawable.chat_send_button_bg);
                mStatus.setTextColor(getResources().getColor(R.color.white));
                mStatus.setText(R.string.follow);
            }
        }
    }

    /**
     * With no selected user the typed number is invited; a followed user is ignored; otherwise the
     * selected user is followed.
     */
    @OnClick(R.id.status)
    public void click() {
        if (selectedUser == null) {
            getPresenter().inviteContactUser(mSearchView.getText().toString());
        } else {
            if (selectedUser.isFollowed()) {
                return;
            }
            getPresenter().followContactUser(selectedUser);
        }
    }

    @Override
    public void showToast(int resource) {
        ToastUtils.showCentered(resource);
    }

    @Override
    public void showToast(String msg) {
        ToastUtils.show(msg);
    }

    /**
     * Called after a follow request; only the followed state changes the UI, and the row becomes a
     * link to the contact's info.
     */
    public void showFollowedState(ContactUser user) {
        if (user.isFollowed()) {
            mStatus.setBackground(null);
            mStatus.setTextColor(getResources().getColor(R.color.text_color_3));
            mStatus.setText(R.string.has_follow);
            mSearchResult.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i2 = new Intent();
                    i2.setClass(InviteActivity.this, ContactInfoActivity.class);
                    i2.putExtra("uid", selectedUser.getUid());
                    startActivity(i2);
                }
            });
        }
    }

    /**
     * Null errors and errors without a message are ignored silently.
     */
    public void showError(ResultError error) {
        if (null == error || TextUtils.isEmpty(error.message)) {
            return;
        }
        ToastUtils.show(error.message);
    }

    public static void start(Activity contextHolder) {
        ActivityIntentBuilder.create()
                .activity(contextHolder)
                .target(InviteActivity.class)
                .start();
    }
}
