/*
 * Gson request body for unbinding a push token, with the bind request's fields minus push_channel.
 */
package com.calmerel.fghfghdfghdfghdfghdf.gdghdghdghdfg.cloud.bean

import com.google.gson.annotations.SerializedName

data class UnbindTokenReq(
    @SerializedName("push_token")
    val pushToken: String?,
    @SerializedName("wsid")
    val wsId: Long?,
    @SerializedName("client_sign")
    val clientSign: String?,
    val pid: Int?,
)
