/*
 * Stand-in for the app's backend, which is not available here: a small HTTP server on this machine
 * that answers every path the app's requests call (and WeChat's code-for-token exchange), computing
 * each answer from the request and the state it keeps in memory: users and tokens, wallets, daily
 * tasks, the drama catalogue (catalogue.json), watch records, invitations, VIP orders, withdrawals,
 * feedback, uploads, notices and teenage-mode passwords. Reward reports arrive encrypted with the
 * public key it hands out in its params; it decrypts them with the matching private key.
 * Run alone: java -cp <classes and libraries> backend.Backend [port]   (default 18080)
 */
package backend

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import okhttp3.MultipartReader
import okio.buffer
import okio.source
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Date
import java.util.UUID
import java.util.concurrent.atomic.AtomicInteger
import javax.crypto.Cipher

class Backend private constructor(val port: Int) {

    class Drama(
        val id: Long, val title: String, val category: String, var coverImage: String, val description: String,
        val heatCount: Long, val playCount: Long, val rank: Long, val score: Double, val tags: List<String>,
        val total: Int, val isNew: Boolean,
    )

    class User(val id: Int, val openId: String, var name: String, var avatar: String) {
        val uid = (100000 + id).toString()
        var type = 1
        var inviterId: Int? = null
        var coin = 0
        var cash = 0.0
        var totalCash = 0.0
        var vipExpire = 0L
        var signInDay = 0
        var lastSignIn: String? = null
        var day = ""
        var adCount = 0
        var watchSeconds = 0
        val drawnStages = sortedSetOf<Int>()
        var minuteTiers = 0
        var withdrawCount = 0
        var redPacketCount = 0
        var watchRewards = 0
        var easyCoins = 0
        var unlockCount = 0
        var alipayOpenId: String? = null
        var alipayName: String? = null
        val wallet = mutableListOf<Map<String, Any>>()
        val records = mutableMapOf<Int, LinkedHashMap<Long, MutableMap<String, Any>>>()
        val inviteIncome = mutableListOf<Map<String, Any>>()
        val vipRecords = mutableListOf<Map<String, Any>>()
        val notices = mutableListOf<MutableMap<String, Any?>>()
        var unread = 0
    }

    class Refusal(val code: Int, message: String) : Exception(message)

    class Call(val params: Map<String, String>, val json: JsonObject?, val files: Map<String, Pair<String, ByteArray>>, val user: User?, val address: String) {
        fun str(name: String) = params[name]
        fun int(name: String) = params[name]?.toDoubleOrNull()?.toInt()
        fun long(name: String) = params[name]?.toDoubleOrNull()?.toLong()
        fun me(): User = user ?: refuse("请先登录", 401)
    }

    private val gson = Gson()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
    private val keys: KeyPair = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.generateKeyPair()
    val base = "http://127.0.0.1:$port"
    private val catalogue: List<Drama> = javaClass.getResourceAsStream("/catalogue.json")!!.reader().use {
        gson.fromJson<List<Drama>>(it, object : TypeToken<List<Drama>>() {}.type)
    }.onEach { it.coverImage = "$base/static/${it.coverImage}" }
    private val cover = javaClass.getResourceAsStream("/backend/cover.png")!!.readBytes()
    private val routes = mutableMapOf<String, (Call) -> Any?>()
    private val ids = AtomicInteger()

    val users = mutableListOf<User>()
    private val tokens = mutableMapOf<String, User>()
    private val refreshTokens = mutableMapOf<String, User>()
    private val usedCodes = mutableSetOf<String>()
    private val orders = mutableMapOf<String, Pair<User, Int>>()
    private val paidOrders = mutableSetOf<String>()
    private val invitesByAddress = mutableMapOf<String, String>()
    private val uploads = mutableMapOf<String, ByteArray>()
    private val teenPasswords = mutableMapOf<String, String>()
    val feedback = mutableListOf<Map<String, String?>>()
    private var paidWithdrawals = 0

    /** The params every client reads first (GetParamApi): every value is text. */
    val params = linkedMapOf(
        "adRevenueCountLimit" to "20", "adRevenueMinLimit" to "0.01", "adRevenueTimeLimit" to "1", "adTaskCount" to "5",
        "coinExchangeLimit" to "1000", "coinExchangeRate" to "10000", "contactServicePhone" to "400-000-0000",
        "contactServiceWechat" to "$base/static/service_qr.png", "defaultAvatar" to "$base/static/cover.png", "defaultTenant" to "000000",
        "drawStageCoins" to "100,200,300,500", "drawStageRewardCoins" to "100,200,300,500", "drawStageRewardDurations" to "5,15,30,60",
        "headCompanyRate" to "0.1", "inviteCountLimit" to "100", "inviteRewardCoin" to "1000", "inviteRewardNeedAdCount" to "0",
        "managerDefaultRate" to "0.2", "openAgentWechat" to "agent_wechat",
        "publicKey" to Base64.getEncoder().encodeToString(keys.public.encoded),
        "redPacketCount" to "5", "redPacketInterval" to "30", "shortplayNewTag" to "新剧", "showSplashAd" to "1",
        "signInDailyCoin" to "100,200,300,400,500,600,700", "subCompanyDefaultRate" to "0.15",
        "unlockDramaCounts" to "1,3,5,10", "unlockDramaRewards" to "50,100,200,500",
        "watchDramaCoinList" to "100,200,300", "watchDramaDurationList" to "1,30,60", "watchDramaMinuteCoin" to "10",
        "withdrawCheckAmount" to "0.3", "withdrawCountLimit" to "1", "isOnlyICPNumber" to "0", "reinterOnAppForeground" to "0",
        "hbtyRewardCoins" to "50", "hbtyDailyNum" to "10", "hbtyNumCount" to "100",
    )

    /** The latest version of the app the backend offers (GetVersionApi). */
    var latestVersion = mapOf<String, Any>("code" to 292, "desc" to "修复已知问题", "force" to 0, "link" to "$base/app.apk", "version" to "2.9.2")

    private val vipTiers = listOf(
        Triple("体验卡会员3天", 2.8, 3), Triple("周卡会员", 9.8, 7), Triple("月卡会员", 28.0, 30),
        Triple("季卡会员", 78.0, 90), Triple("年卡会员", 258.0, 365), Triple("五年会员", 498.0, 1825),
    )

    init {
        routes()
        server.createContext("/") { ex -> handle(ex) }
        server.start()
    }

    fun stop() = server.stop(0)

    /** Forgets every user, order, upload and password. */
    @Synchronized
    fun reset() {
        users.clear(); tokens.clear(); refreshTokens.clear(); usedCodes.clear(); orders.clear(); paidOrders.clear()
        invitesByAddress.clear(); uploads.clear(); teenPasswords.clear(); feedback.clear(); paidWithdrawals = 0
    }

    fun userByOpenId(openId: String) = users.firstOrNull { it.openId == openId }

    // ---------------------------------------------------------------- routes

    private fun routes() {
        routes["/app/comm/param"] = { params }
        routes["/version/endpoint/latest"] = { latestVersion }
        routes["/app/comm/behavior/report"] = { c -> c.json?.get("event") ?: refuse("缺少事件"); null }

        // ---- sign-in
        routes["/sns/oauth2/access_token"] = { c -> wechatToken(c) }
        routes["/app/auth/token"] = { c -> login(c) }
        routes["/app/auth/logout"] = { c -> tokens.values.removeAll { it === c.me() }; null }
        routes["/app/auth/logoff"] = { c ->
            val me = c.me()
            users.remove(me); tokens.values.removeAll { it === me }; refreshTokens.values.removeAll { it === me }; null
        }
        routes["/app/user/info"] = { c -> userInfo(c.me()) }
        routes["/app/user/profile"] = { c -> c.me().apply { c.str("name")?.let { name = it }; c.str("avatar")?.let { avatar = it } }; null }
        routes["/app/user/daily"] = { c -> daily(c.me()) }
        routes["/app/user/signIn"] = { c -> signIn(c.me()) }
        routes["/app/user/feedback"] = { c -> feedback(c) }
        routes["/app/comm/upload/file"] = { c -> upload(c) }
        routes["/app/comm/teenage/password"] = { c ->
            val password = c.str("password")
            if (password == null || !password.matches(Regex("\\d{4}"))) refuse("请输入4位数字密码")
            teenPasswords[c.str("deviceId") ?: refuse("缺少设备号")] = password; null
        }
        routes["/app/comm/teenage/verify"] = { c -> mapOf("state" to (teenPasswords[c.str("deviceId")] == c.str("password") && c.str("password") != null)) }

        // ---- wallet and rewards
        routes["/app/wallet/info"] = { c -> c.me().let { mapOf("cash" to it.cash, "coin" to it.coin, "totalCash" to it.totalCash) } }
        routes["/app/wallet/record"] = { c -> page(c, c.me().wallet.filter { c.int("type") == null || it["balanceType"] == c.int("type") }.reversed()) }
        routes["/app/revenue/limit"] = { c -> c.me().let {
            mapOf("limitWatchReward" to (it.watchRewards >= 100), "isWatchRewardFinish" to (it.watchRewards >= 100),
                "limitAd" to (it.adCount >= param("adRevenueCountLimit")), "limitRedPacket" to (it.redPacketCount >= param("redPacketCount")),
                "watchRewardDuration" to 30)
        } }
        routes["/app/revenue/watchDuration"] = { c -> watchDuration(c) }
        routes["/app/revenue/watchReward"] = { c -> watchReward(c) }
        routes["/app/revenue/ecpm"] = { c -> ecpm(c) }
        routes["/app/revenue/drawCoin"] = { c -> drawCoin(c) }
        routes["/app/revenue/watchDramaMinute"] = { c -> watchDramaMinute(c.me()) }
        routes["/app/revenue/easyCoin"] = { c -> easyCoin(c.me(), "简易领金币") }
        routes["/app/hbty/getCoin"] = { c -> easyCoin(c.me(), "红包奖励") }
        routes["/app/hbty/getKfUrl"] = { mapOf("jump" to "$base/service") }

        // ---- dramas
        routes["/app/shortplay/category"] = { catalogue.map { it.category }.distinct() }
        routes["/app/shortplay/list"] = { c -> page(c, dramaList(c)) }
        routes["/app/shortplay/recommend"] = { c ->
            val list = catalogue.sortedByDescending { it.score }
            mapOf("list" to (if ((c.int("random") ?: 0) > 0) list.shuffled() else list).take(c.int("limit") ?: 6), "total" to list.size)
        }
        routes["/app/shortplay/listByIds"] = { c -> c.str("ids").orEmpty().split(",").mapNotNull { id -> catalogue.firstOrNull { it.id.toString() == id.trim() } } }
        routes["/app/shortplay/everyoneSearch"] = { c -> catalogue.sortedByDescending { it.playCount }.take(c.int("count") ?: 8).map { it.title } }
        routes["/app/shortplay/queryIcpNumber"] = { c -> drama(c).let { mapOf("shortplayId" to it.id, "icpNumber" to "ICP-${it.id}") } }
        routes["/app/shortplay/index"] = { c -> mapOf("index" to (c.me().records[HISTORY]?.get(drama(c).id)?.get("shortplayIndex") ?: 1)) }
        routes["/app/shortplay/history"] = { c -> record(c, HISTORY, true) }
        routes["/app/shortplay/like"] = { c -> record(c, LIKE, c.int("state") == 1) }
        routes["/app/shortplay/favor"] = { c -> record(c, FAVOR, c.int("state") == 1) }
        routes["/app/shortplay/record"] = { c -> page(c, c.me().records[c.int("type")]?.values?.reversed().orEmpty()) }
        routes["/app/shortplay/unlockCount"] = { c -> mapOf("unlockCount" to c.me().unlockCount) }
        routes["/app/shortplay/unlock"] = { c ->
            val me = c.me(); drama(c)
            val before = me.unlockCount
            me.unlockCount += c.int("count") ?: refuse("缺少解锁集数")
            val rewards = ints("unlockDramaRewards")
            ints("unlockDramaCounts").forEachIndexed { i, count ->
                if (count in before + 1..me.unlockCount) credit(me, rewards[i], "解锁奖励")
            }; null
        }
        routes["/app/shortplay/updateShortplay"] = { c -> c.str("data") ?: refuse("缺少数据"); null }
        routes["/app/shortplay/updateTypeList"] = { c -> c.str("typeList") ?: refuse("缺少类型"); null }

        // ---- invitations
        routes["/app/invite/inviteQrCode"] = { c -> mapOf("code" to "$base/invite?code=${c.me().uid}&package=${c.str("packageName").orEmpty()}") }
        routes["/app/invite/totalInviteCoin"] = { c -> mapOf("totalInviteCoin" to c.me().inviteIncome.sumOf { it["totalCoin"] as Int }) }
        routes["/app/invite/inviteList"] = { c -> page(c, invitees(c.me()).filter { (it["appUserName"] as String).contains(c.str("title").orEmpty()) }) }
        routes["/app/invite/inviteDetail"] = { c -> page(c, c.me().inviteIncome.filter { it["appUserId"] == c.str("userId") }.reversed()) }
        routes["/app/invite/overview"] = { c ->
            val me = c.me()
            val day = dayOf(Date())
            val invitees = invitees(me)
            mapOf("totalIncome" to me.inviteIncome.sumOf { it["totalCoin"] as Int },
                "todayIncome" to me.inviteIncome.filter { (it["createTime"] as String).startsWith(day) }.sumOf { it["totalCoin"] as Int },
                "totalCount" to invitees.size, "todayCount" to invitees.count { (it["createTime"] as String).startsWith(day) })
        }

        // ---- VIP
        routes["/app/vip/generateOrder"] = { c -> generateOrder(c) }
        routes["/app/vip/paySuccess"] = { c -> paySuccess(c) }
        // Alipay signs its asynchronous payment notifications, and a receiving server verifies
        // that signature and the trade_status before treating an order as paid. Here any request
        // naming a known out_trade_no with a non-blank trade_no marks the order paid. No signature
        // or status is checked, and "success" is returned either way.
        routes["/alipay/notify"] = { c ->
            val tradeNo = c.str("out_trade_no")
            if (tradeNo in orders && !c.str("trade_no").isNullOrBlank()) paidOrders += tradeNo!!
            "success"
        }
        routes["/app/vip/record"] = { c -> page(c, c.me().vipRecords.reversed()) }

        // ---- withdrawal
        routes["/app/withdraw/alipayAccount"] = { c -> c.me().let {
            mapOf("avatar" to it.alipayOpenId?.let { "$base/static/cover.png" }, "nickName" to it.alipayName, "openId" to it.alipayOpenId,
                "isNewUser" to if (it.wallet.none { r -> r["balanceType"] == CASH && (r["amount"] as Double) < 0 }) 1 else 0, "signInDay" to it.signInDay)
        } }
        routes["/app/withdraw/alipayBind"] = { c ->
            val code = c.str("authCode")
            if (code.isNullOrBlank()) refuse("授权失败")
            c.me().alipayOpenId = "2088" + Integer.toHexString(code.hashCode())
            c.me().alipayName = "支付宝用户" + code.takeLast(4); null
        }
        routes["/app/withdraw/apply"] = { c -> withdraw(c) }
        routes["/app/withdraw/count"] = { mapOf("count" to paidWithdrawals) }

        // ---- notices
        routes["/app/notice/list"] = { c -> page(c, c.me().notices.reversed()) }
        routes["/app/notice/unreadCount"] = { c -> mapOf("count" to c.me().unread) }
        routes["/app/notice/read"] = { c -> c.me().unread = 0; null }
    }

    /**
     * WeChat's code-for-token call also requires the app secret and grant_type=authorization_code,
     * and returns an openid that cannot be derived from the code. This stub checks only that code
     * and appid are present and the code is unused. It ignores any secret and builds the openid
     * from the code's text before its first dot, so codes sharing that prefix sign in the same
     * user.
     */
    private fun wechatToken(c: Call): Any {
        val code = c.str("code")
        if (code.isNullOrBlank() || c.str("appid").isNullOrBlank()) return mapOf("errcode" to 40029, "errmsg" to "invalid code")
        if (!usedCodes.add(code)) return mapOf("errcode" to 40163, "errmsg" to "code been used")
        val openId = "wx_" + code.substringBefore('.')
        return mapOf("access_token" to UUID.randomUUID().toString(), "expires_in" to 7200, "openid" to openId,
            "refresh_token" to UUID.randomUUID().toString(), "scope" to "snsapi_userinfo", "unionid" to "u_$openId")
    }

    private fun login(c: Call): Any {
        val json = c.json ?: refuse("请求格式错误")
        val user = when (json.get("grantType")?.asString) {
            "wechat" -> {
                val wechat = json.getAsJsonObject("wechatParam") ?: refuse("缺少微信参数")
                val openId = wechat.get("openId")?.asString
                if (openId.isNullOrBlank()) refuse("缺少openId")
                userByOpenId(openId) ?: newUser(openId, wechat.get("userName")?.asString, wechat.get("avatar")?.asString,
                    json.getAsJsonObject("extraParam")?.get("inviteMsg")?.asString.takeUnless { it.isNullOrEmpty() }
                        ?: invitesByAddress.remove(c.address))
            }
            "refresh_token" -> refreshTokens[json.getAsJsonObject("refreshParam")?.get("refreshToken")?.asString] ?: refuse("登录已过期", 401)
            else -> refuse("不支持的登录方式")
        }
        val access = UUID.randomUUID().toString()
        val refresh = UUID.randomUUID().toString()
        tokens[access] = user
        refreshTokens[refresh] = user
        return mapOf("accessToken" to access, "accessTokenExpire" to 7200, "refreshToken" to refresh, "refreshTokenExpire" to 2592000, "userId" to user.id)
    }

    private fun newUser(openId: String, name: String?, avatar: String?, inviteMsg: String?): User {
        val user = User(ids.incrementAndGet(), openId, name.takeUnless { it.isNullOrBlank() } ?: "微信用户", avatar ?: params["defaultAvatar"]!!)
        users += today(user)
        val inviter = users.firstOrNull { it.uid == inviteMsg && it !== user }
        if (inviter != null) {
            user.inviterId = inviter.id
            val coin = credit(inviter, param("inviteRewardCoin"), "邀请好友奖励")
            inviter.inviteIncome += mapOf("appUserId" to user.id.toString(), "appUserName" to user.name, "createTime" to now(), "uid" to user.uid, "totalCoin" to coin)
        }
        return user
    }

    private fun userInfo(u: User) = mapOf(
        "appInfoId" to "1", "avatar" to u.avatar, "category" to 0, "id" to u.id.toString(), "inviterId" to u.inviterId,
        "isVipMember" to if (u.vipExpire > System.currentTimeMillis()) 1 else 0,
        "vipExpireTime" to if (u.vipExpire > 0) time(u.vipExpire) else "",
        "name" to u.name, "parentId" to u.inviterId, "phone" to "", "tenantId" to params["defaultTenant"], "type" to u.type,
        "uid" to u.uid, "wechatOpenId" to u.openId,
    )

    /**
     * Daily counters start again on a new day, and the coins held, from coinExchangeLimit on, become cash at that day's rate.
     * Every signed-in call passes through it before its route runs.
     */
    private fun today(u: User): User {
        val day = dayOf(Date())
        if (u.day != day) {
            if (u.coin >= param("coinExchangeLimit")) {
                val cents = u.coin * 100 / param("coinExchangeRate")
                val coins = cents * param("coinExchangeRate") / 100
                u.coin -= coins; u.cash = roundCents(u.cash + cents / 100.0)
                book(u, COIN, -coins.toDouble(), "金币兑换")
                book(u, CASH, cents / 100.0, "金币兑换")
            }
            u.day = day; u.adCount = 0; u.watchSeconds = 0; u.drawnStages.clear(); u.minuteTiers = 0
            u.withdrawCount = 0; u.redPacketCount = 0; u.watchRewards = 0; u.easyCoins = 0; u.unlockCount = 0
        }
        return u
    }

    private fun daily(u: User): Any {
        return mapOf(
            "adCount" to u.adCount, "adTaskCount" to param("adTaskCount"), "appUserId" to u.id.toString(), "coin" to u.coin, "day" to u.day,
            "drawCoinStage" to u.drawnStages.joinToString(","), "inviteCount" to invitees(u).size,
            "isSignIn" to if (u.lastSignIn == u.day) 1 else 0, "redPacketCount" to u.redPacketCount,
            "signInCoin" to ints("signInDailyCoin").getOrElse(u.signInDay % 7) { 0 }, "signInDay" to u.signInDay, "tenantId" to params["defaultTenant"],
            "watchDramaMinute" to u.watchSeconds / 60, "watchDuration" to u.watchSeconds, "watchRewardCoin" to u.watchRewards * WATCH_REWARD,
            "withdrawCount" to u.withdrawCount, "signInCoef" to 1.0, "dramaMinuteCoef" to 1.0, "drawCoinCoef" to 1.0, "hbtyCount" to u.easyCoins,
        )
    }

    private fun signIn(u: User): Any {
        if (u.lastSignIn == u.day) refuse("今日已签到")
        val yesterday = dayOf(Date(System.currentTimeMillis() - 86_400_000))
        if (u.lastSignIn != yesterday) u.signInDay = 0
        val coin = credit(u, ints("signInDailyCoin")[u.signInDay % 7], "签到奖励")
        u.signInDay++
        u.lastSignIn = u.day
        return mapOf("coin" to coin)
    }

    /** A reward report: decrypted with the private key, it must name the app and a time. */
    private fun report(c: Call): JsonObject {
        val data = c.str("data") ?: refuse("缺少数据")
        val json = try {
            val bytes = Base64.getDecoder().decode(data)
            val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding").apply { init(Cipher.DECRYPT_MODE, keys.private) }
            val plain = bytes.toList().chunked(256).flatMap { cipher.doFinal(it.toByteArray()).toList() }.toByteArray()
            JsonParser.parseString(String(plain, Charsets.UTF_8)).asJsonObject
        } catch (e: Exception) {
            refuse("数据校验失败")
        }
        if (json.get("packageName")?.asString.isNullOrEmpty() || json.get("timestamp") == null) refuse("数据校验失败")
        return json
    }

    private fun watchDuration(c: Call): Any {
        report(c)
        val u = c.me()
        u.watchSeconds += WATCH_REPORT_SECONDS
        return mapOf("coin" to credit(u, param("watchDramaMinuteCoin") * WATCH_REPORT_SECONDS / 60, "看剧奖励"))
    }

    private fun watchReward(c: Call): Any {
        report(c)
        val u = c.me()
        val from = u.coin
        u.watchRewards++
        credit(u, WATCH_REWARD, "看视频奖励")
        return mapOf("fromCoin" to from, "toCoin" to u.coin)
    }

    private fun ecpm(c: Call): Any {
        val json = report(c)
        val u = c.me()
        if (u.adCount >= param("adRevenueCountLimit")) refuse("今日广告奖励已达上限")
        val ecpm = json.get("ecpm")?.asString?.toDoubleOrNull() ?: refuse("数据校验失败")
        u.adCount++
        if (json.get("type")?.asInt == RED_PACKET) u.redPacketCount++
        val coin = (ecpm / 1000 * param("coinExchangeRate")).toInt()
        return mapOf("coin" to credit(u, coin, "广告奖励"))
    }

    private fun drawCoin(c: Call): Any {
        val u = c.me()
        val stages = c.str("stages").orEmpty().split(",").mapNotNull { it.trim().toIntOrNull() }
        if (stages.isEmpty()) refuse("没有可领取的阶段")
        val coins = ints("drawStageRewardCoins")
        val minutes = ints("drawStageRewardDurations")
        for (stage in stages) {
            if (stage !in coins.indices) refuse("阶段不存在")
            if (stage in u.drawnStages) refuse("该阶段已领取")
            if (u.watchSeconds / 60 < minutes[stage]) refuse("看剧时长不足")
        }
        u.drawnStages += stages
        return mapOf("drawCoin" to credit(u, stages.sumOf { coins[it] }, "抽金币奖励"))
    }

    private fun watchDramaMinute(u: User): Any {
        val coins = ints("watchDramaCoinList")
        val minutes = ints("watchDramaDurationList")
        val reached = minutes.count { u.watchSeconds / 60 >= it }
        if (reached <= u.minuteTiers) refuse(if (reached == 0) "看剧时长不足" else "奖励已领取")
        val coin = coins.subList(u.minuteTiers, reached).sum()
        u.minuteTiers = reached
        return mapOf("coin" to credit(u, coin, "看剧时长奖励"))
    }

    /** The easy coins, a few times a day. */
    private fun easyCoin(u: User, remark: String): Any {
        if (u.easyCoins >= param("hbtyDailyNum")) refuse("今日次数已用完")
        u.easyCoins++
        return mapOf("coin" to credit(u, param("hbtyRewardCoins"), remark))
    }

    private fun credit(u: User, coin: Int, remark: String): Int {
        u.coin += coin
        book(u, COIN, coin.toDouble(), remark)
        return coin
    }

    /** A wallet record, which Benefit lists by balance type. */
    private fun book(u: User, balanceType: Int, amount: Double, remark: String, withdrawStatus: Int = 0) {
        u.wallet += mapOf("remark" to remark, "balanceType" to balanceType, "amount" to amount, "createTime" to now(), "withdrawStatus" to withdrawStatus)
    }

    private fun dramaList(c: Call): List<Drama> {
        var list = catalogue.asSequence()
        c.str("category")?.takeIf { it.isNotEmpty() }?.let { category -> list = list.filter { it.category == category } }
        c.str("title")?.takeIf { it.isNotEmpty() }?.let { title -> list = list.filter { it.title.contains(title) } }
        if (c.int("isNew") == 1) list = list.filter { it.isNew }
        if (c.int("isRank") == 1) list = list.sortedBy { it.rank }
        return list.toList()
    }

    private fun drama(c: Call) = catalogue.firstOrNull { it.id == c.long("shortplayId") } ?: refuse("短剧不存在")

    private fun record(c: Call, type: Int, on: Boolean): Any? {
        val u = c.me()
        val d = drama(c)
        val records = u.records.getOrPut(type) { LinkedHashMap() }
        val index = c.int("shortplayIndex") ?: 1
        if (on && index !in 1..d.total) refuse("剧集不存在")
        records.remove(d.id)
        if (on) {
            records[d.id] = mutableMapOf("updateTime" to now(), "shortplayCoverImage" to d.coverImage, "shortplayId" to d.id,
                "shortplayIndex" to index, "shortplayTotal" to d.total, "shortplayTitle" to d.title, "type" to type)
        }
        return null
    }

    private fun invitees(u: User) = users.filter { it.inviterId == u.id }.map { invitee ->
        mapOf("appUserId" to invitee.id.toString(), "appUserName" to invitee.name, "avatar" to invitee.avatar,
            "createTime" to (u.inviteIncome.firstOrNull { it["appUserId"] == invitee.id.toString() }?.get("createTime") ?: now()),
            "uid" to invitee.uid,
            "totalCoin" to u.inviteIncome.filter { it["appUserId"] == invitee.id.toString() }.sumOf { it["totalCoin"] as Int })
    }

    private fun feedback(c: Call): Any? {
        val u = c.me()
        val description = c.str("description")
        if (description.isNullOrBlank()) refuse("请填写反馈内容")
        feedback += mapOf("user" to u.uid, "description" to description, "phone" to c.str("phone"), "imageUrl" to c.str("imageUrl"), "category" to c.str("category"))
        notify(u, "反馈已收到", mapOf("issue" to description, "issueTime" to now(), "reply" to "感谢您的反馈，我们会尽快处理", "replyTime" to now()), null)
        return null
    }

    private fun upload(c: Call): Any {
        c.me()
        val (name, bytes) = c.files["file"] ?: refuse("请选择文件")
        val id = UUID.randomUUID().toString().replace("-", "")
        uploads[id] = bytes
        return mapOf("attachId" to id, "domain" to base, "link" to "$base/files/$id", "name" to id, "originalName" to name)
    }

    private fun generateOrder(c: Call): Any {
        val u = c.me()
        val index = c.int("index") ?: refuse("请选择会员套餐")
        val (name, price, _) = vipTiers.getOrNull(index - 1) ?: refuse("会员套餐不存在")
        val tradeNo = "VIP" + System.currentTimeMillis() + orders.size
        orders[tradeNo] = u to index
        val biz = gson.toJson(mapOf("out_trade_no" to tradeNo, "total_amount" to "%.2f".format(price), "subject" to name))
        // A real Alipay app-pay order string is URL-encoded and carries sign and sign_type. This
        // one has neither, a fixed app_id and raw JSON in biz_content, so it cannot be paid
        // through Alipay itself.
        return mapOf("orderStr" to "app_id=stub&method=alipay.trade.app.pay&notify_url=$base/alipay/notify&biz_content=$biz")
    }

    private fun paySuccess(c: Call): Any? {
        val u = c.me()
        val tradeNo = c.str("outTradeNo")
        val order = orders[tradeNo]
        if (order == null || order.first !== u) refuse("订单不存在")
        if (!paidOrders.remove(tradeNo)) refuse("订单未支付")
        orders.remove(tradeNo)
        val (name, price, days) = vipTiers[order.second - 1]
        val start = maxOf(u.vipExpire, System.currentTimeMillis())
        u.vipExpire = start + days * 86_400_000L
        u.vipRecords += mapOf("amount" to price, "appUserId" to u.id.toString(), "createTime" to now(), "endTime" to time(u.vipExpire),
            "outTradeNo" to tradeNo!!, "remark" to name, "startTime" to time(start))
        return null
    }

    private fun withdraw(c: Call): Any? {
        val u = c.me()
        val amount = c.str("amount")?.toDoubleOrNull() ?: refuse("请选择提现金额")
        if (u.alipayOpenId == null) refuse("请先绑定支付宝")
        if (amount <= 0) refuse("提现金额错误")
        if (amount > u.cash + 1e-9) refuse("现金余额不足")
        if (u.withdrawCount >= param("withdrawCountLimit")) refuse("今日提现次数已用完")
        u.cash = roundCents(u.cash - amount)
        u.totalCash = roundCents(u.totalCash + amount)
        u.withdrawCount++
        paidWithdrawals++
        book(u, CASH, -amount, "提现", 1)
        notify(u, "提现申请已提交", null, mapOf("amount" to "%.2f".format(amount), "applyTime" to now(), "channel" to "支付宝", "reviewResult" to "审核中", "reviewTime" to ""))
        return null
    }

    private fun notify(u: User, title: String, feedback: Map<String, String>?, withdraw: Map<String, String>?) {
        u.notices += mutableMapOf("createTime" to now(), "feedbackNotice" to feedback, "message" to title, "title" to title,
            "type" to if (feedback != null) 1 else 2, "withdrawNotice" to withdraw)
        u.unread++
    }

    private fun page(c: Call, items: List<Any>): Any {
        val current = maxOf(c.int("current") ?: 1, 1)
        val size = maxOf(c.int("size") ?: 10, 1)
        return mapOf("list" to items.drop((current - 1) * size).take(size), "total" to items.size, "current" to current, "size" to size)
    }

    private fun param(name: String) = params[name]!!.toInt()

    /** Money kept to whole cents. */
    private fun roundCents(yuan: Double) = Math.round(yuan * 100) / 100.0

    /** A param that lists numbers, such as "1,3,5,10". */
    private fun ints(name: String) = params[name]!!.split(",").map { it.trim().toInt() }

    // ---------------------------------------------------------------- HTTP

    @Synchronized
    private fun answer(path: String, call: Call): Any? {
        val route = routes[path] ?: return mapOf("code" to 404, "message" to "接口不存在: $path")
        return try {
            val data = route(call)
            if (path.startsWith("/sns/") || data is String) data else mapOf("code" to 200, "message" to "操作成功", "data" to data)
        } catch (e: Refusal) {
            mapOf("code" to e.code, "message" to e.message)
        }
    }

    private fun handle(ex: HttpExchange) {
        try {
            val path = ex.requestURI.path
            when {
                path.startsWith("/files/") -> return send(ex, uploads[path.removePrefix("/files/")], "application/octet-stream")
                path.startsWith("/static/") -> return send(ex, cover, "image/png")
            }
            val params = linkedMapOf<String, String>()
            parseQuery(ex.requestURI.rawQuery, params)
            val type = ex.requestHeaders.getFirst("Content-Type").orEmpty()
            var json: JsonObject? = null
            val files = mutableMapOf<String, Pair<String, ByteArray>>()
            when {
                type.startsWith("application/json") -> {
                    json = JsonParser.parseString(ex.requestBody.reader().readText()).asJsonObject
                    json.entrySet().filter { it.value.isJsonPrimitive }.forEach { params[it.key] = it.value.asString }
                }
                type.startsWith("multipart/") -> MultipartReader(ex.requestBody.source().buffer(), type.substringAfter("boundary=")).use { reader ->
                    while (true) {
                        val part = reader.nextPart() ?: break
                        val disposition = part.headers["Content-Disposition"].orEmpty()
                        val name = Regex("name=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1) ?: continue
                        val fileName = Regex("filename=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1)
                        val bytes = part.body.readByteArray()
                        if (fileName != null) files[name] = fileName to bytes else params[name] = String(bytes)
                    }
                }
                else -> parseQuery(ex.requestBody.reader().readText(), params)
            }
            val address = ex.remoteAddress.address.hostAddress
            if (path == "/invite") return send(ex, invitePage(params["code"], address), "text/html; charset=utf-8")
            val token = ex.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")
            val user = synchronized(this) { tokens[token]?.let { today(it) } }
            val data = answer(path, Call(params, json, files, user, address))
            send(ex, (data as? String ?: gson.toJson(data)).toByteArray(), "application/json; charset=utf-8")
        } catch (e: Exception) {
            send(ex, gson.toJson(mapOf("code" to 500, "message" to e.toString())).toByteArray(), "application/json; charset=utf-8")
        }
    }

    /** The shared invite link: remembers the code for the caller's address until a new user signs in from there. */
    @Synchronized
    private fun invitePage(code: String?, address: String): ByteArray {
        val inviter = users.firstOrNull { it.uid == code }
        if (inviter != null) invitesByAddress[address] = inviter.uid
        val text = if (inviter == null) "邀请链接无效" else "好友邀请你一起看短剧，安装应用并用微信登录即可成为好友"
        return "<html><head><meta charset=\"utf-8\"></head><body><p>$text</p><p><a href=\"$base/app.apk\">下载应用</a></p></body></html>".toByteArray()
    }

    private fun parseQuery(query: String?, into: MutableMap<String, String>) {
        query?.split("&")?.filter { it.isNotEmpty() }?.forEach {
            into[URLDecoder.decode(it.substringBefore('='), "UTF-8")] = URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
        }
    }

    private fun send(ex: HttpExchange, body: ByteArray?, type: String) {
        ex.responseHeaders.add("Content-Type", type)
        if (body == null) ex.sendResponseHeaders(404, -1) else {
            ex.sendResponseHeaders(200, body.size.toLong())
            ex.responseBody.use { it.write(body) }
        }
        ex.close()
    }

    companion object {
        const val HISTORY = 1
        const val LIKE = 2
        const val FAVOR = 3
        const val COIN = 1
        const val CASH = 2
        const val RED_PACKET = 2
        const val WATCH_REPORT_SECONDS = 30
        const val WATCH_REWARD = 10
        const val PORT = 18080

        private var running: Backend? = null

        /** The backend on [port] (the app's setting api_base_url points at 18080), started on first use. */
        @JvmStatic
        @Synchronized
        fun start(port: Int = PORT): Backend = running ?: Backend(port).also { running = it }

        fun refuse(message: String, code: Int = 400): Nothing = throw Refusal(code, message)

        fun now(): String = time(System.currentTimeMillis())

        fun time(millis: Long): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(millis))

        fun dayOf(date: Date): String = SimpleDateFormat("yyyy-MM-dd").format(date)

        @JvmStatic
        fun main(args: Array<String>) {
            val backend = start(args.firstOrNull()?.toInt() ?: PORT)
            println("backend stand-in listening on ${backend.base}")
        }
    }
}
