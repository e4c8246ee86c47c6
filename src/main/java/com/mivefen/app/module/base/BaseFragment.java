/*
 * Base for fragments whose presenter type is left open. The presenter outlives the view: it is
 * made once, when the first view is created, and released only when the fragment itself is
 * destroyed.
 */
package com.mivefen.app.module.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;


/**
 * The untyped fragment base: inflates getLayoutId(), creates and attaches the presenter, then calls
 * initData once the view exists. The presenter is detached in onDestroy.
 */
public abstract class BaseFragment extends Fragment implements BaseView<Object> {

    private BasePresenter presenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The null check keeps one presenter when the view is rebuilt, such as on return from the
        // back stack, though initData runs again each time.
        if (presenter == null) {
            // createPresenter returns Object, so a value that is not a BasePresenter fails with
            // ClassCastException here; null leaves the fragment without a presenter.
            presenter = (BasePresenter) createPresenter();
            if (presenter != null) presenter.attachView(this);
        }
        initData(savedInstanceState);
    }

    public abstract int getLayoutId();

    public abstract Object createPresenter();

    public void initData(Bundle savedInstanceState) {
    }

    @SuppressWarnings("unchecked")
    public <T> T getPresenter() {
        // Unchecked cast to the caller's type: a wrong T fails only where the result is used, and
        // this is null before onViewCreated and after onDestroy.
        return (T) presenter;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) presenter.onDetach();
        presenter = null;
    }
}
