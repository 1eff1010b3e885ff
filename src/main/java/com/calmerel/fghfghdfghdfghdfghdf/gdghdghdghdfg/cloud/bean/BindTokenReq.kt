/*
 * Gson request body for binding a push token, mapping its properties to snake_case JSON keys.
 */
package com.calmerel.fghfghdfghdfghdfghdf.gdghdghdghdfg.cloud.bean

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable.
 */
data class BindTokenReq(
    @SerializedName("push_token")
    val pushToken: String?,
    @SerializedName("wsid")
    val wsId: Long?,
    @SerializedName("client_sign")
    val clientSign: String?,
    val pid: Int?,
    @SerializedName("push_channel")
    val pushChannel: Int?
)
