/*
 * Gson response to a token unbind, carrying only machine_no.
 */
package com.calmerel.fghfghdfghdfghdfghdf.gdghdghdghdfg.cloud.bean

import com.google.gson.annotations.SerializedName

data class UnbindTokenRes(
    @SerializedName("machine_no")
    val machineNo: String
)
