package com.zensatix.sdk.api.model.symfony;

import androidx.annotation.StringRes;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson model of an error reply. The message field is typed as the StringRes annotation, so it
 * cannot hold a plain JSON string.
 */
public class ErrorWrap implements Serializable {

    @SerializedName("code")
    protected int code;

    @SerializedName("message")
    protected StringRes message;


    public int getCode() {
        return code;
    }

    public StringRes getMessage() {
        return message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(StringRes message) {
        this.message = message;
    }
}
