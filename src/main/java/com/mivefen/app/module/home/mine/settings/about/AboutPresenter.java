/*
 * Asks the user API whether a newer app build exists and passes the answer to AboutActivity
 * through applyUpgradeInfo. The activity then decides whether the reported version is actually
 * newer than the installed one.
 */
package com.mivefen.app.module.home.mine.settings.about;

import com.mivefen.app.bean.Result;
import com.mivefen.app.bean.UpgradeInfo;
import com.mivefen.app.module.base.BasePresenter;
import com.mivefen.app.network.ApiFactory;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

public class AboutPresenter extends BasePresenter<AboutActivity> {

    public void checkUpgrade(String platform, String versionName, int code, String channel){
        // The unwrap and the hand-off both run after observeOn, on the main thread. The error
        // callback does nothing, so a failed check leaves the screen unchanged.
        addDisposable(ApiFactory.createUserApi().getAppUpgradeInfo(platform, versionName, code, channel)
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(result ->{
                    return extractUpgradeInfo(result);
                })
                .subscribe(upgradeInfo -> {
                    handleUpgradeInfo(upgradeInfo);
                }, throwable -> {

                }));
    }
    
    private UpgradeInfo extractUpgradeInfo(Result<UpgradeInfo> result){
        // Yields the payload only for an isOk result, and null otherwise.
        if (result.isOk()) return result.data;
        return null;
    }
    
    private void handleUpgradeInfo(UpgradeInfo upgradeInfo){
        AboutActivity at = getView();
        at.applyUpgradeInfo(upgradeInfo);
    }
}
