package com.mivefen.app;

/**
 * Resource ids the code reads through this class. Styleable arrays are in the index order the widgets
 * read (res/values/attrs.xml declares them in that order).
 */
public final class AppIds {

    public static final class Styleable {
        public static final int[] AlphaTabView = R.styleable.AlphaTabView;
        public static final int[] DropView = R.styleable.DropView;
        public static final int[] EntryAddressView = R.styleable.EntryAddressView;
        public static final int[] IndexView = R.styleable.IndexView;
        public static final int[] InsetLayout = R.styleable.InsetLayout;
        public static final int[] LeSearchView = R.styleable.LeSearchView;
        public static final int[] PayPsdInputView = R.styleable.PayPsdInputView;
        public static final int[] SlideView = R.styleable.SlideView;
    }

    public static final class ViewIds {
        public static final int recyclerView = R.id.recyclerView;
        public static final int noResultView = R.id.noResultView;
    }
}
