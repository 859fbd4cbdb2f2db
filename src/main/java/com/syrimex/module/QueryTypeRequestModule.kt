package com.syrimex.module

/**
 *  请求参数：flag 查询类型标识
 */
data class QueryTypeRequestModule(var flag: Int)
