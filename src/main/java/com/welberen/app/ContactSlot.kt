/*
 * Contact entry mapped by Gson with a role, phone, slot (default 1) and business-card flag, where
 * missing fields take defaults.
 */
package com.welberen.app

import com.google.gson.annotations.SerializedName

data class ContactSlot(
    @SerializedName("role") val role: String = "",
    @SerializedName("phone") val phone: String = "",
    @SerializedName("slot") val slot: Int = 1,
    @SerializedName("use_business_card") val useBusinessCard: Boolean = false,
)
