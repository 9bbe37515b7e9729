package com.welberen.app

import com.google.gson.annotations.SerializedName

/**
 * 意向名单配置。
 * - 每个号码最多外呼 [maxTotalCalls] 次（常用 1）
 * - 同一号码至少间隔 [minIntervalDays] 天后才可再次外呼（可配置）
 */
data class ConsentList(
    @SerializedName("max_total_calls") val maxTotalCalls: Int = 1,
    /** 至少间隔天数；0 表示仅受 [maxTotalCalls] 限制、不按天间隔 */
    @SerializedName("min_interval_days") val minIntervalDays: Int = 7,
    @SerializedName("contacts") val contacts: List<ConsentContactDto>? = null,
)
