/*
 * Gson response to a token bind, carrying only machine_no.
 */
package com.calmerel.fghfghdfghdfghdfghdf.gdghdghdghdfg.cloud.bean

import com.google.gson.annotations.SerializedName

data class BindTokenRes(
    @SerializedName("machine_no")
    val machineNo: String
)
