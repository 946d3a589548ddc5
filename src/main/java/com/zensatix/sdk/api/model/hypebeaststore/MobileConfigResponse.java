/*
 * Exposes the parsed config under other names: getConfigData returns this same object, and the
 * other two getters forward to the ConfigData getters for the host and the description template.
 */
package com.zensatix.sdk.api.model.hypebeaststore;

import com.zensatix.sdk.api.model.hypebeaststore.config.ConfigData;

import java.io.Serializable;

/**
 * The mobile config API object
 * 
 */
public class MobileConfigResponse extends ConfigData implements Serializable {

    public ConfigData getConfigData() {
        return this;
    }

    public String getDomain() {
        return getHost();
    }

    public String getProductDescriptionTemplateHtml() {
        return getProductDescriptionHtmlTemplate();
    }
}
