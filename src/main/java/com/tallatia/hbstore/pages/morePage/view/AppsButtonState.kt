/*
 * The two states an apps button can show: installed or not installed.
 */
package com.tallatia.hbstore.pages.morePage.view

enum class AppsButtonState {
	NOT_INSTALLED, INSTALLED
}
