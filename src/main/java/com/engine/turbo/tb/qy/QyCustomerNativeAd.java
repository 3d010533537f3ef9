/*
 * Wraps one JL template (express) feed ad as WindMill native ad data. setInteractionListener
 * installs two SDK listeners. The interaction listener forwards show and click to both the
 * WindMill listener and the adapter, and turns close into a dislike selection. The render listener
 * stores the rendered view on success, and on failure reports it to the listener and to the
 * adapter. render and destroy run the SDK calls on the UI thread. getExpressAdView returns null
 * until onRenderSuccess has set the view. The getters for material and binding return null, 0 or
 * false, or do nothing, since the ad arrives already rendered.
 */
package com.engine.turbo.tb.qy;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.jl.ad.sdk.jlapi.JlNativeExpress;

import com.engine.turbo.tn.ThreadUtils;
import com.windmill.sdk.WindMillError;
import com.windmill.sdk.base.WMAdapterError;
import com.windmill.sdk.custom.WMCustomNativeAdapter;
import com.windmill.sdk.natives.WMImage;
import com.windmill.sdk.natives.WMNativeAdContainer;
import com.windmill.sdk.natives.WMNativeAdData;
import com.windmill.sdk.natives.WMNativeAdRender;

import java.util.List;

/**
 * 信息流模板广告
 */
public class QyCustomerNativeAd extends WMNativeAdData {

    private static final String TAG = "QyCustomerNativeAd";
    /**
     * The activity supplied by the adapter; the code shown never reads it.
     */
    private Activity activity;
    /**
     * Set by setDislikeInteractionCallback; only onAdClose uses it.
     */
    private DislikeInteractionCallback dislikeInteractionCallback;
    private JlNativeExpress expressFeedAd;
    /**
     * Filled by onRenderSuccess and returned by getExpressAdView.
     */
    private View expressView;
    private WMCustomNativeAdapter adAdapter;
    /**
     * Holds this wrapper so the anonymous SDK listeners can pass it to the adapter's callbacks,
     * where 'this' would be the listener.
     */
    private WMNativeAdData adDate;


    public QyCustomerNativeAd(Activity activity, JlNativeExpress expressFeedAd, WMCustomNativeAdapter adAdapter) {
        this.activity = activity;
        this.adAdapter = adAdapter;
        this.expressFeedAd = expressFeedAd;
        this.adDate = this;
        // A null ad is only logged; render and destroy skip it through their null checks.
        if (expressFeedAd == null) {
            Log.e(TAG, "expressFeedAd is null ！！！");
        }
    }


    @Override
    public boolean isExpressAd() {
        return true;
    }


    @Override
    public void render() {
        Log.i("Adapter", "express ad start render");
        // The SDK render call is made on the UI thread; its result comes back through the render
        // listener.
        ThreadUtils.runOnUIThread(() -> {
            if(expressFeedAd!=null){
                expressFeedAd.render();
            }

        });
    }

    @Override
    public View getExpressAdView() {
        return expressView;
    }

    @Override
    public void setDislikeInteractionCallback(Activity activity, DislikeInteractionCallback callback) {
        dislikeInteractionCallback = callback;
    }

    @Override
    public void destroy() {
        // The field is nulled on the UI thread, so any render queued after this finds nothing to
        // render.
        ThreadUtils.runOnUIThread(() -> {
            if(expressFeedAd!=null){
                expressFeedAd.destroy();
                expressFeedAd = null;
            }

        });
    }

    @Override
    public int getNetworkId() {
        // Returns 0 when no adapter was supplied.
        if (adAdapter != null)
            return adAdapter.getChannelId();
        return 0;
    }

    @Override
    public void setInteractionListener(NativeAdInteractionListener adInteractionListener) {
        expressFeedAd.setAdInteractionListener(new JlNativeExpress.AdInteractionListener() {
            @Override
            public void onAdShow() {
                Log.i(TAG, "onAdShow");
                // Exposure goes to the WindMill listener only when both it and the adapter exist,
                // and to the adapter on its own.
                if (adInteractionListener != null && adAdapter != null) {
                    adInteractionListener.onADExposed(adAdapter.getAdInFo());
                }
                if (adAdapter != null) {
                    adAdapter.callNativeAdShow(adDate);
                }

            }

            @Override
            public void onAdClicked() {
                Log.i(TAG, "onAdClick");

                if (adInteractionListener != null && adAdapter != null) {
                    adInteractionListener.onADClicked(adAdapter.getAdInFo());
                }
                if (adAdapter != null) {
                    adAdapter.callNativeAdClick(adDate);
                }

            }

            @Override
            public void onAdClose() {
                Log.i(TAG, "onAdClose");
                if (dislikeInteractionCallback != null) {
                    // The SDK's close is reported as a dislike selection, and only when a dislike
                    // callback has been set.
                    dislikeInteractionCallback.onSelected(0, "0", true);
                }
            }


        });


        expressFeedAd.setRenderListener(new JlNativeExpress.RenderListener() {

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Log.i(TAG, "onRenderSuccess");
                expressView = view;
                if (adInteractionListener != null && adAdapter != null) {
                    // The width and height from the SDK are not passed on; 0 and 0 are sent
                    // instead.
                    adInteractionListener.onADRenderSuccess(adAdapter.getAdInFo(), expressView, 0, 0);
                }
            }

            @Override
            public void onRenderFail(View view, int code, String errorMsg) {
                Log.e(TAG, "onRenderFail: code = " + code + ", msg = " + errorMsg);
                if (adInteractionListener != null && adAdapter != null) {
                    // The message is set on the shared enum constant, so it stays on that constant
                    // after this call.
                    WindMillError error = WindMillError.ERROR_AD_ADAPTER_PLAY;
                    error.setMessage("code : " + code + " msg : " + errorMsg);
                    adInteractionListener.onADError(adAdapter.getAdInFo(), error);
                }

                if (adAdapter != null) {
                    // A render failure is reported as a show error and also as a load failure on
                    // the adapter.
                    adAdapter.callNativeAdShowError(adDate, new WMAdapterError(code, "onRenderFail:" + errorMsg));
                }
                adAdapter.callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "onRenderFail: code = " + code + ", msg = " + errorMsg));


            }
        });
    }

    @Override
    public void bindMediaView(Context a, ViewGroup mediaView) {

    }

    /**
     * Template ads expose no separate material, so this getter and the ones below return null, 0
     * or false, or do nothing.
     */
    @Override
    public List<WMImage> getImageList() {
        return null;
    }

    @Override
    public List<String> getImageUrlList() {
        return null;
    }

    @Override
    public String getIconUrl() {
        return null;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getDesc() {
        return null;
    }

    @Override
    public Bitmap getAdLogo() {
        return null;
    }

    @Override
    public void bindViewForInteraction(Context c, View clickView, List<View> clickViewList, List<View> creativeViewList, View closeView) {

    }

    @Override
    public void connectAdToView(Activity a, WMNativeAdContainer container, WMNativeAdRender render) {

    }

    @Override
    public boolean isNativeDrawAd() {
        return false;
    }

    @Override
    public int getAdPatternType() {
        return 0;
    }

    @Override
    public String getCTAText() {
        return null;
    }

    @Override
    public int getInteractionType() {
        return 0;
    }

    @Override
    public void setDownloadListener(AppDownloadListener listener) {

    }

    @Override
    public void setMediaListener(NativeADMediaListener listener) {

    }

    @Override
    public void bindImageViews(Context context, List<ImageView> imageViews, int i) {

    }

}
