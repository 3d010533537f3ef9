/*
 * Describes one request for the app's shared parameters and the shape of its reply. GetParamApi
 * meets the ApiRequest contract by giving only the endpoint path. Response holds the parameter
 * set. Every Response field is a String, even counts, rates, flags and lists, so callers must
 * convert each value and handle text that does not parse.
 */
package com.dream.shortplay.http.api

import request.ApiRequest

class GetParamApi : ApiRequest {

    /**
     * Returns only the path, starting with a slash and holding no host or query, so changing the
     * endpoint means editing just this string.
     */
    override fun getApi(): String {
        return "/app/comm/param"
    }

    /**
     * As a data class, equal field values make equal objects and copy() can change single entries;
     * no field has a default, so building one directly needs every value.
     */
    data class Response(
        //广告使用次数
        val adRevenueCountLimit: String,
        //广告收益最小限制
        val adRevenueMinLimit: String,
        //广告使用周期
        val adRevenueTimeLimit: String,
        //广告板块任务总数
        val adTaskCount: String,
        //金币兑换限制
        val coinExchangeLimit: String,
        //人民币金币比例
        val coinExchangeRate: String,
        //联系客服号码
        val contactServicePhone: String,
        //联系微信号码
        val contactServiceWechat: String,
        //默认用户头像
        val defaultAvatar: String,
        //默认租户
        val defaultTenant: String,
        //抽奖金币描述
        val drawStageCoins: String,
        //抽奖奖励描述
        val drawStageRewardCoins: String,
        //抽奖时长描述
        val drawStageRewardDurations: String,
        //总公司昨日收益默认比率
        val headCompanyRate: String,
        //邀请次数限制
        val inviteCountLimit: String,
        //邀请奖励金币数
        val inviteRewardCoin: String,
        //邀请奖励所需广告次数
        val inviteRewardNeedAdCount: String,
        //经理昨日收益默认比率
        val managerDefaultRate: String,
        //开通代理微信号码
        val openAgentWechat: String,
        //公开密钥
        val publicKey: String,
        //红包雨数量描述
        val redPacketCount: String,
        //红包雨间隔时长描述
        val redPacketInterval: String,
        //短剧新剧标签描述
        val shortplayNewTag: String,
        //开屏广告
        val showSplashAd: String,
        //签到每日金币
        val signInDailyCoin: String,
        //子公司昨日收益默认比率
        val subCompanyDefaultRate: String,
        //解锁剧集数描述
        val unlockDramaCounts: String,
        //解锁奖励描述
        val unlockDramaRewards: String,
        //看剧金币奖励描述
        val watchDramaCoinList: String,
        //看剧时长描述
        val watchDramaDurationList: String,
        //看剧一分钟获取金币量
        val watchDramaMinuteCoin: String,
        //提现条件
        val withdrawCheckAmount: String,
        //提现次数
        val withdrawCountLimit: String,
        //是否仅ICP备案号
        val isOnlyICPNumber: String,
        //回到前台时是否重新进入
        val reinterOnAppForeground: String,
        //红包金币数量
        val hbtyRewardCoins: String,
        //每日次数
        val hbtyDailyNum: String,
        //累计次数
        val hbtyNumCount: String,

        )
}
