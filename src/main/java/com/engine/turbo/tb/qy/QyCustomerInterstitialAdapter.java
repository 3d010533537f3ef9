/*
 * Loads and shows a JL interstitial ad for WindMill. loadAd builds a muted AdCode from the
 * placement id, creates a JlAdNative and requests an interstitial. The load callback stores the
 * ad, reports a bid price in bidding mode, reports load success, and attaches an interaction
 * listener that maps show, click and close to the WindMill video callbacks. isReady and showAd
 * both depend on the stored ad being non-null and valid, and destroyAd releases both SDK objects.
 */
package com.engine.turbo.tb.qy;

import android.app.Activity;

import cn.jl.ad.sdk.jlapi.AdSdk;
import cn.jl.ad.sdk.jlapi.JlAdNative;
import cn.jl.ad.sdk.jlapi.JlInterstitial;
import cn.jl.ad.sdk.model.AdCode;

import com.engine.turbo.TurboLog;
import com.windmill.sdk.base.WMAdapterError;
import com.windmill.sdk.WindMillError;
import com.windmill.sdk.custom.WMCustomInterstitialAdapter;
import com.windmill.sdk.models.BidPrice;

import java.util.HashMap;
import java.util.Map;

/**
 * 插屏
 */
public class QyCustomerInterstitialAdapter extends WMCustomInterstitialAdapter {

    /**
     * Request object created per load; it is kept so destroyAd can release it.
     */
    private JlAdNative adNative;
    /**
     * Loaded ad, set only by onInterstitialAdLoad.
     */
    private JlInterstitial interstitial;

    @Override
    public void destroyAd() {
        // Each SDK object is destroyed only when present, and both fields are nulled, so calling
        // destroyAd twice is harmless.
        if (adNative != null) {
            adNative.destroy();
        }
        adNative = null;
        if (interstitial != null) {
            interstitial.destroy();
        }
        interstitial = null;
    }

    @Override
    public boolean isReady() {
        // A loaded ad still has to pass the SDK's isValid check to count as ready.
        return interstitial != null && interstitial.isValid();
    }

    @Override
    public void loadAd(Activity activity, Map<String, Object> networkCustomInfo, Map<String, Object> info) {
        String placementId = "";
        try {
            placementId = (String) info.get("placementId");
            TurboLog.i("qy_TurboCustomerInterstitialAdapter loadAd---"+placementId);

            // 构建广告原材请求参数
            AdCode adCode = new AdCode.Builder()
                    .setCodeId(placementId)
                    .setMute(true)
                    .build();
            // 创建广告对象
            adNative = AdSdk.getAdManager().createAdNative(activity);
            // The request is asynchronous; exactly one of the two callbacks below delivers the
            // outcome.
            adNative.loadInterstitialAd(adCode, new JlAdNative.InterstitialAdLoadListener() {
                @Override
                public void onError(int code, String msg) {
                    //广告加载失败回调
                    TurboLog.i("jl_onInterstitialAdLoad插屏广告成功加载失败---"+msg);
                    callLoadFail(new WMAdapterError(code,msg));
                }

                @Override
                public void onInterstitialAdLoad(JlInterstitial interstitialAd) {
                    //广告加载成功回调
                    interstitial = interstitialAd;
                    // In bidding mode the eCPM is sent as a CNY price, with values of 0 or less
                    // sent as "0".
                    if (getBiddingType() == 1) {
                        double ecpm = interstitial.getEcpm();
                        String price = ecpm > 0 ? String.valueOf(ecpm) : "0";
                        callLoadBiddingSuccess(new BidPrice(price, BidPrice.CNY));
                    }
                    callLoadSuccess();
                    // The listener is attached within the same callback, right after load success
                    // is reported.
                    interstitial.setAdInteractionListener(new JlInterstitial.AdInteractionListener() {
                        @Override
                        public void onAdShow() {
                            //曝光回调
                            callVideoAdShow();
                        }

                        @Override
                        public void onAdClicked() {
                            //点击
                            callVideoAdClick();
                        }


                        @Override
                        public void onAdClose() {
                            //广告关闭
                            callVideoAdClosed();
                        }
                    });
                }
            });

        } catch (Throwable e) {
            // Creating the ad manager or sending the request threw: the load fails.
            callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), String.valueOf(e.getMessage())));
        }
    }

    @Override
    public void notifyBiddingResult(boolean b, String s, Map<String, Object> map) {
        // Only delegates to the base class; no SDK notification is sent here.
        super.notifyBiddingResult(b, s, map);
    }

    @Override
    public void showAd(Activity context, HashMap<String, String> map, Map<String, Object> map1) {
        // An ad that is missing or no longer valid is silently not shown, with no error callback.
        if (interstitial != null && interstitial.isValid()) {
            interstitial.showAd(context);
        }
    }
}
