package com.welberen.app

/** 带用户可读说明的请求错误。 */
class ApiException(message: String) : Exception(message)
