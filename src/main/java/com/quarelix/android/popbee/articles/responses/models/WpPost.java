/*
 * Gson model of a post in the JSON shape of the WordPress REST API. Scalar fields map directly,
 * while title, content, excerpt and guid each arrive as a nested object. Links are grouped by
 * relation name.
 */
package com.quarelix.android.popbee.articles.responses.models;

import com.quarelix.android.popbee.widget.WidgetEnumType;
import com.google.gson.annotations.SerializedName;
import com.zensatix.sdk.api.model.common.BaseLink;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class WpPost extends WidgetEnumType implements Serializable
{
    private static final long serialVersionUID = -1887451738418372010L;

    /**
     * Either the "id" key or the "ID" key fills this field. If neither is present, it stays 0.
     */
    @SerializedName(value = "id", alternate = "ID")
    protected long id;

    // Post type
    @SerializedName("type")
    protected String post;

    @SerializedName("status")
    protected String status;

    @SerializedName("title")
    protected WpPostEmbed title;

    @SerializedName("content")
    protected WpPostEmbed content;

    @SerializedName("link")
    protected String link;

    @SerializedName("template")
    protected String template;

    @SerializedName("format")
    protected String format;

    @SerializedName("excerpt")
    protected WpPostEmbed excerpt;

    @SerializedName("guid")
    protected WpPostEmbed guid;

    @SerializedName("slug")
    protected String slug;

    @SerializedName("comment_status")
    protected String commentStatus;

    @SerializedName("ping_status")
    protected String pingStatus;

    /**
     * Filled from date_gmt, so the value is UTC. Parsing the date uses the date format configured
     * on the Gson instance.
     */
    @SerializedName("date_gmt")
    protected Date date;

    @SerializedName("modified_gmt")
    protected Date modified;

    /**
     * Maps each relation name to its list of links. Because the map starts out empty, a response
     * that has no _links key leaves an empty map rather than null.
     */
    @SerializedName("_links")
    protected HashMap<String, ArrayList<BaseLink>> links = new HashMap<>();
}
