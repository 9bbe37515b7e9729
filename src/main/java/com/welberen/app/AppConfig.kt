package com.welberen.app

import com.google.gson.annotations.SerializedName

/** 云端下发的设备配置。 */
data class AppConfig(
    val serial: String = "",
    @SerializedName("identity_code") val identityCode: String? = null,
    @SerializedName("max_cards") val maxCards: Int = 0,
    @SerializedName("daily_dial_limit") val dailyDialLimit: Int = 0,
    @SerializedName("dial_time_start") val dialTimeStart: String = "09:00:00",
    @SerializedName("dial_time_end") val dialTimeEnd: String = "18:00:00",
    @SerializedName("expires_at") val expiresAt: String? = null,
    @SerializedName("remaining_days") val remainingDays: Int? = null,
    val numbers: List<ContactSlot>? = null,
    val notices: List<AppNotice>? = null,
    @SerializedName("short_ring_enabled") val shortRingEnabled: Boolean = false,
    @SerializedName("consent_list") val consentList: ConsentList? = null,
)
