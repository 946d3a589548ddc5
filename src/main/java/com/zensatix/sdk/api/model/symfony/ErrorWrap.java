package com.zensatix.sdk.api.model.symfony;


import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson model of an error reply: a code and the message to show.
 */
public class ErrorWrap implements Serializable {

    @SerializedName("code")
    protected int code;

    @SerializedName("message")
    protected String message;


    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
