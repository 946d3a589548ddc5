/*
 * Gson model of a response that holds only a message; success is judged from that message text.
 */
package com.zensatix.sdk.api.model.common;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WebServiceResponse implements Serializable
{
    private static final long serialVersionUID = 6840504095448200733L;

    @SerializedName("message")
    protected String message;

    public String getMessage() {
        return message;
    }

    public boolean isSuccessful() {
        // The match is exact and case-sensitive, so "success" or a null message gives false.
        return message != null && message.equals("Success");
    }

    public void setMessage(String message) {
        this.message = message;
    }

}
