package com.jalritor.loginmodule.config

import java.io.Serializable

/**
 * 配置类，用于指定显示的默认页面
 */
data class UnifiedModuleConfig(
    var displayType: DisplayType? = DisplayType.SignUp,      // 默认显示注册页面
    val loginUrl: String? = null,        // 登录URL (可选)
    val registerUrl: String? = null,     // 注册URL (可选)
    val checkWeChatAppUrl: String? = null// 检查WeChat APP的URL (可选)
) : Serializable
