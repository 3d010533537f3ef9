/*
 * Loads and shows splash ads from the ad SDK for the mediation framework, for plain loads and for
 * client-side bids. A load checks the server config and initialises the SDK. Then, on the load
 * task runner, it creates an ad object and requests the splash with a SplashLoadListener built
 * around this adapter. That listener stores the fill in splashAd, reports the bid or cache result,
 * and attaches a SplashInteractionListener. Both reach the framework listeners through the
 * package-private accessors at the end.
 */
package com.seldenix.ssp.adapter.taku.custom;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.seldenix.ssp.ad.api.SAAllianceAd;
import com.seldenix.ssp.ad.api.SAAllianceAdParams;
import com.seldenix.ssp.ad.api.SAAllianceAdSdk;
import com.seldenix.ssp.ad.api.splash.SASplashAd;
import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.ATBiddingResult;
import com.anythink.core.api.ATCustomLoadListener;
import com.anythink.splashad.unitgroup.api.CustomSplashAdapter;
import com.anythink.splashad.unitgroup.api.CustomSplashEventListener;

import java.util.Map;

import bidding.YTBiddingNotice;

import sdkinit.SdkInitHelper;

import task.TaskRunner;

/**
 * 开屏广告的加载逻辑都在这里
 */
public class YTCustomerSplashAdapter extends CustomSplashAdapter {
    public String appId = "";
    public String slotId = "";
    public SASplashAd splashAd;
    public SAAllianceAd allianceAd;
    public boolean isBidding = false;

    //默认具备的构造函数
    public YTCustomerSplashAdapter() {

    }


    @Override
    public void loadCustomNetworkAd(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra) {
        // Unlike in the rewarded adapter, both app_id and unit_id must be present, though a
        // non-empty slot_id is still used before unit_id.
        if (serverExtra.containsKey("app_id") && serverExtra.containsKey("unit_id")) {
            appId = (String) serverExtra.get("app_id");
            slotId = (String) serverExtra.get("slot_id");
            if ((slotId == null || slotId.isEmpty()) && serverExtra.containsKey("unit_id")) {
                slotId = (String) serverExtra.get("unit_id");
            }
            if (slotId == null || slotId.isEmpty()) {
                callLoadError(393217, "广告位id为空，请检查聚合后台下发配置!");
                return;
            }

            //调用SDK初始化
            SdkInitHelper.init(context, appId, new SdkInitHelper.InitCallback() {
                @Override
                public void onInitFinished(boolean success) {
                    // The request starts only once the helper's init callback fires.
                    startLoad(context);
                }
            });

        } else {
            // Missing keys are reported like the other configuration errors, so a bid fails too.
            callLoadError(393217, "应用id或广告位id为空，请检查聚合后台下发配置!");
        }
    }

    @Override
    public String getNetworkPlacementId() {
        return slotId;
    }

    @Override
    public String getNetworkSDKVersion() {
        return SdkInitHelper.getSdkVersion();
    }

    @Override
    public String getNetworkName() {
        return SdkInitHelper.getNetworkName();
    }

    @Override
    public boolean isAdReady() {
        return splashAd != null;
    }

    @Override
    public void show(Activity activity, ViewGroup viewGroup) {
        // Runs on the show task; nothing is shown if the ad object was never created or the
        // container is null.
        TaskRunner.runShow(() -> showSplashInGroup(viewGroup));
    }

    @Override
    public boolean startBiddingRequest(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra, ATBiddingListener biddingListener) {
        Log.i("YTAdapter", "----开始加载开屏竞价广告----");
        // Must be set before loading, so that SplashLoadListener reports the fill as a bid price
        // rather than a cache load.
        isBidding = true;
        loadCustomNetworkAd(context, serverExtra, localExtra);
        return true;
    }

    @Override
    public void destory() {
        // Clearing splashAd makes isAdReady return false once the destroy task has run.
        TaskRunner.runDestroy(() -> destroyAd());
    }

    private void destroyAd() {
        if (splashAd != null) {
            splashAd.destroy();
            splashAd = null;
        }
    }

    private void showSplashInGroup(ViewGroup splashViewGroup) {
        if (allianceAd == null || splashViewGroup == null) {
            return;
        }
        // The container is emptied first, so the splash view is its only child.
        splashViewGroup.removeAllViews();
        allianceAd.showSplash(splashViewGroup);
    }

    public final void startLoad(Context context) {
        TaskRunner.runLoad(() -> loadSplashAd(context));
    }

    private void loadSplashAd(Context context) {
        SAAllianceAdParams params = new SAAllianceAdParams();
        Log.i("YTAdapter", "----加载优推开屏广告，slotId = " + slotId + "----");
        params.setPosId(slotId); //广告位id
        // The SDK's ad object is built from an Activity, so any other context fails the load.
        if (context == null || !(context instanceof Activity)) {
            callLoadError(393217, "context is null or context not instanceof Activity");
            return;
        }
        allianceAd = SAAllianceAdSdk.getSAAllianceAdManager().createSAAllianceAd((Activity) context);
        if (allianceAd == null) {
            callLoadError(393218, "create SAAllianceAd fail");
            return;
        }
        final YTBiddingNotice bidInfo = new YTBiddingNotice(allianceAd);
        // The timeout of 3000 is passed to the SDK; when the SDK reports it, the listener's
        // onTimeOut fails the load.
        allianceAd.loadSASplashAd(params, null, 3000, new SplashLoadListener(this, bidInfo));
    }

    /**
     * Also called by SplashLoadListener for SDK errors, timeouts and bad bids; a bid gets only the
     * message, a plain load gets the code and the message, and with no listener the error is
     * dropped.
     */
    public final void callLoadError(int errCode, String errMsg) {
        if (isBidding) {
            if (mBiddingListener != null) {
                mBiddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail(errMsg), null);
            }
        } else {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError(String.valueOf(errCode), errMsg);
            }
        }
    }

    // The listeners are protected in the base class; the splash listener classes reach them through these.
    ATBiddingListener biddingListener() {
        return mBiddingListener;
    }

    ATCustomLoadListener loadListener() {
        return mLoadListener;
    }

    CustomSplashEventListener impressionListener() {
        return mImpressionListener;
    }
}
