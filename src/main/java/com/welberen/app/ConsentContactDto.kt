package com.welberen.app

import com.google.gson.annotations.SerializedName

/** 知情同意联系人。 */
data class ConsentContactDto(
    val phone: String = "",
    @SerializedName("max_total_calls") val maxTotalCalls: Int = 0,
)
