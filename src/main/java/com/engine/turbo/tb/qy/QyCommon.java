/*
 * Initializes the JL ad SDK for WindMill by reading appId from the custom_info JSON, calling
 * AdSdk.init and then AdSdk.start. The start callback reports initialization success or failure.
 * Any exception thrown on the way is reported as an init failure with the adapter-load error code.
 */
package com.engine.turbo.tb.qy;

import android.content.Context;

import cn.jl.ad.sdk.jlapi.AdSdk;
import cn.jl.ad.sdk.model.JlConfig;

import com.engine.turbo.TurboLog;
import com.windmill.sdk.WindMillError;
import com.windmill.sdk.custom.WMCustomAdapterProxy;

import java.util.Map;

import org.json.JSONObject;

public class QyCommon extends WMCustomAdapterProxy {

    @Override
    public int baseOnToBidCustomAdapterVersion() {
        return 2;
    }

    @Override
    public void initializeADN(Context context, Map<String, Object> map) {
        try {
            String adapter_config = (String) map.get("custom_info");
            JSONObject cObject = new JSONObject(adapter_config);
            // optString yields an empty string when appId is missing, so initialization proceeds
            // instead of throwing.
            String app_id = cObject.optString("appId");
            AdSdk.init(context, new JlConfig.Builder().appId(app_id).build());
            AdSdk.start(new AdSdk.Callback() {
                @Override
                public void onFail(int code, String msg) {
                    callInitFail(code, msg);
                    TurboLog.i("Adapter", "Ad initialization failed,code:" + code + ",msg:" + msg);
                }

                @Override
                public void onSuccess() {
                    TurboLog.i("Adapter", "Ad initialization successful");
                    callInitSuccess();
                }
            });
            // This log runs right after start is called, before its callback has reported
            // anything.
            TurboLog.i("loadAd success " + "initializeADN");
        } catch (Throwable e) {
            e.printStackTrace();
            TurboLog.i("loadAd fail  " + "广告初始化失败" + e.getMessage());
            callInitFail(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), e.getMessage());
        }
    }

    @Override
    public void notifyPrivacyStatusChange() {

    }

    @Override
    public String getNetworkSdkVersion() {
        // Appending "" turns the returned version into a String whatever its type.
        return AdSdk.getAdManager().getSdkVersion() + "";
    }
}
