/*
 * Connects the SSP SDK's native feed ads to AnyThink's custom native adapter, for both normal
 * loads and client-side bidding. loadCustomNetworkAd reads the app and slot ids from the server
 * extras, initializes the SDK through YTSdkManager, then reads unit_type and width and calls
 * loadNativeAd. loadNativeAd runs on the UI thread, creates the SDK ad from an Activity and
 * branches to express or native feed loading. Results and errors go back through callLoadError or
 * the listeners, and the isBidding flag set by startBiddingRequest picks which listener gets them.
 * The load steps share state through the fields sdkAd, sdkAdWrapper, adType, width and nativeAd.
 */
package com.seldenix.ssp.adapter.taku.custom;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.seldenix.ssp.ad.api.SAAllianceAd;
import com.seldenix.ssp.ad.api.SAAllianceAdParams;
import com.seldenix.ssp.ad.api.SAAllianceAdSdk;
import com.seldenix.ssp.ad.api.SAAllianceNativeFeedAdData;
import com.seldenix.ssp.ad.api.expressfeed.SAExpressFeedAd;
import com.seldenix.ssp.ad.api.expressfeed.SAExpressFeedAdLoadListener;
import com.seldenix.ssp.ad.api.nativead.SANativeFeedAdLoadListener;
import com.anythink.core.api.ATAdConst;
import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.ATBiddingResult;
import com.anythink.core.api.ATCustomLoadListener;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.anythink.nativead.unitgroup.api.CustomNativeAdapter;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import ad.YTBiddingNotice;
import ad.YTNativeFeedAd;

import sdk.YTSdkManager;

import util.ThreadHelper;

public class YTCustomerFeedAdapter extends CustomNativeAdapter {

    public static final String TAG = "YtCustomerFeed";

    /**
     * Comes from app_id in the server extras and is passed to YTSdkManager.init.
     */
    public String appId = "";
    /**
     * slot_id is used if present and non-empty, otherwise unit_id; getNetworkPlacementId and the
     * SDK request both use this value.
     */
    public String placementId = "";

    /**
     * Only "express" and "native" lead to a request; any other value, including the empty default,
     * ends in a load error.
     */
    public String adType = "";

    /**
     * Created in loadNativeAd before either feed loader runs; loadExpressFeed and loadNativeFeed
     * call it without a null check, so they depend on that order.
     */
    public SAAllianceAd sdkAd;
    /**
     * Kept as text and parsed to an int only on the express path, where an empty value fails the
     * load.
     */
    public String width = "";
    /**
     * Wraps sdkAd and is handed to AnyThink as the bidding notice in each successful bid result.
     */
    public YTBiddingNotice sdkAdWrapper;

    public String userData = "";

    /**
     * Stays false for plain loads; once true, every result and error of this adapter goes to the
     * bidding listener instead of the load listener.
     */
    public boolean isBidding = false;
    /**
     * Holds the wrapper built by the last load callback and is what gets reported to AnyThink as
     * the loaded ad.
     */
    public CustomNativeAd nativeAd;
    @Override
    public void destory() {
        // The release is posted through ThreadHelper instead of run inline; clearing the field
        // after destroy makes a repeated call do nothing.
        ThreadHelper.post(new Runnable() {
            @Override
            public void run() {
                if (nativeAd != null) {
                    nativeAd.destroy();
                    nativeAd = null;
                }
            }
        });

    }


    @Override
    public boolean setUserDataConsent(Context context, boolean isConsent, boolean isEurope) {
        // Returns false and passes no consent value to the SDK.
        return false;
    }

    @Override
    public String getNetworkSDKVersion() {
        return YTSdkManager.getSdkVersion();
    }

    @Override
    public String getNetworkName() {
        return YTSdkManager.getNetworkName();
    }

    @Override
    public String getNetworkPlacementId() {
        return placementId;
    }

    @Override
    public void loadCustomNetworkAd(final Context context, final Map<String, Object> serverExtras, final Map<String, Object> localExtras) {
        // Without app_id no id is read at all. With app_id but an empty slot_id and unit_id "123",
        // placementId becomes "123".
        if (serverExtras.containsKey("app_id")) {
            appId = (String) serverExtras.get("app_id");
            placementId = (String) serverExtras.get("slot_id");
            if (placementId == null || placementId.isEmpty()) {
                if (serverExtras.containsKey("unit_id")) {
                    placementId = (String) serverExtras.get("unit_id");
                }
            }
            // Reached when slot_id and unit_id are both missing or empty; the SDK is never
            // initialized in that case.
            if (placementId == null || placementId.isEmpty()) {
                callLoadError(393217, "广告位id为空，请检查聚合后台下发配置!" );
                return;
            }
        } else {
            // Reported like the other configuration errors, so a bid fails too.
            callLoadError(393217, "应用id或广告位id为空，请检查聚合后台下发配置!");
            return;
        }

        // The callback goes on to loadNativeAd whether initSuccess is true or false.
        YTSdkManager.init(context, appId, new YTSdkManager.InitCallback() {
            @Override
            public void onInitFinished(boolean initSuccess) {
                try {
                    // Server extras take precedence over local extras for both keys. A key that is
                    // mapped to null throws on toString, which the catch below absorbs, leaving
                    // the field as it was.
                    if (serverExtras.containsKey("unit_type")) {
                        adType = serverExtras.get("unit_type").toString();
                    } else {
                        if (localExtras != null && localExtras.containsKey("unit_type")) {
                            adType = localExtras.get("unit_type").toString();
                        }
                    }
                    if (serverExtras.containsKey("width")) {
                        width = serverExtras.get("width").toString();
                    } else {
                        if (localExtras != null && localExtras.containsKey("width")) {
                            width =localExtras.get("width").toString();
                        }
                    }
                } catch (Exception e) {
                    // The load still goes ahead after a failure here; an adType left empty then
                    // reaches the default branch and reports an error.
                    Log.e(TAG, "loadAdParams error :" + e.getMessage());
                }
                loadNativeAd(context);
            }
        });
    }

    @Override
    public boolean startBiddingRequest(Context context, Map<String, Object> serverExtras, Map<String, Object> localExtras, ATBiddingListener biddingListener) {
        // Must be set before loading starts, since callLoadError and the success paths read it to
        // choose a listener.
        isBidding = true;
        loadCustomNetworkAd(context, serverExtras, localExtras);
        // Returns at once; the bid outcome arrives later through the bidding listener.
        return true;
    }

    public final void loadNativeAd(final Context context) {
        // The SDK ad is created and requested inside this posted runnable, so nothing from it
        // exists when loadNativeAd returns.
        ThreadHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SAAllianceAdParams adParams = new SAAllianceAdParams();
                Log.i("Adapter", "----加载优推原生广告，slotId = " + placementId
                        + ", 类型 = " + adType + ", 宽度 = " + width + "----");
                adParams.setPosId(placementId);
                // Only an Activity is accepted; an application context fails with the
                // configuration error below.
                if (context != null && context instanceof Activity) {
                    sdkAd = SAAllianceAdSdk.getSAAllianceAdManager().createSAAllianceAd((Activity) context);
                    if (sdkAd == null) {
                        callLoadError(393218, "create SAAllianceAd fail");
                        return;
                    }
                    sdkAdWrapper = new YTBiddingNotice(sdkAd);
                    switch (adType) {
                        case "express":
                            // Express needs a width. A value such as "abc" passes this check, and
                            // Integer.valueOf then throws; the catch logs it and the request goes
                            // ahead without an accepted width.
                            if (width.isEmpty()) {
                                callLoadError(393217, "width is empty");
                                return;
                            }
                            try {
                                adParams.setImageAcceptedWidth(Integer.valueOf(width));
                                // Height 0 is passed together with the requested width.
                                adParams.setImageAcceptedHeight(0);
                            } catch (Exception e) {
                                Log.e(TAG, "set params error");
                                e.printStackTrace();
                            }
                            loadExpressFeed(context, adParams);
                            break;
                        case "native":
                            loadNativeFeed(context, adParams);
                            break;
                        default:
                            callLoadError(393217, "未监测到原生广告类型标识，请检查聚合后台下发配置");
                            break;
                    }
                } else {
                    callLoadError(393217, "context is null or context not instanceof Activity");
                }
            }
        });


    }




    /**
     * Errors are routed by isBidding. A bid failure carries only the message, while a plain load
     * error passes the numeric code as a string, for example "393217".
     */
    public final void callLoadError(int code, String errorMsg) {
        if (isBidding) {
            if (mBiddingListener != null) {
                mBiddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail(errorMsg), null);
            }
        } else {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError(String.valueOf(code), errorMsg);
            }
        }
    }

    public final void loadExpressFeed(final Context context, SAAllianceAdParams adParams) {
        sdkAd.loadSAExpressFeedAd(adParams, null, new SAExpressFeedAdLoadListener() {
            @Override
            public void onError(int code, String message) {
                Log.e(TAG, "onAdError, error code = " + code + ", error msg = " + message);
                callLoadError(code, message);
            }

            @Override
            public void onResourceLoad() {
            }

            @Override
            public void onExpressFeedAdLoad(List<SAExpressFeedAd> ads) {
                // Treats a null or empty list as a failed load.
                if (ads == null || ads.isEmpty()) {
                    callLoadError(393218, "load fail, ad list is null");
                    return;
                }
                // Nothing is reported from this callback; success for an express ad is reported
                // from its render callback.
                for (final SAExpressFeedAd ad : ads) {
                    nativeAd = new YTExpressNativeAd(context, ad, new YTExpressNativeAd.RenderListener() {
                        @Override
                        public void onRenderSuccess() {
                            Log.i("Adapter", "express render success");
                            if (isBidding) {
                                double ecpm;
                                try {
                                    // A missing or unparseable ECPM counts as 0.0, which fails the
                                    // bid below with code 0.
                                    ecpm = Double.parseDouble(ad.getECPM());
                                } catch (Exception e) {
                                    ecpm = 0.0;
                                }
                                if (ecpm <= 0.0) {
                                    callLoadError(0, "bid ecpm error!");
                                } else {
                                    ATAdConst.CURRENCY currency;
                                    currency = ATAdConst.CURRENCY.RMB;

                                    String requestId = UUID.randomUUID().toString();
                                    if (mBiddingListener != null) {
                                        // The price is divided by 100 and sent in RMB, so an ECPM
                                        // of "1500" is bid as 15.0. A fresh random request id is
                                        // used for each success.
                                        mBiddingListener.onC2SBiddingResultWithCache(ATBiddingResult.success(ecpm/100, requestId, sdkAdWrapper, currency), nativeAd);
                                    }
                                }
                            } else {
                                if (mLoadListener != null) {
                                    mLoadListener.onAdCacheLoaded(nativeAd);
                                }
                            }
                        }

                        @Override
                        public void onRenderFail(int errCode, String errorMsg) {
                            // Render failures take the same route as load errors, reaching
                            // whichever listener isBidding selects.
                            callLoadError(errCode, errorMsg);
                        }
                    });
                }
            }
        });
    }

    public final void loadNativeFeed(final Context context, SAAllianceAdParams adParams) {
        sdkAd.loadSANativeFeedAd(adParams, new SANativeFeedAdLoadListener() {
            @Override
            public void onError(int code, String message) {
                Log.e(TAG, "onAdError, error code = " + code + ", error msg = " + message);
                callLoadError(code, message);
            }

            @Override
            public void onResourceLoad() {

            }

            @Override
            public void onNativeFeedAdLoad(SAAllianceNativeFeedAdData ad) {
                Log.i("Adapter", "onNativeFeedAdLoad");
                // A null ad fails the load with the same code and message as the express path's
                // empty list.
                if (ad == null) {
                    callLoadError(393218, "load fail, ad list is null");
                    return;
                }
                // Unlike express ads, native ads have no render step, so the result is reported
                // right after wrapping.
                nativeAd = new YTNativeFeedAd(context, ad);
                if (isBidding) {
                    double ecpm;
                    try {
                        // Same price rule as express: anything not above 0 fails the bid, and
                        // "250" is reported as 2.5 in RMB.
                        ecpm = Double.parseDouble(ad.getECPM());
                    } catch (Exception e) {
                        ecpm = 0.0;
                    }
                    if (ecpm <= 0.0) {
                        callLoadError(0, "bid ecpm error!");
                    } else {
                        ATAdConst.CURRENCY currencyType;
                        currencyType = ATAdConst.CURRENCY.RMB;

                        String requestId = UUID.randomUUID().toString();
                        if (mBiddingListener != null) {
                            mBiddingListener.onC2SBiddingResultWithCache(ATBiddingResult.success(ecpm/100, requestId, sdkAdWrapper, currencyType), nativeAd);
                        }
                    }
                } else {
                    if (mLoadListener != null) {
                        mLoadListener.onAdCacheLoaded(nativeAd);
                    }
                }
            }
        });
    }

}
