/*
 * Builds log tags of the form TAG, an optional tag segment and a class name, joined by dashes, and
 * holds the SDK's shared constants. The constants are grouped into nested classes: the SDK
 * version, the server endpoints, the numeric report type codes and the remote image assets.
 * getObjTag resolves an object to its class and then goes through getClassTag. When the object is
 * null it builds a fixed fallback tag instead and logs an error.
 */
package com.fl.saas.common.util;

import android.text.TextUtils;

import com.fl.saas.common.util.feature.Optional;
import com.fl.saas.config.utils.LogcatUtil;

public class CommConstant {

    /**
     * Prefix of every tag built below. It is also the log tag used when getObjTag receives a null
     * object.
     */
    private static final String TAG = "YdSDK";


    /**
     * 获取外部传入Class的标识
     * @param cls class
     * @return YdSDK-ClassName
     */
    public static String getClassTag(Class<?> cls){
        // Passes a null tag, so no middle segment is added; for String.class the result is TAG +
        // "-String".
        return getClassTag(null, cls);
    }

    /**
     * 获取外部传入Class的标识
     * @param tag 标识
     * @param cls class
     * @return YdSDK-ClassName
     */
    public static String getClassTag(String tag, Class<?> cls){
        // Assembles TAG, then "-" and the tag only when TextUtils.isEmpty says it is non-empty
        // (null and "" are treated alike), then "-" and the class's simple name. Example: tag
        // "Splash" with ImageLoader.class gives TAG-Splash-ImageLoader. An anonymous class has an
        // empty simple name, so its tag ends in a bare "-".
        final StringBuilder builder = new StringBuilder(TAG);
        if (!TextUtils.isEmpty(tag)){
            builder.append("-").append(tag);
        }
        // When cls is null, the fixed text in orElseGet replaces the class name, so a non-null tag
        // string is still returned.
        return builder.append("-").append(Optional.ofNullable(cls).map(Class::getSimpleName).orElseGet(() -> "getClassTag is NULL")).toString();
    }

    /**
     * 获取外部传入Object的标识
     * @param obj Any Obj
     * @return YdSDK-ClassName
     */
    public static String getObjTag(Object obj){
        // A null object never reaches getClassTag. The call is logged and TAG + "-NULL-Obj" is
        // returned, so callers always get a usable tag.
        if (obj == null) {
            LogcatUtil.e(TAG, "getObjTag is NULL");
            return TAG+"-NULL-Obj";
        }
        return getClassTag(obj.getClass());
    }

    /**
     * Same as the one-argument form, but keeps the tag segment under the same empty check as
     * getClassTag. A null object with tag "Splash" gives TAG-Splash-NULL-Obj.
     */
    public static String getObjTag(String tag, Object obj){
        if (obj == null) {
            LogcatUtil.e(TAG, "getObjTag is NULL");
            final StringBuilder builder = new StringBuilder(TAG);
            if (!TextUtils.isEmpty(tag)){
                builder.append("-").append(tag);
            }
            return builder.append("-NULL-Obj").toString();
        }
        return getClassTag(tag, obj.getClass());
    }


    /**
     * 广告 版本号
     */
    public static class SdkVersion{
        /** Http请求中Sdk版本的键 */
        public static final String SDK_VERSION_KEY = "sdkVersion";
        /** 当前Sdk版本号 */
        public static final String SDK_VERSION_VALUE = "2.8.6";
    }


    /**
     * Endpoint constants for the log reports, server configuration, bidding, material collection,
     * server verification and crash upload, plus the API version string.
     */
    public static class API {

        /**
         * 公共请求接口
         */
        public static final String NEW_DISPLAY      = "http://adtracker.adserver.example/log/impress";
        public static final String NEW_CLICK        = "http://adtracker.adserver.example/log/click";
        public static final String NEW_REQUEST      = "http://adtracker.adserver.example/log/adv_request";
        public static final String NEW_RESPONSE     = "http://adtracker.adserver.example/log/adv_response";
        public static final String NEW_INIT         = "http://adtracker.adserver.example/log/newInitialization";
        public static final String NEW_SDK_REQUSET = "http://adtracker.adserver.example/log/traffic_request";
        public static final String NEW_FILL = "http://adtracker.adserver.example/log/traffic_response";
         public static final String NEW_ERROR_NEW    = "http://adtracker.adserver.example/log/error_response2";
         public static final String NEW_C2S_BID      = "http://adtracker.adserver.example/log/bid_response";
        public static final String NEW_S2S = "http://ads.adserver.example:8080/ad/bid";
        public static final String NEW_S2S_BIDDING_REPORT = "http://adtracker.adserver.example/log/s2s_bidding_notice2";
        /**广告位统计**/
        public static final String REQUEST_MERGE    = "http://adtracker.adserver.example/log/adv_request_merge_info";
        public static final String RESPONSE_MERGE   = "http://adtracker.adserver.example/log/adv_response_merge_info";

        /** 服务器配置 */
        public static final String URL_CONFIG_NEW = "http://ads.adserver.example:8080/server/newConfig";

        /* 竞价 */
        public static final String NEW_SDK_BID = "http://ads.adserver.example:8080/api/server_bidding";

        public static final String NEW_API_BID = "http://ads.adserver.example:8080/ad/api_bidding";

        public static final String REPORT_MATERIAL = "http://adtracker.adserver.example/log/creative_collect";
        public static final String NEW_VIDEO_SERVER_VERIFY = "http://ads.adserver.example:8080/server/serverVerify";

        /** 上传崩溃日志到服务器 */
        public static final String UPLOAD_CRASH_URL = "http://adtracker.adserver.example/log/crash_log";

        /** 请求日志上报 */
        public static final String NEW_REQUEST_SHOW = "http://adtracker.adserver.example/log/trigger_impress";

        public static final String ApiVersion = "4.4";
    }


    /**
     * 日志上报Type
     */
    public static class ReportType{

        /**
         * Codes run from 0 to 10 with no gaps or repeats. A new report type needs an unused value,
         * because the int is all that tells the types apart.
         */
        public static final int REQUEST = 0; // 广告请求
        public static final int DISPLAY = 1; // 广告曝光
        public static final int CLICK = 2; // 广告点击
        public static final int ERROR = 3; // 错误上报
        public static final int VALID_EXPOSURE = 4; // 有效曝光上报
        public static final int RESPONSE = 5; // 广告响应上报
        public static final int SDK_INIT = 6;
        public static final int SDK_FULL = 7;
        public static final int SDK_REQUEST = 8;
        public static final int REQUEST_SHOW = 9;// 广告展示请求

        public static final int C2S_BIDDING = 10;// C2S竞价上报

    }


    /**
     * Locations of remote image assets for the splash, guide, envelope and rain visuals.
     * ICON_RAIN1 to ICON_RAIN5 form a numbered set.
     */
    public static class ImageUrl{
        // 手指引导图标
        public static final String FINGER_GUIDE = "https://creative.adserver.example/assets/imgs/yd_saas_spread_guide.webp";
        // 自定义开屏背景
        public static final String CUSTOM_SPREAD_BG = "https://creative.adserver.example/assets/imgs/yd_saas_custom_spread_bg.webp";
        // 开屏点击区域背景
        public static final String SPREAD_CLICK_BG = "https://creative.adserver.example/assets/imgs/yd_saas_bg_click_area.webp";

        // 信封图片
        public static final String ENVELOP_TOP = "https://creative.adserver.example/assets/imgs/yd_saas_icon_envelope_top.webp";
        public static final String ENVELOP_BOTTOM = "https://creative.adserver.example/assets/imgs/yd_saas_icon_envelope_bottom.webp";

        public static final String ICON_RAIN1 = "https://creative.adserver.example/assets/imgs/yd_saas_icon_rain_1.webp";
        public static final String ICON_RAIN2= "https://creative.adserver.example/assets/imgs/yd_saas_icon_rain_2.webp";
        public static final String ICON_RAIN3 = "https://creative.adserver.example/assets/imgs/yd_saas_icon_rain_3.webp";
        public static final String ICON_RAIN4 = "https://creative.adserver.example/assets/imgs/yd_saas_icon_rain_4.webp";
        public static final String ICON_RAIN5 = "https://creative.adserver.example/assets/imgs/yd_saas_icon_rain_5.webp";
        public static final String ICON_ALL_ARROW = "https://creative.adserver.example/assets/imgs/yd_saas_icon_all_arrow.webp";



        public static final String CLICK_AREA_BG = "https://creative.adserver.example/assets/imgs/944e91c4ed73a3267d43f9b9eee5bea.png";

    }
}
