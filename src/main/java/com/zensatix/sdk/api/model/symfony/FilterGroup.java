/*
 * Map from string keys to FilterPart, so Gson can read a JSON object of facets straight into it.
 */
package com.zensatix.sdk.api.model.symfony;

import java.io.Serializable;
import java.util.HashMap;

public class FilterGroup extends HashMap<String, FilterPart> implements Serializable {

    private static final long serialVersionUID = -6697219902680684615L;

}
