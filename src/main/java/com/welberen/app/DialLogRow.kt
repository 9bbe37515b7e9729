/*
 * One dial log entry, where the duration is in seconds and the source defaults to A.
 */
package com.welberen.app

data class DialLogRow(
    val atMillis: Long,
    val number: String,
    val status: String,
    /** 通话时长（秒） */
    val durationSec: Int,
    /** 数据来源标记，默认 A */
    val source: String = "A",
)
