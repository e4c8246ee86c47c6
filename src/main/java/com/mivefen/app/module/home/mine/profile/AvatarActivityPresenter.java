/*
 * Presenter for AvatarActivity that adds no members beyond BasePresenter.
 */
package com.mivefen.app.module.home.mine.profile;

import com.mivefen.app.module.base.BasePresenter;

class AvatarActivityPresenter extends BasePresenter<AvatarActivity> {
}
