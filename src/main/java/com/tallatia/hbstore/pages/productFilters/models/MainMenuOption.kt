/*
 * A String key/value pair built on AbstractMap.SimpleEntry, so equality and hashing follow the
 * Map.Entry rules for key and value.
 */
package com.tallatia.hbstore.pages.productFilters.models

import java.util.AbstractMap

class MainMenuOption(key: String, value: String): AbstractMap.SimpleEntry<String, String>(key, value)
