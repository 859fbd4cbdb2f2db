package com.lorrinor.yjad.mobel

/**
 * Describe:
 * @param isclock 状态
 * @param title 标题
 * */
data class NumberHorBean(var isclock: Boolean, var title: String, var value: String) {
    /**
     * value is left out of the text, unlike the generated data class toString.
     */
    override fun toString(): String {
        return "NumberHorBean(isclock=$isclock, title='$title')"
    }

}
