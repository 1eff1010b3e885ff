/*
 * Gson response to a notification list query, carrying the WGPNotification items, machine_no and
 * remain_num.
 */
package com.calmerel.fghfghdfghdfghdfghdf.gdghdghdghdfg.cloud.bean

import com.calmerel.fghfghdfghdfghdfghdf.bean.WGPNotification
import com.google.gson.annotations.SerializedName

import java.util.ArrayList

/**
 * Gson can still leave these non-null fields null when their keys are missing.
 */
data class QueryNotificationListRes(
    val list: ArrayList<WGPNotification>,
    @SerializedName("machine_no")
    val machineNo: String,
    @SerializedName("remain_num")
    val remainNum: Int
)
