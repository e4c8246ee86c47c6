/*
 * Presenter for SearchActivity adding nothing beyond its BasePresenter2 base.
 */
package com.mivefen.app.module.search

import com.mivefen.app.module.base.BasePresenter2

class SearchPresenter : BasePresenter2<SearchActivity>() {

}
