/*
 * Extension functions that read, save and apply a string dark-mode setting. Saving applies the
 * theme immediately and then persists it in the background. Observing hands each stored value to a
 * callback on the main thread.
 */
package com.quarelix.android.hbx.utils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 观察暗黑模式变化
 */
fun UserPreferencesRepository.checkDarkMode(
    callback: (String) -> Unit
) {
    GlobalScope.launch {
        // collectLatest cancels a callback that has not finished once a newer mode arrives.
        getDarkMode().collectLatest { mode ->
            withContext(Dispatchers.Main) {
                callback(mode)
            }
        }
    }
}
/**
 * 判断是否为暗黑模式
 */
fun String.isDarkMode(): Boolean {
    // Only the exact, case-sensitive value "dark" counts as dark mode.
    return "dark" == this
}

/**
 * 保存暗黑模式
 */
fun UserPreferencesRepository.saveDarkMode(mode: String) {
    // 立即更新UI
    ThemeHelper.applyTheme(mode)

    // 然后在后台保存
    GlobalScope.launch {
        setDarkMode(mode)
    }
}
/**
 *  监听并更新暗黑模式
 */
fun UserPreferencesRepository.updateDarkMode(){
    checkDarkMode { mode ->
        ThemeHelper.applyTheme(mode)
    }
}
