/*
 * Call statistics for one day, where the first and last timestamps may be null.
 */
package com.welberen.app

data class DaySummary(
    val date: String,
    val dialCount: Int,
    val callbackCount: Int,
    val effectiveCount: Int,
    val talkSeconds: Int,
    val voiceSeconds: Int,
    val firstAt: Long?,
    val lastAt: Long?,
)
