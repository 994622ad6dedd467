/*
 * Gson-mapped envelope around every server response, holding a data payload, an integer status
 * code and a message. isSuccess() judges success from the code alone (0 means success), and
 * getErrorCode turns the code into the AdErrorCode that callers report.
 */
package com.snail.net.http.entity

import app.main.events.LiveDataEventBus
import network.rx.AdErrorCode
import com.google.gson.annotations.SerializedName

/**
 * A code of -1, the constructor default, maps to PARSE_ERROR in getErrorCode.
 */
data class BaseHttpResult<T>(
    @SerializedName("data")
    var data: T?,
    @SerializedName("code")
    var code: Int = -1,
    @SerializedName("message")
    var msg: String?
) {
    @JvmField
    var isSuccess = false

    /**
    *  当前请求结果是否成功，包括请求成功，且返回数据正常
    */
    fun isSuccess(): Boolean {
        return code == 0
    }

    fun setSuccess(isSuccess: Boolean) {
        this.isSuccess = isSuccess
    }

    /**
     * Codes not listed, including 0, map to SUCCESS; two codes share a result, so 20018 and 20009
     * both give ERROR_PWD.
     */
    fun getErrorCode(): AdErrorCode {
        return when (code) {
            -1 -> AdErrorCode.PARSE_ERROR//解析异常
            20001 -> AdErrorCode.ERROR_PARAM //参数错误
            20011 -> AdErrorCode.EMAIL_HAS_BIND//邮箱已被绑定
            20010 -> AdErrorCode.EMAIL_NOR_EXIST//邮箱不存在
            20008 -> AdErrorCode.USER_EXPIRES//账号过期
            20009 -> AdErrorCode.ERROR_PWD//密码错误
            20013 -> AdErrorCode.TOKEN_INVALID//无效token
            20018 -> AdErrorCode.ERROR_PWD
            20020 -> AdErrorCode.READY_BIND_EMAIL //邮箱待绑定
            20022 -> AdErrorCode.LIMIT_DEVICE //超过设备数
            20026-> AdErrorCode.INVALIED_EMAIL //无效邮箱
            20029 -> AdErrorCode.DEVICE_OFFLINE //设备下线
            20004 -> AdErrorCode.FORCE_UPDATE//强制升级
            20030 -> AdErrorCode.MAX_CONN//最大连接数
            20040 -> AdErrorCode.NO_SERVER//无可用服务器服务
            // This is the only case with a side effect: each call posts event 4 with an empty
            // payload, so calling getErrorCode twice on the same result posts twice.
            20070 -> {
                LiveDataEventBus.postValue(4, Any())
                AdErrorCode.SERVER_LIMIT //达到服务器数量上限
            }
            else -> AdErrorCode.SUCCESS
        }
    }

}
