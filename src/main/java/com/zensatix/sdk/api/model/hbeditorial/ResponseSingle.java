/*
 * A single-post payload: Gson fills the public post field and the widget_breaks list.
 */
package com.zensatix.sdk.api.model.hbeditorial;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Represent a single article and its widgets (optional)
 */
public class ResponseSingle {

    @SerializedName("post")
    public SingleArticle post;

    /**
     * There is no initializer here, unlike PostsResponse, so getWidgetBreaks() returns null rather
     * than an empty list when the key is absent.
     */
    @SerializedName("widget_breaks")
    protected ArrayList<WidgetBreaks> widgetBreaks;

    /**
     * @return the widgetBreaks
     */
    public ArrayList<WidgetBreaks> getWidgetBreaks() {
        return widgetBreaks;
    }

    public void setWidgetBreaks(ArrayList<WidgetBreaks> widgetBreaks) {
        this.widgetBreaks = widgetBreaks;
    }

}
