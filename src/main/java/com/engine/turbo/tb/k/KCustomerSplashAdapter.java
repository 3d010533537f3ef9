/*
 * Loads and shows a Kuaishou splash ad through the WindMill custom splash adapter contract. loadAd
 * reads the placement id and the appId from the info map, and initializes the SDK through KCommon.
 * On success, startLoadAd sends the splash request, and its listener stores the returned ad, sets
 * isReady, reports a bid price when bidding applies, and reports load success. showAd then posts
 * addView onto the container, which builds the ad view with a listener that turns its click, show,
 * skip, error and end events into WindMill callbacks. The stored ad and isReady are the state
 * shared between the load and show paths.
 */
package com.engine.turbo.tb.k;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.engine.turbo.TurboLog;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.windmill.sdk.base.WMAdapterError;
import com.windmill.sdk.custom.WMCustomSplashAdapter;
import com.windmill.sdk.models.BidPrice;

import java.util.Map;

import org.json.JSONObject;

/**
 * 快手开屏
 */
public class KCustomerSplashAdapter extends WMCustomSplashAdapter {

    /**
     * Placement id taken from the info map; startLoadAd parses it as a long.
     */
    private String mUnitId;
    /**
     * App id read from the "appId" key of the custom_info JSON; getString throws when the key is
     * absent.
     */
    private String mAppId;
    /**
     * True only after onSplashScreenAdLoad and reset to false at the start of each loadAd and by
     * destroyAd; showAd needs both this flag and a non-null splashScreenAd.
     */
    private boolean isReady;
    /**
     * Ad handed over by onSplashScreenAdLoad; showAd and the posted runnable both read it.
     */
    private KsSplashScreenAd splashScreenAd;

    @Override
    public void destroyAd() {
        // An ad cleared here is neither ready nor shown.
        isReady = false;
        splashScreenAd = null;
    }

    @Override
    public boolean isReady() {
        return isReady;
    }

    @Override
    public void loadAd(final Activity activity, ViewGroup viewGroup, Map<String, Object> networkCustomInfo, final Map<String, Object> info) {
        try {
            mUnitId = (String) info.get("placementId");
            String custom_info = (String) info.get("custom_info");
            JSONObject cObject = new JSONObject(custom_info);
            mAppId = cObject.getString("appId");

            // Cleared before initialization so a reused adapter does not report ready while a new
            // load is pending.
            isReady = false;
            TurboLog.i("k_onSplash_loadad:" + mAppId + "     -----------    "+ mUnitId);

            // Both ids must be non-empty; otherwise the load fails at once with 65332 and no SDK
            // call is made.
            if ((!TextUtils.isEmpty(mAppId) && !TextUtils.isEmpty(mUnitId))) {
                // The ad request only starts from onSuccess, so a failed initialization ends the
                // load with 65331 and startLoadAd never runs.
                KCommon.getInstance().initSDK(activity, mAppId, new KCommon.KInitCallback() {
                    @Override
                    public void onFail(String errorMsg) {
                        callLoadFail(new WMAdapterError(65331, errorMsg));
                    }

                    @Override
                    public void onSuccess() {
                        startLoadAd();
                    }
                });
            } else {
                callLoadFail(new WMAdapterError(65332, "appId or placementId is empty"));
            }
        } catch (Throwable throwable) {
            // custom_info missing, not JSON, or without appId: the load fails.
            callLoadFail(new WMAdapterError(65332, String.valueOf(throwable.getMessage())));
        }
    }

    @Override
    public void showAd(final Activity activity, final ViewGroup container, Map<String, Object> info) {
        // Without a container there is nowhere to attach the view, so a show error is reported
        // instead.
        if (container == null) {
            callSplashAdShowError(new WMAdapterError(4006, "Container is null"));
            return;
        }
        // When no ad is ready, showAd returns without any callback.
        if (isReady && splashScreenAd != null) {
            // Posting defers the view work to the container's message queue, so the ad is checked
            // again inside the runnable in case destroyAd cleared it in between.
            container.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (splashScreenAd != null) {
                            addView(activity, splashScreenAd, container);
                        }
                    } catch (Throwable e) {
                        callSplashAdShowError(new WMAdapterError(4006, "K Splash show with exception"));
                    }
                }
            });
        }
    }

    public void startLoadAd() {
        try {
            // For example, the id "12345" becomes 12345L; a non-numeric id throws and lands in the
            // catch below.
            KsScene kSAdPlacement = new KsScene.Builder(Long.parseLong(mUnitId)).build();
            KsLoadManager loadManager = KsAdSDK.getLoadManager();
            KsLoadManager.SplashScreenAdListener splashScreenAdListener = new KsLoadManager.SplashScreenAdListener() {
                @Override
                public void onError(int code, String msg) {
                    callLoadFail(new WMAdapterError(code, msg));
                }

                @Override
                public void onSplashScreenAdLoad(@NonNull KsSplashScreenAd ksSplashScreenAd) {
                    TurboLog.i("k_onSplashAdLoad开屏广告成功加载---");
                    // The ad is marked ready before the bid and success callbacks, so isReady is
                    // already true when the mediation reacts to them.
                    isReady = true;
                    splashScreenAd = ksSplashScreenAd;
                    // In bidding mode the SDK's eCPM is sent as a CNY price; a value of 0 or less
                    // is sent as "0", and 12.5 is sent as "12.5".
                    if (getBiddingType() == 1) {
                        if (splashScreenAd != null) {
                            double ecpm = splashScreenAd.getECPM();
                            String price = ecpm > 0 ? String.valueOf(ecpm) : "0";
                            callLoadBiddingSuccess(new BidPrice(price, BidPrice.CNY));
                        } else {
                            callLoadFail(new WMAdapterError(65332, "load fail"));
                        }
                    }
                    callLoadSuccess();
                }

                @Override
                public void onRequestResult(int adNumber) {

                }
            };

            // The result arrives later through the listener above; this call only starts the
            // request.
            loadManager.loadSplashScreenAd(kSAdPlacement, splashScreenAdListener);
        } catch (Throwable e) {
            // A placement id that is not a number, or a load call that throws, fails the load.
            callLoadFail(new WMAdapterError(65332, String.valueOf(e.getMessage())));
        }
    }

    /**
     * Asks the SDK for the ad view with lifecycle callbacks; if getView returns null, nothing is
     * added and no callback fires.
     */
    private void addView(final Activity activity, KsSplashScreenAd splashAd, ViewGroup container) {
        View view = splashAd.getView(activity, new KsSplashScreenAd.SplashScreenAdInteractionListener() {
            @Override
            public void onAdClicked() {
                callSplashAdClick();
            }

            @Override
            public void onAdShowEnd() {
                callSplashAdClosed();
            }

            @Override
            public void onAdShowError(int code, String msg) {
                // A show error is followed by a close, so the mediation also sees the ad as
                // finished.
                callSplashAdShowError(new WMAdapterError(code, msg));
                callSplashAdClosed();
            }

            @Override
            public void onAdShowStart() {
                callSplashAdShow();
            }

            @Override
            public void onSkippedAd() {
                callSplashAdSkipped();
            }

            @Override
            public void onDownloadTipsDialogDismiss() {

            }

            @Override
            public void onDownloadTipsDialogShow() {

            }

            @Override
            public void onDownloadTipsDialogCancel() {

            }
        });
        if (null != view) {
            // Old children are removed so the ad view is the container's only child and fills it.
            container.removeAllViews();
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
            container.addView(view);
        }
    }
}
