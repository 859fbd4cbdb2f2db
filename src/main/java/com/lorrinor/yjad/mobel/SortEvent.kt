package com.lorrinor.yjad.mobel

//排序条件变化广播事件
data class SortEvent(var data:Int)
