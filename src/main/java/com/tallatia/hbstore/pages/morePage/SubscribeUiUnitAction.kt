/*
 * Parameterless action with an empty body, so calling it has no effect.
 */
package com.tallatia.hbstore.pages.morePage

private val SubscribeUiUnitAction: () -> Unit = {}
