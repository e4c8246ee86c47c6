package com.mivefen.app.module.home;

import com.mivefen.app.module.base.BasePresenter;

/**
 * Has no logic of its own; MainActivity.createPresenter creates it.
 */
public class MainPresenter extends BasePresenter<MainActivity> {

    public MainPresenter() {
    }

}
