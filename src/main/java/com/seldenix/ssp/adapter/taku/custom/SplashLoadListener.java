/*
 * Receives the splash load result from the ad SDK and reports it to the mediation framework
 * through the adapter it was built for. A filled ad is stored on the adapter first. It is then
 * reported either as a bid with its price or as a plain cache load, as the adapter's isBidding
 * flag decides. Errors and timeouts go through the adapter's callLoadError, and a
 * SplashInteractionListener is attached after a fill.
 */
package com.seldenix.ssp.adapter.taku.custom;

import android.util.Log;

import com.seldenix.ssp.ad.api.splash.SASplashAd;
import com.seldenix.ssp.ad.api.splash.SASplashAdLoadListener;
import com.anythink.core.api.ATAdConst;
import com.anythink.core.api.ATBiddingResult;

import java.util.UUID;

import bidding.YTBiddingNotice;

public class SplashLoadListener implements SASplashAdLoadListener {

    public final YTCustomerSplashAdapter adapter;
    public final YTBiddingNotice bidInfo;

    public SplashLoadListener(YTCustomerSplashAdapter adapter, YTBiddingNotice bidInfo) {
        this.adapter = adapter;
        this.bidInfo = bidInfo;
    }

    @Override
    public void onError(int code, String message) {
        Log.e("YTAdapter", "onAdError, error code = " + code + ", error msg = " + message);
        adapter.callLoadError(code, message);
    }

    @Override
    public void onTimeOut() {
        adapter.callLoadError(393218, "load time out");
    }

    @Override
    public void onSplashAdLoad(SASplashAd saSplashAd) {

        if (saSplashAd == null) {
            adapter.callLoadError(393218, "load fail, saSplashAd is null");
            return;
        }
        // Stored before the bid check, so the adapter's isAdReady reports true from this point on.
        adapter.splashAd = saSplashAd;
        if (adapter.isBidding) {
            //竞价逻辑
            String biddingToken = null;
            // The eCPM arrives as text; a missing or non-numeric value throws, the catch keeps the
            // price at 0, and the bid is failed below.
            double biddingPrice = 0;
            try {
                biddingPrice = Double.parseDouble(adapter.splashAd.getECPM());
            } catch (Exception e) {
            }
            Log.i("adapter", "ecpm = " + adapter.splashAd.getECPM());
            if (biddingPrice <= 0) {
                adapter.callLoadError(0, "bid ecpm error!");
                return;
            }

            biddingToken = UUID.randomUUID().toString();
            if (adapter.biddingListener() != null) {
                // The eCPM is passed on unchanged as cents, so "150" is bid as 150 RMB_CENT.
                adapter.biddingListener().onC2SBiddingResultWithCache(ATBiddingResult.success(biddingPrice, biddingToken /* 竞价token，用来关联此次广告填充 */, bidInfo, ATAdConst.CURRENCY.RMB_CENT), null);
            }
        } else {
            if (adapter.loadListener() != null) {
                adapter.loadListener().onAdCacheLoaded();
            }
        }

        adapter.splashAd.setSplashAdInteractionListener(new SplashInteractionListener(this));
    }

    @Override
    public void onResourceLoad() {
    }
}
