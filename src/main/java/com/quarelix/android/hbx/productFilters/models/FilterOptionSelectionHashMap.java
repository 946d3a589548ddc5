/*
 * Map from a string key to the list of filter selections made under it, serializable as one
 * object.
 */
package com.quarelix.android.hbx.productFilters.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class FilterOptionSelectionHashMap extends HashMap<String, ArrayList<FilterOptionSelection>> implements Serializable {
    private static final long serialVersionUID = 7944746292141790440L;
}
