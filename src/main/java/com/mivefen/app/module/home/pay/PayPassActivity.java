/*
 * Shows a screen from pay_pass_layout whose only action is a back button that closes it, plus a
 * static helper that opens the screen from another activity.
 */
package com.mivefen.app.module.home.pay;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import com.mivefen.app.R;
import com.mivefen.app.module.base.VActivity;
import com.mivefen.app.navigation.ActivityIntentBuilder;

public class PayPassActivity extends VActivity {

    @Override
    public int getLayoutId() {
        return R.layout.pay_pass_layout;
    }

    @Override
    public Object createPresenter() {
        // Returns null instead of a presenter object.
        return null;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void bindUI(View rootView) {
        super.bindUI(rootView);
    }

    /**
     * PayPassActivity_ViewBinding wires this to result_back_bt; finish ends this activity.
     */
    @OnClick(R.id.result_back_bt)
    public void onBackBtClick(){
        finish();
    }

    /**
     * Hands the calling activity and this class to ActivityIntentBuilder, then calls start.
     */
    public static void start(Activity activity){
        ActivityIntentBuilder.create()
                .activity(activity)
                .target(PayPassActivity.class)
                .start();
    }

}
