package com.zensatix.sdk.api.model.hbeditorial;

import com.quarelix.android.zensatix.regions.RegionOption;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Foundation maps channel keys to the mobile config of each language version
 */
public class Foundation extends HashMap<String, HBMobileConfig> implements Serializable {

    /**
     * Keep fixed so serialized maps stay readable.
     */
    private static final long serialVersionUID = 4778293271751464196L;

    /**
     * Returns the article language by passing the blog identifier
     *
     * @param blogId - blog identifier
     * @return - language
     */
    public String getArticleLanguage(int blogId) {
        // Scans every entry, so the cost is linear in the number of channels; if several configs
        // share a blog id, which key wins depends on HashMap order.
        for (Map.Entry<String, HBMobileConfig> entry : this.entrySet()) {
            String key = entry.getKey();
            HBMobileConfig mobileConfig = entry.getValue();

            // A null config value would throw here.
            if (mobileConfig.blogId == blogId) {
                return key;
            }
        }

        // Null when no channel has the blog id.
        return null;
    }

    /**
     * Returns the HBMobileConfig object for a specific channel key
     *
     * @param key - channel key
     * @return - HBMobileConfig
     */
    public HBMobileConfig getChannelByKey(String key) {
        // Null when the key is absent.
        return this.get(key);
    }

    /**
     * Returns the global/English channel
     *
     * @return - global/English channel
     */
    public HBMobileConfig getGlobalChannel() {
        // Null if no "en" entry was stored.
        return this.get("en");
    }

    /**
     * Returns the locale code for a blog Id
     *
     * @param blogId - blog identifier
     * @return - locale
     */
    public String getLocaleCodeByBlogId(int blogId) {
        // Same linear scan as getArticleLanguage; returns the locale of the first match in map
        // order.
        for (HBMobileConfig mobileConfig : this.values()) {
            if (mobileConfig.blogId == blogId) {
                return mobileConfig.locale;
            }
        }

        return null;
    }

    /**
     * Returns the mobile config object by region
     *
     * @param regionOption - region option
     * @return -  HBMobileConfig
     */
    public HBMobileConfig getMobileConfigByRegion(RegionOption regionOption) {
        // A null regionOption throws here.
        String key = regionOption.getKey();

        // Taiwan uses the Traditional Chinese channel
        if (key.equals(RegionOption.Taiwan.getKey())) {
            key = RegionOption.TraditionalChinese.getKey();
        }

        // Checked explicitly so unknown region keys fall back to the "en" channel instead of
        // returning null.
        if (this.containsKey(key)) {
            return this.get(key);
        }

        // Fall back to the global channel
        return this.get("en");
    }

    /**
     * Set the HBMobileConfig object for a specific channel key.
     *
     * @param channelKey - channel key
     * @param config     - HBMobileConfig object
     */
    public void setChannelByKey(String channelKey, HBMobileConfig config) {
        this.put(channelKey, config);
    }

    /**
     * Set the HBMobileConfig object for the Chinese channel.
     *
     * @param config - HBMobileConfig object
     */
    public void setChinaChannel(HBMobileConfig config) {
        // The channel keys used by these setters must match RegionOption keys for
        // getMobileConfigByRegion to find them.
        this.put("cns", config);
    }

    /**
     * Set the HBMobileConfig object for the French channel.
     *
     * @param config - HBMobileConfig object
     */
    public void setFranceChannel(HBMobileConfig config) {
        this.put("fr", config);
    }

    /**
     * Set the HBMobileConfig object for the Global/English channel.
     *
     * @param config - HBMobileConfig object
     */
    public void setGlobalChannel(HBMobileConfig config) {
        this.put("en", config);
    }

    /**
     * Set the HBMobileConfig object for the Hong Kong Channel
     *
     * @param config - HBMobileConfig object
     */
    public void setHongKongChanel(HBMobileConfig config) {
        // Stored under "cnt", the same key the Taiwan region is redirected to only if
        // TraditionalChinese's key is "cnt".
        this.put("cnt", config);
    }

    /**
     * Set the HBMobileConfig object for the Japanese channel.
     *
     * @param config - HBMobileConfig object
     */
    public void setJapanChannel(HBMobileConfig config) {
        this.put("ja", config);
    }

    /**
     * Set the HBMobileConfig object for the Korean channel.
     *
     * @param config - HBMobileConfig object
     */
    public void setKoreaChannel(HBMobileConfig config) {
        this.put("kr", config);
    }

    /**
     * Set the HBMobileConfig object for the Taiwanese channel.
     *
     * @param config - HBMobileConfig object
     */
    public void setTaiwanChannel(HBMobileConfig config) {
        // Taiwan lookups in getMobileConfigByRegion are redirected to the TraditionalChinese key,
        // so this entry is only reached through getChannelByKey or the blog-id scans.
        this.put("tw", config);
    }
}
