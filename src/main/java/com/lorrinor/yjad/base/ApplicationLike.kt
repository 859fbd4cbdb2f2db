package com.lorrinor.yjad.base

import com.tencent.tinker.loader.app.TinkerApplication

/**
 * Tinker 入口：运行时由 TinkerLoader 加载真正的 MyApplication，flags 为 7
 */
public class ApplicationLike : TinkerApplication(7,
        "com.lorrinor.yjad.base.MyApplication",
        "com.tencent.tinker.loader.TinkerLoader", false)
