/*
 * Loads JL template feed ads for WindMill. loadAd requires an Activity, requests express ads for
 * the placement id, wraps each returned ad in a QyCustomerNativeAd, and reports one bid price and
 * one load success carrying the accumulated list. isReady is true once the list holds any entry.
 * destroyAd destroys every wrapped ad.
 */
package com.engine.turbo.tb.qy;

import android.app.Activity;
import android.content.Context;

import cn.jl.ad.sdk.jlapi.AdSdk;
import cn.jl.ad.sdk.jlapi.JlAdNative;
import cn.jl.ad.sdk.jlapi.JlNativeExpress;
import cn.jl.ad.sdk.model.AdCode;

import com.engine.turbo.TurboLog;
import com.windmill.sdk.WindMillError;
import com.windmill.sdk.base.WMAdapterError;
import com.windmill.sdk.custom.WMCustomNativeAdapter;
import com.windmill.sdk.models.BidPrice;
import com.windmill.sdk.natives.WMNativeAdData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 信息流模板广告
 */
public class QyCustomerNativeAdapter extends WMCustomNativeAdapter {

    /**
     * Wrapped ads from every successful load; the code shown here only adds to it and never clears
     * it.
     */
    private List<WMNativeAdData> nativeAdDataList;
    private JlNativeExpress nativeExpress;
    /**
     * Last wrapper created in the loop; only the list is handed on.
     */
    private WMNativeAdData nativeAd;
    private JlAdNative adNative;
    /**
     * Set to this in loadAd so the load listener can pass the adapter into each wrapper.
     */
    public WMCustomNativeAdapter adapter;

    public QyCustomerNativeAdapter() {
        nativeAdDataList = new ArrayList<WMNativeAdData>();
    }

    @Override
    public boolean isReady() {
        return !nativeAdDataList.isEmpty();
    }

    @Override
    public void loadAd(Context context, Map<String, Object> networkCustomInfo, Map<String, Object> info) {
        // The wrappers need an Activity, so any other Context, or null, fails the load at once.
        if (context == null || !(context instanceof Activity)) {
            callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "activity is null"));
            return;
        }
        adapter=this;
        String placementId = (String) info.get("placementId");
        TurboLog.i("qy_TurboCustomerInterstitialAdapter loadAd---"+placementId);
        // 构建广告原材请求参数
        AdCode adCode = new AdCode.Builder()
                .setCodeId(placementId)
                .setMute(true)
                .build();
        // 创建广告对象
        adNative = AdSdk.getAdManager().createAdNative(context);
        adNative.loadNativeExpressAd(adCode, new JlAdNative.NativeExpressAdLoadListener() {
            @Override
            public void onError(int code, String msg) {
                //广告加载失败回调
                callLoadFail(new WMAdapterError(code,msg));
            }

            @Override
            public void onNativeExpressAdLoad(List<JlNativeExpress> list) {
                //广告加载成功回调
                if (null == list || list.isEmpty()) {
                    TurboLog.e("onNativeExpressAdLoad error");
                    callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "ad list is empty"));
                    return;
                }
                // Every returned ad is wrapped; then the price of the first one and one load
                // success carrying the whole list are sent, whatever the bidding type.
                for (JlNativeExpress nativeExpress : list) {
                    nativeAd = new QyCustomerNativeAd((Activity) context, nativeExpress, adapter);
                    nativeAdDataList.add(nativeAd);
                }
                // The bid price comes from the first ad only; for example, eCPMs of 8.0 and 5.0
                // give the price "8.0".
                double ecpm = list.get(0).getEcpm();
                String price = ecpm > 0 ? String.valueOf(ecpm) : "0";
                callLoadBiddingSuccess(new BidPrice(price, BidPrice.CNY));
                callLoadSuccess(nativeAdDataList);
            }
        });
    }
    @Override
    public void destroyAd() {
        for (WMNativeAdData adData : nativeAdDataList) {
            // Each wrapper's destroy call queues its SDK destroy on the UI thread, and the list
            // keeps the wrappers afterwards.
            adData.destroy();
        }
    }
    /**
     * Returns the live list, not a copy, so callers see later additions.
     */
    public List<WMNativeAdData> getNativeAdDataList() {
        return nativeAdDataList;
    }
}
