package com.quarelix.android.popbee.widget

import java.io.Serializable

/**
 * The common base of the entries a widget feed holds (articles, shopping items).
 */
open class WidgetEnumType : Serializable
