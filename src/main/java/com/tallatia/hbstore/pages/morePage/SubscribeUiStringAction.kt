/*
 * Action that takes a string and does nothing with it.
 */
package com.tallatia.hbstore.pages.morePage

private val SubscribeUiStringAction: (String) -> Unit = {}
