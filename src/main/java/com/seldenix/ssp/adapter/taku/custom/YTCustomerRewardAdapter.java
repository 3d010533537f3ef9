/*
 * Loads and shows rewarded video ads from the ad SDK for the mediation framework, both for plain
 * loads and for client-side bids. startBiddingRequest sets isBidding and then runs the same path
 * as a plain load. That path reads the app and slot ids from the server config, initialises the
 * SDK, and then, on the load task runner, creates an ad object and requests the ad. Every failure
 * goes through callLoadError, which reports to the bidding listener or the load listener according
 * to isBidding. A successful fill is kept in rewardVideoAd, which isAdReady checks, and gets an
 * interaction listener that turns SDK play events into framework callbacks.
 */
package com.seldenix.ssp.adapter.taku.custom;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.seldenix.ssp.ad.api.SAAllianceAd;
import com.seldenix.ssp.ad.api.SAAllianceAdParams;
import com.seldenix.ssp.ad.api.SAAllianceAdSdk;
import com.seldenix.ssp.ad.api.reward.SARewardVideoAd;
import com.seldenix.ssp.ad.api.reward.SARewardVideoAdInteractionListener;
import com.seldenix.ssp.ad.api.reward.SARewardVideoAdLoadListener;
import com.seldenix.ssp.ad.bean.RewardInfo;
import com.anythink.core.api.ATAdConst;
import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.ATBiddingResult;
import com.anythink.rewardvideo.unitgroup.api.CustomRewardVideoAdapter;

import java.util.Map;
import java.util.UUID;

import bidding.YTBiddingNotice;

import sdkinit.SdkInitHelper;

import task.TaskRunner;

/**
 * 激励广告的加载逻辑都在这里
 */
public class YTCustomerRewardAdapter extends CustomRewardVideoAdapter {
    public static final String TAG = "YtCustomerReward";
    /**
     * Filled from serverExtra on each load; slotId is also what getNetworkPlacementId returns, so
     * it stays empty until a load has read the config.
     */
    public String appId = "";
    public String slotId = "";
    /**
     * Set only by a successful fill and cleared by a failed bid or by destroy; isAdReady is true
     * exactly while it is non-null.
     */
    public SARewardVideoAd rewardVideoAd;
    /**
     * Created for each load from the Activity context; show calls this object, not rewardVideoAd.
     */
    public SAAllianceAd allianceAd;
    /**
     * Set by startBiddingRequest and never reset in this class, so from then on it decides which
     * listener callLoadError and a fill report to.
     */
    public boolean isBidding = false;

    //默认具备的构造函数
    public YTCustomerRewardAdapter() {

    }


    @Override
    public void loadCustomNetworkAd(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra) {
        // Only app_id is required here. slot_id is used when it is non-empty, and unit_id is the
        // fallback, so slot_id "" with unit_id "9" gives slotId "9".
        if (serverExtra.containsKey("app_id")) {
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
                    startLoad(context);
                }
            });

        } else {
            // Reported like the other configuration errors, so a bid fails too.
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
        return rewardVideoAd != null;
    }

    @Override
    public void show(Activity activity) {
        // Showing runs on the show task; with a null activity, or an ad object that was never
        // created, it does nothing and sends no callback.
        TaskRunner.runShow(new Runnable() {
            @Override
            public void run() {
                if (allianceAd != null && activity != null) {
                    allianceAd.showRewardAd(activity);
                }
            }
        });
    }

    @Override
    public void destory() {
        // Clearing the field after destroy makes isAdReady return false once the destroy task has
        // run.
        TaskRunner.runDestroy(new Runnable() {
            @Override
            public void run() {
                if (rewardVideoAd != null) {
                    rewardVideoAd.destroy();
                    rewardVideoAd = null;
                }
            }
        });
    }

    public final void startLoad(final Context context) {
        TaskRunner.runLoad(new Runnable() {
            @Override
            public void run() {
                SAAllianceAdParams params = new SAAllianceAdParams();
                Log.i("Adapter", "----加载优推激励广告，slotId = " + slotId + "----");
                params.setPosId(slotId);
                // The SDK's ad object is built from an Activity, so an application context fails
                // the load here.
                if (context == null || !(context instanceof Activity)) {
                    callLoadError(393217, "context is null or context not instanceof Activity");
                    return;
                }
                allianceAd = SAAllianceAdSdk.getSAAllianceAdManager().createSAAllianceAd((Activity) context);
                if (allianceAd == null) {
                    callLoadError(393218, "create SAAllianceAd fail");
                    return;
                }

                // Built for each load around the new ad object and handed to the framework
                // together with a successful bid result.
                final YTBiddingNotice bidInfo = new YTBiddingNotice(allianceAd);
                allianceAd.loadSARewardAd(params, new SARewardVideoAdLoadListener() {
                    @Override
                    public void onResourceLoad() {

                    }

                    @Override
                    public void onError(int code, String message) {
                        Log.e(TAG, "onAdError, error code = " + code + ", error msg = " + message);
                        callLoadError(code, message);
                    }

                    @Override
                    public void onRewardVideoAdLoad(SARewardVideoAd sarVideoAd) {
                        if (sarVideoAd == null) {
                            callLoadError(393218, "load fail, saRewardVideoAd is null");
                            return;
                        }

                        rewardVideoAd = sarVideoAd;
                        if (isBidding) {
                            //竞价逻辑
                            String biddingToken = null;
                            double biddingPrice = 0;
                            try {
                                // getECPM returns text; a null or non-numeric value throws, the
                                // catch keeps the price at 0, and the bid fails below.
                                biddingPrice = Double.parseDouble(rewardVideoAd.getECPM());
                            } catch (Exception e) {
                            }
                            if (biddingPrice <= 0) {
                                // The failed fill is not kept, so the ad is not reported ready.
                                rewardVideoAd = null;
                                callLoadError(0, "bid ecpm error!");
                                return;
                            } else {
                                ATAdConst.CURRENCY currency = ATAdConst.CURRENCY.RMB;
                                biddingToken = UUID.randomUUID().toString();
                                if (mBiddingListener != null) {
                                    // The SDK price is read as cents and converted, so an eCPM of
                                    // "150" is bid as 1.5, with a fresh random token for this
                                    // fill.
                                    mBiddingListener.onC2SBiddingResultWithCache(ATBiddingResult.success(biddingPrice / 100.0 /* 广告实际价值，单位是元 */, biddingToken /* 竞价token，用来关联此次广告填充 */, bidInfo, currency), null);
                                }
                            }
                        } else {
                            // Without bidding, the fill is only announced as cached and no price
                            // is reported.
                            if (mLoadListener != null) {
                                mLoadListener.onAdCacheLoaded();
                            }
                        }


                        // Attached only after a successful result. An ad whose bid failed was
                        // dropped above, so every ad kept has these callbacks.
                        rewardVideoAd.setRewardVideoAdInteractionListener(new SARewardVideoAdInteractionListener() {
                            @Override
                            public void onAdShow() {
                                Log.i(TAG, "onAdShow");
                                if (mImpressionListener != null) {
                                    mImpressionListener.onRewardedVideoAdPlayStart();
                                }
                            }

                            @Override
                            public void onAdClose() {
                                if (mImpressionListener != null) {
                                    mImpressionListener.onRewardedVideoAdClosed();
                                }
                            }

                            @Override
                            public void onAdClick() {
                                if (mImpressionListener != null) {
                                    mImpressionListener.onRewardedVideoAdPlayClicked();
                                }
                            }

                            @Override
                            public void onVideoComplete() {
                                if (mImpressionListener != null) {
                                    mImpressionListener.onRewardedVideoAdPlayEnd();
                                }
                            }

                            @Override
                            public void onVideoError() {
                                Log.e(TAG, "on video Error");
                                if (mImpressionListener != null) {
                                    // onVideoError carries no details, so a fixed code and message
                                    // are sent to the framework.
                                    mImpressionListener.onRewardedVideoAdPlayFailed(String.valueOf(393219), "video error");
                                }
                            }

                            @Override
                            public void onRewardVerify(RewardInfo rewardInfo) {
                                if (mImpressionListener != null) {
                                    mImpressionListener.onReward();
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * A bid gets a fail result that carries only the message, while a plain load gets the code as
     * a string plus the message; with no listener set, the error is dropped.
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

    @Override
    public boolean startBiddingRequest(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra, ATBiddingListener biddingListener) {
        // The flag must be set before loading, because the fill and error paths read it to report
        // through the bidding listener; the result comes later, so this returns true at once.
        isBidding = true;
        loadCustomNetworkAd(context, serverExtra, localExtra);
        return true;
    }
}
