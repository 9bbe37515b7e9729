package com.welberen.app

import com.google.gson.annotations.SerializedName

/** 配置中下发的通知。 */
data class AppNotice(
    val title: String = "",
    val body: String = "",
    @SerializedName("published_at") val publishedAt: String? = null,
)
