/*
 * Gson response to a rules query; its Any-typed list makes Gson produce maps and primitives.
 */
package com.calmerel.fghfghdfghdfghdfghdf.gdghdghdghdfg.cloud.bean

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class QueryNotificationRulesRes(
    val list: ArrayList<Any>,
    @SerializedName("machine_no")
    val machineNo: String
)
