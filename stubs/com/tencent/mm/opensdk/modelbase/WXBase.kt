/* Stand-in for the WeChat SDK's request and answer bases (the SDK only talks to the WeChat app, which can't run here). */
package com.tencent.mm.opensdk.modelbase

abstract class BaseReq {
    @JvmField var transaction: String? = null
}

abstract class BaseResp {
    @JvmField var errCode: Int = 0
    @JvmField var errStr: String? = null

    object ErrCode {
        const val ERR_OK = 0
        const val ERR_USER_CANCEL = -2
        const val ERR_AUTH_DENIED = -4
    }
}
