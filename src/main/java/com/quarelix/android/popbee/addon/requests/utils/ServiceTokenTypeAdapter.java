/*
 * Converts a ServiceToken to and from a one-key JSON object, in which the key names the service
 * and the value holds the token. read walks the object's pairs and sets the type and the token on
 * a new ServiceToken. write emits the key that matches the type. A token that is read and then
 * written again therefore keeps its key.
 */
package com.quarelix.android.popbee.addon.requests.utils;

import com.quarelix.android.popbee.addon.requests.models.ServiceToken;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class ServiceTokenTypeAdapter extends TypeAdapter<ServiceToken> {

    @Override
    public ServiceToken read(JsonReader in) throws IOException {
        ServiceToken serviceToken = new ServiceToken();
        in.beginObject();
        while (in.hasNext()) {
            String name = in.nextName();
            // Every value is read as a string before its key is checked, so values under unknown
            // keys are consumed too. A value that is not a string or a number throws.
            String tokenValue = in.nextString();
            // If both keys are present, the later one in the JSON overwrites the earlier one. If
            // neither is present, the ServiceToken is returned without a type or a token set.
            if ("facebookAccessToken".equals(name)) {
                serviceToken.setServiceType(ServiceToken.ServiceType.FACEBOOK);
                serviceToken.setToken(tokenValue);
            } else if ("googleIdToken".equals(name)) {
                serviceToken.setServiceType(ServiceToken.ServiceType.GOOGLE);
                serviceToken.setToken(tokenValue);
            }
        }
        in.endObject();
        return serviceToken;
    }

    @Override
    public void write(JsonWriter out, ServiceToken value) throws IOException {
        out.beginObject();
        // A null value is written as an empty object, {}. Reading {} back gives a ServiceToken
        // with nothing set.
        if (value != null) {
            switch (value.getServiceType()) {
                case FACEBOOK: {
                    out.name("facebookAccessToken").value(value.getToken());
                    break;
                }
                case GOOGLE: {
                    out.name("googleIdToken").value(value.getToken());
                    break;
                }
                default:
                    break;
            }
        }
        out.endObject();
    }
}
