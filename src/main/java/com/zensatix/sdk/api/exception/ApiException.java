package com.zensatix.sdk.api.exception;

import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import org.apache.commons.io.IOUtils;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Wraps API failures and keeps the HTTP response, when one exists, so callers can parse the error
 * body.
 */
public class ApiException extends Exception {

	private static final String logTag = ApiException.class.getSimpleName();
    Response response;

	public ApiException() {
		super();
    }

	public ApiException(String message) {
		super(message);
	}

    public ApiException(String message, Throwable cause) {
        super(message, cause);
    }

	public ApiException(RetrofitError retrofitError) {
		super(retrofitError);
        // Null when the failure had no HTTP response, for example a network error; getBodyAs then
        // returns null.
        response = retrofitError.getResponse();
	}

    /*
     * Parses the error response body into the given class;
     * returns null if there is no body or it cannot be read or parsed.
     * */
    public Object getBodyAs(Class bodyClass) {
        Gson gson = new Gson();

        if (response == null || response.getBody() == null) {
            Log.d(logTag, "response is null");
            return null;
        }

        // get the response body as a string for logging if anything goes wrong
        String responseBody = null;
        try {
            // Reading consumes the body stream, so a second getBodyAs call on the same response
            // may not see the body again.
            responseBody = IOUtils.toString(response.getBody().in(), "UTF-8");
        } catch (IOException e) {
            Log.e(logTag, "failed to read response body", e);
            return null;
        }

        // Try and parse the json
        try {
            return gson.fromJson(responseBody, bodyClass);
        } catch (JsonSyntaxException e) {
            // The raw body is logged to the crash report so the unparseable payload can be
            // inspected with the exception.
            Crashlytics.log(Log.ERROR, logTag, String.format("failed to parse error response; responseBody=\n%s", responseBody));
            Crashlytics.logException(e);
        }

        return null;
    }

    public Response getResponse() {
        return response;
    }

    public void setResponse(Response response) {
        this.response = response;
    }
}
