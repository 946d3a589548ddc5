// Stand-in for the store's backend API: product lists computed from the catalogue (filter by brand, category,
// size, colour, price and sale; sort; paginate), product detail and shipments, search and its suggestions, brands,
// trending brands, products by id, page-by-type, size recommendation and the size guide page.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class ProductHandler {
    static final int DEFAULT_LIMIT = 24;
    /** Sorting codes with their names. */
    static final String[][] SORTS = {{"latest", "Latest"}, {"price_asc", "Price: Low to High"}, {"price_desc", "Price: High to Low"}, {"name", "Name"}};
    /** Price ranges in dollars. */
    static final int[][] PRICE_RANGES = {{0, 100}, {100, 200}, {200, 500}, {500, 0}};
    private final Store store;

    public ProductHandler(Store store) {
        this.store = store;
    }

    public void register(StoreApiServer s) {
        s.on("GET", "api/v2/shop/catalog/{kind}", this::list);
        s.on("GET", "api/v2/shop/catalog/{kind}/{code}", this::list);
        s.on("GET", "api/v2/shop/search", this::list);
        s.on("GET", "api/v2/shop/search/suggestions", this::suggestions);
        s.on("GET", "api/v2/shop/products/{slug}", this::detail);
        s.on("GET", "api/v2/shop/products/{slug}/shipments", this::shipments);
        s.on("GET", "api/v2/shop/brands", this::brands);
        s.on("GET", "api/v2/shop/brands/trending", this::trending);
        s.on("GET", "products", this::byIds);
        s.on("POST", "products/list", this::byIdsPost);
        s.on("GET", "products/{id}", this::detail);
        s.on("POST", "products/{id}/size-recommendation", this::sizeRecommendation);
        s.on("POST", "api/v2/products/{id}/size-recommendation", this::sizeRecommendation);
        s.on("GET", "size-guide/{slug}", this::sizeGuide);
    }

    /** The last value of a query parameter (a value given in the URL itself is overridden by a later one). */
    static String last(StoreApiServer.Request r, String name) {
        List<String> v = r.qAll(name);
        for (int i = v.size() - 1; i >= 0; i--) if (!v.get(i).isEmpty()) return v.get(i);
        return null;
    }

    static List<String> values(StoreApiServer.Request r, String name) {
        List<String> out = new ArrayList<>();
        for (String key : new String[]{name + "[]", name}) {
            for (String v : r.qAll(key)) {
                for (String part : v.split(",")) if (!part.trim().isEmpty()) out.add(part.trim());
            }
        }
        return out;
    }

    /** The price ranges asked for (price[] and selectedPriceRange[]), each whole: the slider's ">from,<to" holds a comma. */
    static List<String> prices(StoreApiServer.Request r) {
        List<String> out = new ArrayList<>();
        for (String key : new String[]{"price[]", "price", "selectedPriceRange[]", "selectedPriceRange"}) {
            for (String v : r.qAll(key)) if (!v.trim().isEmpty()) out.add(v.trim());
        }
        return out;
    }

    /** The base set of a list URL: its kind and code, the store and the search text. */
    List<Catalog.Product> base(StoreApiServer.Request r) {
        String kind = r.param("kind") == null ? "search" : r.param("kind");
        String code = r.param("code");
        String storeCode = last(r, "sections[store]");
        if ("stores".equals(kind)) storeCode = code;
        String q = last(r, "q");
        List<Catalog.Product> out = new ArrayList<>();
        for (Catalog.Product p : store.catalog.products) {
            if (storeCode != null && !p.stores.contains(storeCode)) continue;
            if ("brands".equals(kind) && !p.brand.equals(code)) continue;
            if ("categories".equals(kind) && !p.categories.contains(code)) continue;
            if ("sale".equals(kind) && !p.onSale()) continue;
            if (q != null && !matches(p, q)) continue;
            out.add(p);
        }
        return out;
    }

    boolean matches(Catalog.Product p, String q) {
        Catalog.Brand b = store.catalog.brand(p.brand);
        StringBuilder text = new StringBuilder(p.name + " " + p.description + " " + p.color + " " + p.sku + " " + (b == null ? "" : b.name));
        for (String c : p.categories) {
            Catalog.Category cat = store.catalog.category(c);
            if (cat != null) text.append(' ').append(cat.name);
        }
        String t = text.toString().toLowerCase(Locale.ROOT);
        for (String term : q.toLowerCase(Locale.ROOT).trim().split("\\s+")) {
            if (!term.isEmpty() && !t.contains(term)) return false;
        }
        return true;
    }

    /** The filters of the query: brands[], categories[], size[], color[], price[] ("from-to" dollars), discounts[]. */
    List<Catalog.Product> filter(List<Catalog.Product> in, StoreApiServer.Request r, String except) {
        List<String> brands = values(r, "brands");
        List<String> cats = values(r, "categories");
        List<String> sizes = values(r, "size");
        List<String> colors = values(r, "color");
        List<String> prices = prices(r);
        List<String> discounts = values(r, "discounts");
        List<Catalog.Product> out = new ArrayList<>();
        for (Catalog.Product p : in) {
            if (!"brands".equals(except) && !brands.isEmpty() && !brands.contains(p.brand)) continue;
            if (!"categories".equals(except) && !cats.isEmpty() && !intersects(cats, p.categories)) continue;
            if (!"size".equals(except) && !sizes.isEmpty() && !hasSize(p, sizes)) continue;
            if (!"color".equals(except) && !colors.isEmpty() && !colors.contains(p.color.toLowerCase(Locale.ROOT))) continue;
            if (!"price".equals(except) && !prices.isEmpty() && !inPrice(p, prices)) continue;
            if (!"discounts".equals(except) && discounts.contains("sale") && !p.onSale()) continue;
            out.add(p);
        }
        return out;
    }

    static boolean intersects(List<String> a, List<String> b) {
        for (String x : a) if (b.contains(x)) return true;
        return false;
    }

    static boolean hasSize(Catalog.Product p, List<String> sizes) {
        for (Catalog.Variant v : p.variants) if (v.stock > 0 && sizes.contains(sizeCode(v.size))) return true;
        return false;
    }

    static String sizeCode(String size) {
        return size.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-");
    }

    static boolean inPrice(Catalog.Product p, List<String> ranges) {
        for (String range : ranges) {
            long[] cents = centsRange(range);
            if (cents != null) {
                if (p.price >= cents[0] && p.price <= cents[1]) return true;
                continue;
            }
            String[] fromTo = range.split("-", -1);
            try {
                long from = fromTo[0].isEmpty() ? 0 : Long.parseLong(fromTo[0].trim()) * 100;
                long to = fromTo.length < 2 || fromTo[1].isEmpty() || "0".equals(fromTo[1]) ? Long.MAX_VALUE : Long.parseLong(fromTo[1].trim()) * 100;
                if (p.price >= from && p.price < to) return true;
            } catch (NumberFormatException ignored) {
                // not a range
            }
        }
        return false;
    }

    /** The slider's range code ">fromCents,<toCents" (a trailing ">" tolerated) as {from, to}, or null. */
    static long[] centsRange(String code) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile(">(\\d+),<(\\d+)>?").matcher(code.trim());
        return m.matches() ? new long[]{Long.parseLong(m.group(1)), Long.parseLong(m.group(2))} : null;
    }

    static Comparator<Catalog.Product> sorter(String sort) {
        if ("price_asc".equals(sort)) return Comparator.comparingLong((Catalog.Product p) -> p.price).thenComparing(p -> p.name);
        if ("price_desc".equals(sort)) return Comparator.comparingLong((Catalog.Product p) -> -p.price).thenComparing(p -> p.name);
        if ("name".equals(sort)) return Comparator.comparing((Catalog.Product p) -> p.name.toLowerCase(Locale.ROOT));
        return Comparator.comparing((Catalog.Product p) -> p.createdAt).reversed();
    }

    /** ProductsResponse {meta, brand, taxon, pagination {page, pages, limit, total, items, _links: ProductListLinkSet}}. */
    StoreApiServer.Reply list(StoreApiServer.Request r) {
        String kind = r.param("kind") == null ? "search" : r.param("kind");
        String code = r.param("code");
        if ("brands".equals(kind) && store.catalog.brand(code) == null) return StoreApiServer.Reply.error(404, "Brand not found.");
        if ("categories".equals(kind) && store.catalog.category(code) == null) return StoreApiServer.Reply.error(404, "Category not found.");
        if (!"search".equals(kind) && !"brands".equals(kind) && !"categories".equals(kind) && !"stores".equals(kind)
                && !"sale".equals(kind) && !"all".equals(kind)) return StoreApiServer.Reply.error(404, "Catalog not found.");
        List<Catalog.Product> base = base(r);
        List<Catalog.Product> found = filter(base, r, null);
        String sort = last(r, "sort");
        if (sort == null) sort = last(r, "sections[sort]");
        if (sort == null) sort = "latest";
        found.sort(sorter(sort));
        int limit = Math.max(1, Math.min(100, parse(last(r, "limit"), DEFAULT_LIMIT)));
        int pages = Math.max(1, (found.size() + limit - 1) / limit);
        int page = Math.max(1, parse(last(r, "page"), 1));
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * limit; i < Math.min(found.size(), page * limit); i++) items.add(store.productJson(found.get(i)));

        // the list's own links keep its sections[...] scope (store, sort), the query the app keeps of a list link
        String self = store.url(r.path) + "?";
        for (Map.Entry<String, List<String>> e : r.query.entrySet()) {
            if (e.getKey().startsWith("sections")) for (String v : e.getValue()) self += e.getKey().replace("[", "%5B").replace("]", "%5D") + "=" + v + "&";
        }
        JsonObject links = new JsonObject();
        links.addProperty("self", self + "page=" + page);
        links.addProperty("first", self + "page=1");
        links.addProperty("last", self + "page=" + pages);
        if (page < pages) links.addProperty("next", self + "page=" + (page + 1));
        JsonArray sorting = new JsonArray();
        for (String[] s : SORTS) {
            JsonObject o = option(s[1], s[0], "sort", s[0].equals(sort), -1);
            o.addProperty("href", self + "sort=" + s[0]);
            sorting.add(o);
        }
        links.add("sorting", sorting);
        links.add("brands", brandFacet(filter(base, r, "brands"), values(r, "brands")));
        links.add("categories", categoryFacet(filter(base, r, "categories"), values(r, "categories")));
        links.add("color", colorFacet(filter(base, r, "color"), values(r, "color")));
        List<Catalog.Product> sizeBase = filter(base, r, "size");
        JsonArray sizes = sizeFacet(sizeBase, values(r, "size"));
        links.add("size", sizes);
        // the sizes of the men's and the women's products; the app shows the group of the list's gender (meta.gender)
        JsonObject sizeGroup = new JsonObject();
        for (String gender : new String[]{"men", "women"}) {
            List<Catalog.Product> in = new ArrayList<>();
            for (Catalog.Product p : sizeBase) if (p.stores.contains(gender)) in.add(p);
            sizeGroup.add(gender, sizeFacet(in, values(r, "size")));
        }
        links.add("sizeGroup", sizeGroup);
        links.addProperty("shouldDisplayMultiSize", false);
        links.addProperty("should_display_multi_size", false);
        List<String> selectedPrices = prices(r);
        JsonArray prices = new JsonArray();
        JsonArray selected = new JsonArray();
        List<Catalog.Product> priceBase = filter(base, r, "price");
        for (int[] pr : PRICE_RANGES) {
            String c = pr[0] + "-" + (pr[1] == 0 ? "" : String.valueOf(pr[1]));
            String name = pr[1] == 0 ? "$" + pr[0] + "+" : "$" + pr[0] + " - $" + pr[1];
            int count = 0;
            for (Catalog.Product p : priceBase) if (inPrice(p, java.util.Collections.singletonList(c))) count++;
            JsonObject o = option(name, c, "price", selectedPrices.contains(c), count);
            o.addProperty("from", pr[0]);
            o.addProperty("to", pr[1]);
            o.addProperty("lowerValue", (float) pr[0]);
            o.addProperty("upperValue", (float) (pr[1] == 0 ? 1000 : pr[1]));
            o.addProperty("currencyCode", "USD");
            prices.add(o);
            if (selectedPrices.contains(c)) selected.add(o);
        }
        for (String c : selectedPrices) {
            long[] cents = centsRange(c);
            if (cents == null) continue;
            JsonObject o = option("$" + cents[0] / 100 + " - $" + cents[1] / 100, c, "price", true, -1);
            o.addProperty("lowerValue", cents[0] / 100f);
            o.addProperty("upperValue", cents[1] / 100f);
            o.addProperty("currencyCode", "USD");
            selected.add(o);
        }
        links.add("prices", prices);
        links.add("selectedPriceRange", selected);
        JsonArray discounts = new JsonArray();
        int onSale = 0;
        for (Catalog.Product p : filter(base, r, "discounts")) if (p.onSale()) onSale++;
        discounts.add(option("On Sale", "sale", "discounts", values(r, "discounts").contains("sale"), onSale));
        links.add("discounts", discounts);
        links.add("condition", new JsonArray());

        JsonObject pagination = new JsonObject();
        pagination.addProperty("page", page);
        pagination.addProperty("pages", pages);
        pagination.addProperty("limit", limit);
        pagination.addProperty("total", found.size());
        pagination.add("_links", links);
        pagination.add("items", items);

        JsonObject o = new JsonObject();
        JsonObject meta = new JsonObject();
        meta.addProperty("type", "catalog");
        meta.addProperty("title", title(kind, code, last(r, "q")));
        meta.addProperty("description", "");
        String gender = "stores".equals(kind) ? code : last(r, "sections[store]");
        if ("men".equals(gender) || "women".equals(gender)) meta.addProperty("gender", gender);
        if ("categories".equals(kind) && store.catalog.category(code).memberOnly) {
            JsonObject access = new JsonObject();
            access.addProperty("title", "Members only");
            access.addProperty("message", "Sign in to shop " + store.catalog.category(code).name + ".");
            access.addProperty("isMemberOnly", true);
            access.addProperty("showNotifyMe", false);
            access.addProperty("startTime", 0);
            meta.add("accessRequirement", access);
        }
        o.add("meta", meta);
        if ("brands".equals(kind)) o.add("brand", store.brandJson(store.catalog.brand(code)));
        if ("categories".equals(kind)) o.add("taxon", store.categoryJson(store.catalog.category(code)));
        o.add("pagination", pagination);
        return StoreApiServer.Reply.ok(o);
    }

    String title(String kind, String code, String q) {
        switch (kind) {
            case "brands": return store.catalog.brand(code).name;
            case "categories": return store.catalog.category(code).name;
            case "stores": return "New Arrivals";
            case "sale": return "Sale";
            case "search": return q == null ? "Search" : "Results for \"" + q + "\"";
            default: return "All Products";
        }
    }

    static int parse(String s, int fallback) {
        try {
            return s == null ? fallback : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** LinkContainer {name, code, paramKey, isActive, itemCount ...}. */
    static JsonObject option(String name, String code, String paramKey, boolean active, int count) {
        JsonObject o = new JsonObject();
        o.addProperty("name", name);
        o.addProperty("code", code);
        o.addProperty("paramKey", paramKey);
        o.addProperty("isActive", active);
        o.addProperty("checked", active);
        o.addProperty("showBubble", active);
        o.addProperty("toggleable", true);
        if (count >= 0) o.addProperty("itemCount", count);
        o.add("children", new JsonArray());
        return o;
    }

    JsonArray brandFacet(List<Catalog.Product> in, List<String> selected) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (Catalog.Product p : in) counts.merge(p.brand, 1, Integer::sum);
        JsonArray a = new JsonArray();
        for (Catalog.Brand b : store.catalog.brands) {
            if (counts.containsKey(b.code) || selected.contains(b.code)) {
                JsonObject o = option(b.name, b.code, "brands", selected.contains(b.code), counts.getOrDefault(b.code, 0));
                o.addProperty("href", store.listUrl("brands", b.code));
                a.add(o);
            }
        }
        return a;
    }

    JsonArray categoryFacet(List<Catalog.Product> in, List<String> selected) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (Catalog.Product p : in) for (String c : p.categories) counts.merge(c, 1, Integer::sum);
        JsonArray a = new JsonArray();
        for (Catalog.Category c : store.catalog.categories) {
            if (c.parent != null || !(counts.containsKey(c.code) || selected.contains(c.code))) continue;
            JsonObject o = option(c.name, c.code, "categories", selected.contains(c.code), counts.getOrDefault(c.code, 0));
            o.addProperty("level", 1);
            JsonArray children = new JsonArray();
            for (Catalog.Category k : store.catalog.categories) {
                if (c.code.equals(k.parent) && (counts.containsKey(k.code) || selected.contains(k.code))) {
                    JsonObject ko = option(k.name, k.code, "categories", selected.contains(k.code), counts.getOrDefault(k.code, 0));
                    ko.addProperty("level", 2);
                    children.add(ko);
                }
            }
            o.add("children", children);
            a.add(o);
        }
        return a;
    }

    JsonArray colorFacet(List<Catalog.Product> in, List<String> selected) {
        Map<String, Catalog.Product> first = new LinkedHashMap<>();
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (Catalog.Product p : in) {
            String c = p.color.toLowerCase(Locale.ROOT);
            first.putIfAbsent(c, p);
            counts.merge(c, 1, Integer::sum);
        }
        JsonArray a = new JsonArray();
        for (Map.Entry<String, Catalog.Product> e : first.entrySet()) {
            JsonObject o = option(e.getValue().color, e.getKey(), "color", selected.contains(e.getKey()), counts.get(e.getKey()));
            o.addProperty("colorCode", e.getValue().colorCode);
            a.add(o);
        }
        return a;
    }

    JsonArray sizeFacet(List<Catalog.Product> in, List<String> selected) {
        Set<String> order = new LinkedHashSet<>();
        Map<String, Integer> counts = new LinkedHashMap<>();
        Map<String, String> names = new LinkedHashMap<>();
        for (Catalog.Product p : in) {
            for (Catalog.Variant v : p.variants) {
                if (v.stock <= 0) continue;
                String c = sizeCode(v.size);
                order.add(c);
                names.put(c, v.size);
                counts.merge(c, 1, Integer::sum);
            }
        }
        JsonArray a = new JsonArray();
        for (String c : order) a.add(option(names.get(c), c, "size", selected.contains(c), counts.get(c)));
        return a;
    }

    /** ProductResponse {meta {type: product}, product}; a product not found also carries the {error {code, message}} it is read with. */
    StoreApiServer.Reply detail(StoreApiServer.Request r) {
        Catalog.Product p = store.catalog.product(r.param("slug") != null ? r.param("slug") : r.param("id"));
        if (p == null) {
            JsonObject e = new JsonObject();
            e.addProperty("code", 404);
            e.addProperty("message", "This product is no longer available.");
            JsonObject o = e.deepCopy();
            o.addProperty("detail", "This product is no longer available.");
            o.add("error", e);
            return StoreApiServer.Reply.json(404, o);
        }
        JsonObject o = new JsonObject();
        JsonObject meta = new JsonObject();
        meta.addProperty("type", "product");
        meta.addProperty("title", p.name);
        meta.addProperty("description", p.description);
        o.add("meta", meta);
        o.add("product", store.productJson(p));
        return StoreApiServer.Reply.ok(o);
    }

    /** ShippingMethodResponse for one unit of the product. */
    StoreApiServer.Reply shipments(StoreApiServer.Request r) {
        Catalog.Product p = store.catalog.product(r.param("slug"));
        if (p == null) return StoreApiServer.Reply.error(404, "Product not found.");
        JsonArray methods = new JsonArray();
        for (Catalog.ShippingMethod m : store.catalog.shippingMethods) {
            long fee = m.freeOver != null && p.price >= m.freeOver ? 0 : m.price;
            JsonObject o = store.shippingMethodJson(m, fee);
            o.addProperty("estimationDate", m.description);
            methods.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("methods", methods);
        return StoreApiServer.Reply.ok(o);
    }

    /** SearchSuggestionsResponse {suggestions: [{name, type, typeName, code, brand, _links.self}]}. */
    StoreApiServer.Reply suggestions(StoreApiServer.Request r) {
        String q = last(r, "q");
        JsonArray a = new JsonArray();
        if (q != null && !q.trim().isEmpty()) {
            String t = q.trim().toLowerCase(Locale.ROOT);
            for (Catalog.Brand b : store.catalog.brands) {
                if (b.name.toLowerCase(Locale.ROOT).contains(t)) a.add(suggestion(b.name, "brand", "Brand", b.code, b.name, store.listUrl("brands", b.code)));
            }
            for (Catalog.Category c : store.catalog.categories) {
                if (c.name.toLowerCase(Locale.ROOT).contains(t)) a.add(suggestion(c.name, "category", "Category", c.code, null, store.listUrl("categories", c.code)));
            }
            for (Catalog.Product p : store.catalog.products) {
                if (a.size() >= 10) break;
                if (matches(p, q)) {
                    Catalog.Brand b = store.catalog.brand(p.brand);
                    a.add(suggestion(p.name, "product", "Product", p.slug, b == null ? null : b.name, store.productUrl(p)));
                }
            }
        }
        JsonObject o = new JsonObject();
        o.add("suggestions", a);
        return StoreApiServer.Reply.ok(o);
    }

    static JsonObject suggestion(String name, String type, String typeName, String code, String brand, String url) {
        JsonObject o = new JsonObject();
        o.addProperty("name", name);
        o.addProperty("type", type);
        o.addProperty("typeName", typeName);
        o.addProperty("code", code);
        o.addProperty("brand", brand);
        o.add("_links", Store.selfLink(url));
        return o;
    }

    /** BrandsResponse {allBrands, brands}: Taxonomy {id, name, slug, description, level, _links.self}, A-Z. */
    StoreApiServer.Reply brands(StoreApiServer.Request r) {
        String storeCode = last(r, "store");
        JsonArray a = new JsonArray();
        List<Catalog.Brand> sorted = new ArrayList<>(store.catalog.brands);
        sorted.sort(Comparator.comparing(b -> b.name.toLowerCase(Locale.ROOT)));
        for (Catalog.Brand b : sorted) {
            boolean has = false;
            for (Catalog.Product p : store.catalog.products) if (p.brand.equals(b.code) && (storeCode == null || p.stores.contains(storeCode))) has = true;
            if (has) a.add(store.brandJson(b));
        }
        JsonObject o = new JsonObject();
        JsonObject meta = new JsonObject();
        meta.addProperty("type", "brands");
        meta.addProperty("title", "Brands");
        o.add("meta", meta);
        o.add("allBrands", a);
        o.add("brands", a.deepCopy());
        return StoreApiServer.Reply.ok(o);
    }

    /** BrandRecommendationResponse {recommendations: [{code: trending-brands, name, brands: [Brand]}]}: most products first. */
    StoreApiServer.Reply trending(StoreApiServer.Request r) {
        String storeCode = last(r, "store");
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (Catalog.Product p : store.catalog.products) {
            if (storeCode == null || p.stores.contains(storeCode)) counts.merge(p.brand, 1, Integer::sum);
        }
        List<Catalog.Brand> sorted = new ArrayList<>();
        for (Catalog.Brand b : store.catalog.brands) if (counts.containsKey(b.code)) sorted.add(b);
        sorted.sort((x, y) -> counts.get(y.code) - counts.get(x.code));
        JsonArray brands = new JsonArray();
        for (Catalog.Brand b : sorted) brands.add(store.brandJson(b));
        JsonObject rec = new JsonObject();
        rec.addProperty("code", "trending-brands");
        rec.addProperty("name", "Trending Brands");
        rec.add("brands", brands);
        JsonArray list = new JsonArray();
        list.add(rec);
        JsonObject o = new JsonObject();
        o.add("recommendations", list);
        return StoreApiServer.Reply.ok(o);
    }

    /** [Product] for repeated id[] query pairs, in the order asked. */
    StoreApiServer.Reply byIds(StoreApiServer.Request r) {
        JsonArray a = new JsonArray();
        for (String id : values(r, "id")) {
            Catalog.Product p = store.catalog.product(id);
            if (p != null) a.add(store.productJson(p));
        }
        return StoreApiServer.Reply.ok(a);
    }

    StoreApiServer.Reply byIdsPost(StoreApiServer.Request r) {
        JsonArray a = new JsonArray();
        JsonElement ids = r.json().get("ids");
        if (ids == null) ids = r.json().get("productIds");
        if (ids != null && ids.isJsonArray()) {
            for (JsonElement id : ids.getAsJsonArray()) {
                Catalog.Product p = store.catalog.product(id.getAsString());
                if (p != null) a.add(store.productJson(p));
            }
        }
        return StoreApiServer.Reply.ok(a);
    }

    /** Sizes of the clothing chart, smallest first, with the largest chest (tops) and waist (bottoms) in cm each fits. */
    static final String[] CHART_SIZES = {"XS", "S", "M", "L", "XL"};
    static final double[] CHEST_CM = {86, 92, 100, 108, 116};
    static final double[] WAIST_CM = {70, 76, 82, 88, 96};

    /** The app's recommendation type of a product on the clothing chart: "lowerBody" for pants, "upperBody" for other clothing; null off the chart. */
    public static String recommendationType(Catalog.Product p) {
        if (!"clothing".equals(p.sizeType)) return null;
        return p.categories.contains("pants") ? "lowerBody" : "upperBody";
    }

    /**
     * SizeRecommendationResponse {variant: {id, size}}: the smallest of the product's sizes that fits the chest (tops)
     * or waist (bottoms) sent, in cm; without that measurement, the one estimated from height (cm) and weight (kg).
     * No variant when nothing fits.
     */
    StoreApiServer.Reply sizeRecommendation(StoreApiServer.Request r) {
        Catalog.Product p = store.catalog.product(r.param("id"));
        if (p == null) return StoreApiServer.Reply.error(404, "Product not found.");
        String type = recommendationType(p);
        if (type == null) return StoreApiServer.Reply.error(422, "This product has no size recommendation.");
        JsonObject b = r.json();
        boolean bottoms = "lowerBody".equals(type);
        String key = bottoms ? "waist" : "chest";
        double height = b.has("height") ? b.get("height").getAsDouble() : 0;
        double weight = b.has("weight") ? b.get("weight").getAsDouble() : 0;
        double cm;
        if (b.has(key)) cm = b.get(key).getAsDouble();
        else if (height > 0 && weight > 0) cm = bottoms ? 0.7 * weight + 0.15 * height : 0.6 * weight + 0.3 * height;
        else return StoreApiServer.Reply.violation(key, "Enter your " + key + " or your height and weight.");
        double[] limits = bottoms ? WAIST_CM : CHEST_CM;
        Catalog.Variant fit = null;
        for (int i = 0; i < CHART_SIZES.length && fit == null; i++) {
            if (cm > limits[i]) continue;
            for (Catalog.Variant v : p.variants) if (v.size.equals(CHART_SIZES[i])) fit = v;
        }
        JsonObject o = new JsonObject();
        if (fit != null) {
            JsonObject v = new JsonObject();
            v.addProperty("id", fit.id);
            v.addProperty("size", fit.size);
            o.add("variant", v);
        }
        return StoreApiServer.Reply.ok(o);
    }

    /** The size guide page of a product on the clothing chart: its sizes with the chest or waist each fits. */
    StoreApiServer.Reply sizeGuide(StoreApiServer.Request r) {
        Catalog.Product p = store.catalog.product(r.param("slug"));
        if (p == null || recommendationType(p) == null) return StoreApiServer.Reply.error(404, "Size guide not found.");
        boolean bottoms = "lowerBody".equals(recommendationType(p));
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Size guide</title></head><body>")
                .append("<h1>").append(p.name).append("</h1><table><tr><th>Size</th><th>").append(bottoms ? "Waist" : "Chest").append(" (cm)</th></tr>");
        double[] limits = bottoms ? WAIST_CM : CHEST_CM;
        for (Catalog.Variant v : p.variants) {
            for (int i = 0; i < CHART_SIZES.length; i++) {
                if (!v.size.equals(CHART_SIZES[i])) continue;
                html.append("<tr><td>").append(v.size).append("</td><td>").append(i == 0 ? "up to " : (int) limits[i - 1] + " - ").append((int) limits[i]).append("</td></tr>");
            }
        }
        html.append("</table></body></html>");
        return StoreApiServer.Reply.raw(200, html.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8), "text/html; charset=utf-8");
    }
}
