/*
 * Wraps the WeChat OpenSDK for login. registerWxApi must run before the other members, because
 * wxapi is lateinit and reading it earlier throws. sendAuthRequest clears the pending token and
 * asks WeChat for user-info consent. pendingToken is a public slot that consumePendingToken hands
 * out once.
 */
package com.jalritor.loginmodule.util

import android.content.Context
import com.jalritor.loginmodule.R
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

object WechatLoginUtils {

    lateinit var wxapi: IWXAPI
    var pendingToken = ""

    fun isWechatInstalled(): Boolean {
        return wxapi.isWXAppInstalled
    }

    // Returns the pending token once and clears it.
    fun consumePendingToken(): String {
        if (pendingToken.isEmpty()) {
            return ""
        }
        val pendingToken = this.pendingToken
        this.pendingToken = ""
        return pendingToken
    }

    fun sendAuthRequest() {
        WechatLoginUtils.pendingToken = ""
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = "wechat_login_call"
        wxapi.sendReq(req)
    }

    fun registerWxApi(context: Context) {
        // The guard makes repeated calls keep the first instance.
        if (!this::wxapi.isInitialized) {
            wxapi = WXAPIFactory.createWXAPI(context, context.getString(R.string.wechat_app_id), false)
            wxapi.registerApp(context.getString(R.string.wechat_app_id))
        }
    }

}
