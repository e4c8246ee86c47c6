/*
 * Shows the copy of the account held in AccountManager at once, then asks MinePresenter to refresh
 * it from the server; the presenter writes the answer back to AccountManager and calls showMine.
 * The fragment registers on the default EventBus in bindUI and unregisters in onDestroy, so both
 * subscribers run on the main thread in between. The click handlers open other screens and read
 * AccountManager only for the profile's uid.
 */
package com.mivefen.app.module.home.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mivefen.app.R;
import com.mivefen.app.bean.Mine;
import com.mivefen.app.event.ContactEvents;
import com.mivefen.app.module.base.BaseFragment2;
import com.mivefen.app.module.home.mine.funds.FundsActivity;
import com.mivefen.app.module.home.mine.invoice.InvoiceActivity;
import com.mivefen.app.module.home.mine.profile.MineProfileActivity;
import com.mivefen.app.module.home.mine.settings.SettingsActivity;
import com.mivefen.app.module.login.AccountManager;
import com.mivefen.app.module.login.LoginStatus;
import com.mivefen.app.widget.AvatarView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The third home tab: shows the signed-in user and opens the profile, funds, invoices and
 * settings. The account is loaded again when the profile changes (LoginStatus 1 or 3), and the
 * avatar is redrawn when a new one is uploaded (ContactEvents.AvatarChanged).
 */
public class MineFragment extends BaseFragment2<MinePresenter> {
    private AvatarView mAvatar;
    private TextView mName;
    private TextView mMobile;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    public Object createPresenter() {
        return new MinePresenter();
    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);
        EventBus.getDefault().register(this);
        mAvatar = rootView.findViewById(R.id.mine_avatar);
        mName = rootView.findViewById(R.id.mine_name);
        mMobile = rootView.findViewById(R.id.mine_mobile);
        rootView.findViewById(R.id.mine_profile).setOnClickListener(v -> {
            Mine mine = AccountManager.getMine();
            // Falls back to AccountManager.getUid() when no account has been loaded yet, so the
            // profile opens even before loadMine answers.
            MineProfileActivity.launch(getActivity(), mine != null ? mine.uid : AccountManager.getUid());
        });
        rootView.findViewById(R.id.mine_funds).setOnClickListener(v -> FundsActivity.start(getActivity()));
        rootView.findViewById(R.id.mine_invoice).setOnClickListener(v -> InvoiceActivity.start(getActivity()));
        rootView.findViewById(R.id.mine_settings).setOnClickListener(v -> SettingsActivity.start(getActivity()));
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The cached account fills the tab while loadMine runs; showMine is called again with the
        // server copy when it arrives.
        if (AccountManager.getMine() != null) showMine(AccountManager.getMine());
        getPresenter().loadMine();
    }

    public void showMine(Mine mine) {
        // The account's updatedAt goes along with the avatar URL and name, with invite_icon_avatar
        // as the drawable argument.
        mAvatar.setAvatarUrlWithTimestamp("user", mine.avatar, mine.name, mine.updatedAt, R.drawable.invite_icon_avatar);
        mName.setText(mine.name);
        mMobile.setText(mine.mobile);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountChange(LoginStatus event) {
        // Statuses other than 1 and 3 are ignored here.
        if (event.getStatus() == 1 || event.getStatus() == 3) getPresenter().loadMine();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAvatarChange(ContactEvents.AvatarChanged event) {
        // No request is made: the avatar is redrawn from the copy already in AccountManager, so it
        // changes only if that copy was updated before the event.
        if (AccountManager.getMine() != null) showMine(AccountManager.getMine());
    }

    @Override
    public void onDestroy() {
        // Undoes the register call made in bindUI.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
