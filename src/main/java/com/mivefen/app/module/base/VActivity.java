package com.mivefen.app.module.base;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;


/**
 * Inflates getLayoutId(), creates and attaches the presenter, binds the views in bindUI, then calls
 * initData. The presenter is detached when the activity is destroyed.
 */
public abstract class VActivity<P extends BasePresenter> extends AppCompatActivity implements BaseView<P> {

    private P presenter;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        View rootView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        presenter = (P) createPresenter();
        if (presenter != null) presenter.attachView(this);
        bindUI(rootView);
        initData(savedInstanceState);
    }

    public abstract int getLayoutId();

    /** Returns the presenter, or null for a screen without one. */
    public abstract Object createPresenter();

    public void bindUI(View rootView) {
        ButterKnife.bind(this, rootView);
    }

    public void initData(Bundle savedInstanceState) {
    }

    public P getPresenter() {
        return presenter;
    }

    /** The menu inflated into the toolbar, or 0 for none. */
    public int getMenuId() {
        return 0;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (getMenuId() != 0) getMenuInflater().inflate(getMenuId(), menu);
        return super.onCreateOptionsMenu(menu);
    }

    public void setLoading(boolean loading) {
    }

    public void runOnMainThread(Runnable runnable) {
        runOnUiThread(runnable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) presenter.onDetach();
    }
}
