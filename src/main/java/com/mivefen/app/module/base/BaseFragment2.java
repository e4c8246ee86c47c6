package com.mivefen.app.module.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;


/**
 * Inflates getLayoutId(); when the view exists it creates and attaches the presenter, binds the
 * views in bindUI, then calls onViewReady and initData. The presenter is detached in onDestroy.
 */
public abstract class BaseFragment2<P extends BasePresenter> extends Fragment implements BaseView<P> {

    private P presenter;
    private Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (presenter == null) {
            presenter = (P) createPresenter();
            if (presenter != null) presenter.attachView(this);
        }
        bindUI(view);
        onViewReady();
        initData(savedInstanceState);
    }

    public abstract int getLayoutId();

    /** Returns the presenter, or null for a page without one. */
    public abstract Object createPresenter();

    public void bindUI(View rootView) {
        unbinder = ButterKnife.bind(this, rootView);
    }

    /** Called once the views are bound, before initData. */
    protected void onViewReady() {
    }

    public void initData(Bundle savedInstanceState) {
    }

    public P getPresenter() {
        return presenter;
    }

    public void setLoading(boolean loading) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) unbinder.unbind();
        unbinder = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) presenter.onDetach();
        presenter = null;
    }
}
