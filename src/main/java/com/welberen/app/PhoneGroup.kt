/*
 * Holds a named list of number strings along with its total, progress counter, status text and
 * origin.
 */
package com.welberen.app

data class PhoneGroup(
    val id: Int,
    var name: String,
    var total: Int,
    var progress: Int = 0, // Số đã index xong
    var status: String = "idle",
    val createdAt: String = "",
    val source: String = "",
    val numbers: List<String> = ArrayList()
)
