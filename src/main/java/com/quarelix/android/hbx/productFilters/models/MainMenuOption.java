/*
 * Key and value string pair, built through the inherited map entry constructor.
 */
package com.quarelix.android.hbx.productFilters.models;

import java.util.AbstractMap;

public class MainMenuOption extends AbstractMap.SimpleEntry<String, String> {
    public MainMenuOption(String key, String value) {
        super(key, value);
    }
}
