// Stand-in for the store's backend API: countries, the address book (with in-store pick-up service addresses),
// the default address, SF pick-up areas and points, and address search predictions.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Iterator;
import java.util.Locale;

public class AddressHandler {
    private final Store store;

    /** SF regions, districts and pick-up points: {regionId, districtId, id, code, name, address, hours}. */
    static final Object[][] SF_POINTS = {
            {1, 11, 801, "852TA", "Central Locker", "1 Queen's Road Central, Central", "09:00-21:00"},
            {1, 11, 802, "852TB", "Sheung Wan Station", "200 Connaught Road, Sheung Wan", "08:00-22:00"},
            {1, 12, 803, "852WA", "Wan Chai Service Point", "88 Hennessy Road, Wan Chai", "10:00-20:00"},
            {2, 21, 804, "852KA", "Mong Kok Locker", "700 Nathan Road, Mong Kok", "00:00-23:59"},
            {2, 22, 805, "852KB", "Tsim Sha Tsui Point", "30 Canton Road, Tsim Sha Tsui", "10:00-22:00"},
    };
    static final Object[][] SF_REGIONS = {{1, "Hong Kong Island"}, {2, "Kowloon"}};
    static final Object[][] SF_DISTRICTS = {{1, 11, "Central and Western"}, {1, 12, "Wan Chai"}, {2, 21, "Yau Tsim Mong"}, {2, 22, "Tsim Sha Tsui"}};

    /** In-store pick-up locations offered in the address book. */
    static final String[][] STORES = {
            {"901", "Flagship Store", "10 Example Street", "New York", "US", "10001", "11:00-20:00"},
            {"902", "Harbour Store", "5 Harbour Road", "Hong Kong", "HK", "", "11:00-21:00"},
    };

    public AddressHandler(Store store) {
        this.store = store;
    }

    public void register(StoreApiServer s) {
        s.on("GET", "api/v2/shop/countries", this::countries);
        s.on("GET", "api/v2/shop/addresses/all", this::all);
        s.on("GET", "api/v2/shop/addresses", this::all);
        s.on("POST", "api/v2/shop/addresses", this::create);
        s.on("PUT", "api/v2/shop/addresses/{id}", this::update);
        s.on("DELETE", "api/v2/shop/addresses/{id}", this::remove);
        s.on("PUT", "api/v2/shop/customers/{id}", this::setDefault);
        s.on("GET", "api/v2/shop/sf-areas", this::sfAreas);
        s.on("GET", "api/v2/shop/sf-points", this::sfPoints);
        s.on("GET", "api/v2/shop/service-addresses/{id}", this::serviceAddress);
        s.on("GET", "api/v2/shop/address-predictions", this::predictions);
        s.on("GET", "api/v2/shop/address-predictions/details", this::predictionDetails);
    }

    /** CountryResponse {items: [CountryModel {id, code, name, enabled, isFeatured, currency{code, name, symbol}, provinces}]}. */
    StoreApiServer.Reply countries(StoreApiServer.Request r) {
        JsonArray items = new JsonArray();
        for (Catalog.Country c : store.catalog.countries) {
            JsonObject o = new JsonObject();
            o.addProperty("id", c.id);
            o.addProperty("code", c.code);
            o.addProperty("name", c.name);
            o.addProperty("enabled", true);
            o.addProperty("isFeatured", c.isFeatured);
            JsonObject cur = new JsonObject();
            cur.addProperty("code", c.currency);
            cur.addProperty("name", c.currency);
            cur.addProperty("symbol", c.symbol);
            o.add("currency", cur);
            JsonArray provinces = new JsonArray();
            for (Catalog.Province p : c.provinces) {
                JsonObject po = new JsonObject();
                po.addProperty("id", p.id);
                po.addProperty("code", p.code);
                po.addProperty("name", p.name);
                po.addProperty("abbreviation", p.abbreviation);
                po.addProperty("enabled", true);
                provinces.add(po);
            }
            o.add("provinces", provinces);
            items.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("items", items);
        o.addProperty("total", items.size());
        return StoreApiServer.Reply.ok(o);
    }

    /** AddressBookListResponse {addresses, service_addresses}; a guest gets no addresses but the pick-up stores. */
    StoreApiServer.Reply all(StoreApiServer.Request r) {
        if (store.hasUnknownBearer(r)) return StoreApiServer.Reply.error(401, "JWT Token not found or invalid.");
        Store.Account a = store.account(r);
        JsonArray addresses = new JsonArray();
        JsonArray services = new JsonArray();
        if (a != null) for (JsonObject ad : a.addresses) {
            if (!"sf_express".equals(UserHandler.str(ad, "serviceAddressType"))) addresses.add(ad);
            else for (Object[] p : SF_POINTS) if ((Integer) p[2] == ad.get("serviceAddressId").getAsInt()) {
                JsonObject o = new JsonObject();
                o.add("address", ad);
                o.addProperty("isEligible", true);
                o.addProperty("serviceCode", (String) p[3]);
                o.addProperty("serviceName", (String) p[4]);
                o.addProperty("serviceAddr", (String) p[5]);
                o.addProperty("serviceTime", (String) p[6]);
                services.add(o);
            }
        }
        for (String[] s : STORES) services.add(serviceJson(s));
        JsonObject o = new JsonObject();
        o.add("addresses", addresses);
        o.add("service_addresses", services);
        return StoreApiServer.Reply.ok(o);
    }

    private JsonObject serviceJson(String[] s) {
        JsonObject ad = new JsonObject();
        ad.addProperty("id", Long.parseLong(s[0]));
        ad.addProperty("firstName", s[1]);
        ad.addProperty("lastName", "");
        ad.addProperty("company", s[1]);
        ad.addProperty("street", s[2]);
        ad.addProperty("city", s[3]);
        ad.addProperty("countryCode", s[4]);
        ad.addProperty("postcode", s[5]);
        ad.addProperty("serviceAddressId", Integer.parseInt(s[0]));
        ad.addProperty("serviceAddressType", "in_store_pick_up");
        ad.addProperty("isPickUpLocation", true);
        JsonObject o = new JsonObject();
        o.add("address", ad);
        o.addProperty("isEligible", true);
        o.addProperty("serviceAddr", s[2] + ", " + s[3]);
        o.addProperty("serviceCode", s[0]);
        o.addProperty("serviceName", s[1]);
        o.addProperty("serviceTime", s[6]);
        o.addProperty("map", store.url("media/map-" + s[0] + "-medium.png"));
        o.addProperty("mapLink", store.url("pages/shop_stores"));
        return o;
    }

    StoreApiServer.Reply serviceAddress(StoreApiServer.Request r) {
        for (String[] s : STORES) if (s[0].equals(r.param("id"))) return StoreApiServer.Reply.ok(serviceJson(s));
        for (Object[] p : SF_POINTS) if (String.valueOf(p[2]).equals(r.param("id"))) {
            JsonObject o = new JsonObject();
            o.addProperty("isEligible", true);
            o.addProperty("serviceCode", (String) p[3]);
            o.addProperty("serviceName", (String) p[4]);
            o.addProperty("serviceAddr", (String) p[5]);
            o.addProperty("serviceTime", (String) p[6]);
            return StoreApiServer.Reply.ok(o);
        }
        return StoreApiServer.Reply.error(404, "Service address not found.");
    }

    /** Checks the fields an address needs; null when it is complete. */
    private StoreApiServer.Reply validate(JsonObject b) {
        for (String f : new String[]{"firstName", "lastName", "street", "city", "countryCode"}) {
            if (!b.has(f) || b.get(f).isJsonNull() || b.get(f).getAsString().trim().isEmpty()) {
                return StoreApiServer.Reply.violation(f, "This value should not be blank.");
            }
        }
        if (store.catalog.country(b.get("countryCode").getAsString()) == null) {
            return StoreApiServer.Reply.violation("countryCode", "This country is not shipped to.");
        }
        return null;
    }

    private JsonObject clean(JsonObject b, long id) {
        JsonObject o = new JsonObject();
        for (String f : new String[]{"firstName", "lastName", "company", "street", "city", "postcode", "countryCode",
                "provinceCode", "provinceName", "phoneNumber", "email", "identificationName", "identificationNumber",
                "serviceAddressType"}) {
            JsonElement v = b.get(f);
            o.add(f, v == null ? com.google.gson.JsonNull.INSTANCE : v);
        }
        if (b.has("serviceAddressId") && !b.get("serviceAddressId").isJsonNull()) o.add("serviceAddressId", b.get("serviceAddressId"));
        o.addProperty("countryCode", o.get("countryCode").getAsString().toUpperCase(Locale.ROOT));
        o.addProperty("id", id);
        o.addProperty("isPickUpLocation", false);
        o.add("_links", Store.selfLink(store.url("api/v2/shop/addresses/" + id)));
        return o;
    }

    /** An SF Express address names its pick-up point: the point gives its street, city and company. */
    static void sfPoint(JsonObject b) {
        if (!"sf_express".equals(UserHandler.str(b, "serviceAddressType")) || !b.has("serviceAddressId")) return;
        for (Object[] p : SF_POINTS) {
            if ((Integer) p[2] != b.get("serviceAddressId").getAsInt()) continue;
            b.addProperty("street", (String) p[5]);
            b.addProperty("city", "Hong Kong");
            b.addProperty("company", p[3] + " " + p[4]);
        }
    }

    /** A pick-up address put on a cart: in-store is the store's own address; SF Express links its point's details. */
    static void serviceLinks(JsonObject ad, Store store) {
        String type = UserHandler.str(ad, "serviceAddressType");
        if (type == null || !ad.has("serviceAddressId") || ad.get("serviceAddressId").isJsonNull()) return;
        if (type.equals("in_store_pick_up")) ad.addProperty("id", ad.get("serviceAddressId").getAsLong());
        if (!type.equals("sf_express")) return;
        JsonObject links = new JsonObject();
        links.add("serviceAddressInfo", Store.selfLink(store.url("api/v2/shop/service-addresses/" + ad.get("serviceAddressId").getAsInt())).get("self"));
        ad.add("_links", links);
    }

    StoreApiServer.Reply create(StoreApiServer.Request r) {
        Store.Account a = store.account(r);
        if (a == null) return StoreApiServer.Reply.error(401, "JWT Token not found or invalid.");
        JsonObject b = r.json();
        sfPoint(b);
        StoreApiServer.Reply bad = validate(b);
        if (bad != null) return bad;
        JsonObject ad = clean(b, store.nextId());
        a.addresses.add(ad);
        if (a.defaultAddressId == null) a.defaultAddressId = ad.get("id").getAsLong();
        return StoreApiServer.Reply.json(201, ad);
    }

    StoreApiServer.Reply update(StoreApiServer.Request r) {
        Store.Account a = store.account(r);
        if (a == null) return StoreApiServer.Reply.error(401, "JWT Token not found or invalid.");
        long id = Long.parseLong(r.param("id"));
        for (int i = 0; i < a.addresses.size(); i++) {
            if (a.addresses.get(i).get("id").getAsLong() == id) {
                JsonObject merged = a.addresses.get(i).deepCopy();
                for (java.util.Map.Entry<String, JsonElement> e : r.json().entrySet()) merged.add(e.getKey(), e.getValue());
                StoreApiServer.Reply bad = validate(merged);
                if (bad != null) return bad;
                a.addresses.set(i, clean(merged, id));
                return StoreApiServer.Reply.ok(a.addresses.get(i));
            }
        }
        return StoreApiServer.Reply.error(404, "Address not found.");
    }

    StoreApiServer.Reply remove(StoreApiServer.Request r) {
        Store.Account a = store.account(r);
        if (a == null) return StoreApiServer.Reply.error(401, "JWT Token not found or invalid.");
        long id = Long.parseLong(r.param("id"));
        for (Iterator<JsonObject> it = a.addresses.iterator(); it.hasNext(); ) {
            if (it.next().get("id").getAsLong() == id) {
                it.remove();
                if (a.defaultAddressId != null && a.defaultAddressId == id) {
                    a.defaultAddressId = a.addresses.isEmpty() ? null : a.addresses.get(0).get("id").getAsLong();
                }
                return StoreApiServer.Reply.noContent();
            }
        }
        return StoreApiServer.Reply.error(404, "Address not found.");
    }

    /** DefaultAddressRequest {defaultAddress: id} to the customer; answers the Customer. */
    StoreApiServer.Reply setDefault(StoreApiServer.Request r) {
        Store.Account a = store.account(r);
        if (a == null) return StoreApiServer.Reply.error(401, "JWT Token not found or invalid.");
        JsonElement d = r.json().get("defaultAddress");
        if (d == null || d.isJsonNull()) return StoreApiServer.Reply.violation("defaultAddress", "This value should not be blank.");
        long id = d.isJsonObject() ? d.getAsJsonObject().get("id").getAsLong() : d.getAsLong();
        boolean found = false;
        for (JsonObject ad : a.addresses) if (ad.get("id").getAsLong() == id) found = true;
        if (!found) return StoreApiServer.Reply.violation("defaultAddress", "Address not found.");
        a.defaultAddressId = id;
        return StoreApiServer.Reply.ok(store.userJson(a).getAsJsonObject("customer"));
    }

    /** SFAreaResponse {regions: [{id, name, districts: [{id, name, regionId}]}]}. */
    StoreApiServer.Reply sfAreas(StoreApiServer.Request r) {
        JsonArray regions = new JsonArray();
        for (Object[] reg : SF_REGIONS) {
            JsonObject o = new JsonObject();
            o.addProperty("id", (Integer) reg[0]);
            o.addProperty("name", (String) reg[1]);
            JsonArray districts = new JsonArray();
            for (Object[] d : SF_DISTRICTS) {
                if (!d[0].equals(reg[0])) continue;
                JsonObject dj = new JsonObject();
                dj.addProperty("id", (Integer) d[1]);
                dj.addProperty("name", (String) d[2]);
                dj.addProperty("regionId", (Integer) d[0]);
                districts.add(dj);
            }
            o.add("districts", districts);
            regions.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("regions", regions);
        return StoreApiServer.Reply.ok(o);
    }

    /** SFPointResponse {points: [...]}, filtered by districtId or pointId. */
    StoreApiServer.Reply sfPoints(StoreApiServer.Request r) {
        int district = r.qInt("districtId", -1);
        int point = r.qInt("pointId", -1);
        JsonArray points = new JsonArray();
        for (Object[] p : SF_POINTS) {
            if (district >= 0 && (Integer) p[1] != district) continue;
            if (point >= 0 && (Integer) p[2] != point) continue;
            JsonObject o = new JsonObject();
            o.addProperty("id", (Integer) p[2]);
            o.addProperty("regionId", (Integer) p[0]);
            o.addProperty("districtId", (Integer) p[1]);
            o.addProperty("code", (String) p[3]);
            o.addProperty("name", (String) p[4]);
            o.addProperty("address", (String) p[5]);
            o.addProperty("serviceCode", (String) p[3]);
            o.addProperty("serviceName", (String) p[4]);
            o.addProperty("serviceAddr", (String) p[5]);
            o.addProperty("serviceTime", (String) p[6]);
            points.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("points", points);
        return StoreApiServer.Reply.ok(o);
    }

    static final String[][] STREETS = {
            {"p-1", "350 Fifth Avenue", "New York", "US-NY", "10118", "US"},
            {"p-2", "1 Market Street", "San Francisco", "US-CA", "94105", "US"},
            {"p-3", "100 Queen's Road Central", "Hong Kong", "", "", "HK"},
            {"p-4", "8 Finance Street", "Hong Kong", "", "", "HK"},
    };

    /** [AddressPredication {placeId, desc}] for the typed key within the country. */
    StoreApiServer.Reply predictions(StoreApiServer.Request r) {
        String key = r.q("key") == null ? "" : r.q("key").toLowerCase(Locale.ROOT);
        String country = r.q("countryCode");
        JsonArray a = new JsonArray();
        for (String[] s : STREETS) {
            if (country != null && !country.isEmpty() && !s[5].equalsIgnoreCase(country)) continue;
            String desc = s[1] + ", " + s[2];
            if (!key.isEmpty() && !desc.toLowerCase(Locale.ROOT).contains(key)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("placeId", s[0]);
            o.addProperty("desc", desc);
            a.add(o);
        }
        return StoreApiServer.Reply.ok(a);
    }

    StoreApiServer.Reply predictionDetails(StoreApiServer.Request r) {
        for (String[] s : STREETS) {
            if (s[0].equals(r.q("placeId"))) {
                JsonObject o = new JsonObject();
                o.addProperty("address", s[1]);
                o.addProperty("city", s[2]);
                Catalog.Province pr = null;
                for (Catalog.Province p : store.catalog.country(s[5]).provinces) if (p.code.equals(s[3])) pr = p;
                o.addProperty("province", pr == null ? "" : pr.name);
                o.addProperty("postcode", s[4]);
                return StoreApiServer.Reply.ok(o);
            }
        }
        return StoreApiServer.Reply.error(404, "Place not found.");
    }
}
