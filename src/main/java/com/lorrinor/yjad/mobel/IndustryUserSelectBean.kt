package com.lorrinor.yjad.mobel

/**
 * Describe:
 *      行业选中
 * */
class IndustryUserSelectBean(var industryParent: String, var industryChild: String, var parentId: String, var childId: String)
