/*
 * Retrofit interface that posts a batch of events for a named system. The systemName is
 * substituted into the URL path and the event set is sent as the request body.
 */
package com.quarelix.android.common.eventLogging.requests.interfaces;

import com.quarelix.android.common.eventLogging.requests.models.EventSetRequest;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface EventLoggingApi {

    @POST("/v1/systems/{systemName}/batchEvents/")
    public Call<ResponseBody> postEventBatch(@Path("systemName") String systemName, @Body EventSetRequest eventSet);

}
