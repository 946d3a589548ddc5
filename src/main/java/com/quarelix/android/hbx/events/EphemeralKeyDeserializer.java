/*
 * Gson deserializer for IntegrationData that looks only at the first member of the incoming JSON
 * object. It converts that member's value according to its key (liveMode, clientSecret,
 * publishableKey, ephemeralKey, token or clientId), then returns a new IntegrationData from the
 * no-argument constructor whatever the key was.
 */
package com.quarelix.android.hbx.events;

import com.quarelix.android.hbx.revamp.cart.IntegrationData;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.Map;

public class EphemeralKeyDeserializer implements JsonDeserializer<IntegrationData> {

    @Override
    public IntegrationData deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        // An empty object makes next() throw NoSuchElementException, and a non-object input makes
        // getAsJsonObject throw IllegalStateException.
        @SuppressWarnings("unchecked")
        Map.Entry<String, JsonElement> integrationElement = (Map.Entry<String, JsonElement>) json.getAsJsonObject().entrySet().iterator().next();

        if (integrationElement == null) {
            return null;
        }

        // A value of the wrong JSON kind for its key, such as an object under liveMode, makes the
        // conversion throw.
        if (integrationElement.getKey().equals("liveMode")) {
            integrationElement.getValue().getAsBoolean();

        }
        if (integrationElement.getKey().equals("clientSecret")) {
            integrationElement.getValue().getAsString();

        }

        if (integrationElement.getKey().equals("publishableKey")) {
            integrationElement.getValue().getAsString();

        }

        JsonObject jsonObject = new JsonObject();
        if (integrationElement.getKey().equals("ephemeralKey")) {
            JsonObject ephemeralKey = integrationElement.getValue().getAsJsonObject();

        }
        if (integrationElement.getKey().equals("token")) {
            integrationElement.getValue().getAsString();

        }

        if (integrationElement.getKey().equals("clientId")) {
            integrationElement.getValue().getAsString();

        }


        return new IntegrationData();
    }
}
