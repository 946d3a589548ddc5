// Stand-in for the store's backend API: the mobile config (ConfigResponse) naming the app's dynamic URLs on this
// server, the localized links, featured blocks, the description template, web pages and the catalogue's images.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class ConfigHandler {
    private final Store store;

    /** The stores (sections) the config offers: code and display name. */
    static final String[][] STORES = {{"men", "Men"}, {"women", "Women"}};

    /** Localized links (code, name) the profile and checkout screens open. */
    static final String[][] LINKS = {
            {"shop_faq", "FAQ"}, {"shop_returns", "Returns"}, {"shop_payment", "Payment"},
            {"shop_stores", "Stores"}, {"shop_contact", "Contact Us"}, {"shop_delivery", "Delivery"},
            {"shop_pro", "Pro"}, {"shop_account_qr_code", "Member QR Code"},
            {"shop_account_coins_history", "Coins History"}, {"shop_account_spending_history", "Spending History"},
            {"account_profile_update", "Edit Profile"}, {"account_password", "Change Password"},
            {"account_saved_payment_methods", "Saved Payment Methods"},
            {"account_newsletter_subscribe", "Newsletter"}, {"shop_terms", "Terms and Conditions"},
            {"shop_privacy", "Privacy Policy"}
    };

    public ConfigHandler(Store store) {
        this.store = store;
    }

    public void register(StoreApiServer s) {
        s.on("GET", "apps/hbx/config", this::config);
        s.on("GET", "apps/hbx/config/endpoints", r -> StoreApiServer.Reply.ok(endpoints()));
        s.on("GET", "apps/account/config/endpoints", r -> StoreApiServer.Reply.ok(endpoints()));
        s.on("GET", "apps/hbx/blocks/{store}", this::blocks);
        s.on("GET", "apps/hbx/templates/description", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("html", "<html><head><meta name=\"viewport\" content=\"width=device-width\"></head>"
                    + "<body style=\"font-family:sans-serif\"></body></html>");
            return StoreApiServer.Reply.ok(o);
        });
        s.on("GET", "pages/{code}", this::page);
        s.on("GET", "media/{file}", this::media);
    }

    StoreApiServer.Reply config(StoreApiServer.Request r) {
        String country = r.q("country");
        JsonObject o = new JsonObject();
        o.addProperty("host", store.url(""));
        JsonObject siteMap = new JsonObject();
        JsonArray productPatterns = new JsonArray();
        productPatterns.add("/api/v2/shop/products/[^/]+$");
        JsonArray catalogPatterns = new JsonArray();
        catalogPatterns.add("/api/v2/shop/catalog/");
        siteMap.add("product", productPatterns);
        siteMap.add("catalog", catalogPatterns);
        o.add("siteMap", siteMap);

        JsonObject address = new JsonObject();
        JsonObject auto = new JsonObject();
        auto.addProperty("getPredictions", store.url("api/v2/shop/address-predictions"));
        auto.addProperty("getDetails", store.url("api/v2/shop/address-predictions/details"));
        JsonArray supported = new JsonArray();
        supported.add("US");
        supported.add("HK");
        auto.add("supportedCountries", supported);
        auto.addProperty("tokenRefreshInterval", 180);
        address.add("addressAutocomplete", auto);
        JsonArray deliveryOptions = new JsonArray();
        for (String[] d : new String[][]{{"sf_express", "Collect your order from an SF Express locker or service point."},
                {"in_store_pick_up", "Collect your order in one of our stores."}}) {
            JsonObject opt = new JsonObject();
            opt.addProperty("isEnabled", true);
            opt.addProperty("serviceAddressType", d[0]);
            opt.addProperty("infoMsg", d[1]);
            deliveryOptions.add(opt);
        }
        JsonObject delivery = new JsonObject();
        delivery.add("options", deliveryOptions);
        address.add("delivery", delivery);
        o.add("address", address);

        JsonObject auth = new JsonObject();
        auth.addProperty("enable", true);
        auth.addProperty("checking_interval_in_sec", 3600.0);
        auth.addProperty("login_url", store.url("login"));
        auth.addProperty("register_url", store.url("register"));
        JsonArray options = new JsonArray();
        JsonObject email = new JsonObject();
        email.addProperty("code", "email");
        email.addProperty("name", "Email");
        email.addProperty("webUrl", store.url("login"));
        options.add(email);
        auth.add("options", options);
        auth.add("moreOptions", new JsonArray());
        o.add("userAuthentication", auth);

        JsonObject checkout = new JsonObject();
        checkout.addProperty("publicKey", "");
        JsonArray supportedPayments = new JsonArray();
        for (String[] pay : new String[][]{{"creditCard", "stripe_card"}, {"paypal", "paypal"}, {"googlePay", "googlePay"},
                {"samsungPay", "samsungPay"}, {"alipay", "alipay"}, {"afterpay", "afterpay_us"}, {"nicepay", "nicepay"}}) {
            JsonObject sp = new JsonObject();
            sp.addProperty("code", pay[0]);
            JsonArray methods = new JsonArray();
            methods.add(pay[1]);
            sp.add("methods", methods);
            supportedPayments.add(sp);
        }
        checkout.add("supportedPayments", supportedPayments);
        o.add("checkout", checkout);

        JsonArray data = new JsonArray();
        for (String[] st : STORES) data.add(dataModel(st[0], st[1]));
        o.add("data", data);

        JsonObject searchConfig = new JsonObject();
        searchConfig.addProperty("keywordSearchMinimumThreshold", 2);
        o.add("searchConfig", searchConfig);
        o.addProperty("descriptionHtmlTemplate", store.url("apps/hbx/templates/description"));
        o.add("endpoints", endpoints());
        JsonArray tiers = new JsonArray();
        for (int i = 0; i < TIERS.length; i++) tiers.add(tier(i + 1, false));
        o.add("tierConfig", tiers);
        o.add("otherApps", new JsonArray());
        o.add("moreHbx", moreLinks());
        JsonObject meta = new JsonObject();
        meta.addProperty("title", "Store");
        meta.addProperty("type", "config");
        meta.addProperty("description", country == null ? "" : "Config for " + country);
        o.add("meta", meta);
        return StoreApiServer.Reply.ok(o);
    }

    private JsonObject dataModel(String code, String name) {
        JsonObject d = new JsonObject();
        d.addProperty("name", name);
        d.addProperty("code", code);
        d.addProperty("storeLogo", store.url("media/logo-" + code + "-large.png"));
        JsonObject promo = new JsonObject();
        promo.addProperty("bg_color", "#000000");
        promo.addProperty("text_color", "#ffffff");
        promo.addProperty("interval_duration", 3);
        JsonArray promoItems = new JsonArray();
        JsonObject pi = new JsonObject();
        pi.addProperty("code", "free-shipping");
        pi.addProperty("name", "Free standard shipping on orders over $200");
        pi.addProperty("link", store.url("pages/shop_delivery"));
        pi.addProperty("type", "webpage");
        pi.add("_links", Store.selfLink(store.url("pages/shop_delivery")));
        promoItems.add(pi);
        promo.add("items", promoItems);
        d.add("promoBar", promo);

        JsonArray categories = new JsonArray();
        for (Catalog.Category c : store.catalog.categories) {
            if (c.parent == null) categories.add(categoryItem(c, code));
        }
        d.add("categories", categories);

        JsonArray nav = new JsonArray();
        nav.add(navigation("featured", "Featured", "blocks", store.url("apps/hbx/blocks/" + code), null));
        nav.add(navigation("new-arrivals", "New Arrivals", "catalog",
                store.listUrl("stores", code) + "?sections%5Bsort%5D=latest", null));
        nav.add(navigation("sale", "Sale", "catalog", store.listUrl("sale", null) + "?sections%5Bstore%5D=" + code, null));
        nav.add(navigation("brands", "Brands", "brands", store.url("api/v2/shop/brands?store=" + code), null));
        // a catalog entry's children are the path to its list, the deepest last (the list shows the path to step back along)
        JsonArray outerwear = new JsonArray();
        outerwear.add(categoryItem(store.catalog.category("clothing"), code));
        outerwear.add(categoryItem(store.catalog.category("outerwear"), code));
        nav.add(navigation("outerwear", "Outerwear", "catalog", store.listUrl("categories", "outerwear") + "?sections%5Bstore%5D=" + code, outerwear));
        nav.add(navigation("stores", "Stores", "webpage", store.url("pages/shop_stores"), null));
        d.add("navigation", nav);

        JsonObject endpoints = new JsonObject();
        endpoints.addProperty("search", store.url("api/v2/shop/search"));
        endpoints.addProperty("autocomplete", store.url("api/v2/shop/search/suggestions"));
        endpoints.addProperty("brands", store.url("api/v2/shop/brands?store=" + code));
        endpoints.addProperty("newArrivals", store.listUrl("stores", code) + "?sections%5Bsort%5D=latest");
        endpoints.addProperty("keywordSearch", store.url("api/v2/shop/search"));
        endpoints.addProperty("keywordAutocomplete", store.url("api/v2/shop/search/suggestions"));
        endpoints.addProperty("weeklyBrandsRecommendation", store.url("api/v2/shop/brands/trending?store=" + code));
        d.add("endpoints", endpoints);
        return d;
    }

    private JsonObject categoryItem(Catalog.Category c, String storeCode) {
        JsonObject o = new JsonObject();
        o.addProperty("code", c.code);
        o.addProperty("name", c.name);
        o.add("_links", Store.selfLink(store.listUrl("categories", c.code) + "?sections%5Bstore%5D=" + storeCode));
        JsonArray children = new JsonArray();
        for (Catalog.Category k : store.catalog.categories) {
            if (c.code.equals(k.parent)) children.add(categoryItem(k, storeCode));
        }
        o.add("children", children);
        o.addProperty("type", "catalog");
        o.addProperty("display_type", "normal");
        o.addProperty("start_time", 0);
        return o;
    }

    private JsonObject navigation(String code, String name, String type, String url, JsonArray children) {
        JsonObject n = new JsonObject();
        n.add("_links", Store.selfLink(url));
        n.addProperty("code", code);
        n.addProperty("name", name);
        n.addProperty("type", type);
        n.addProperty("display_type", "normal");
        n.add("children", children == null ? new JsonArray() : children);
        n.addProperty("start_time", 0);
        return n;
    }

    /** The membership tiers by level (1 up): a tier qualifies from (level - 1) * 500.00 of the year's spending. */
    static final String[] TIERS = {"Member", "Silver", "Gold"};

    /** MemberTier of a level (0: not yet a member), with the tier above it as next when asked and there is one. */
    static JsonObject tier(int level, boolean withNext) {
        JsonObject t = new JsonObject();
        t.addProperty("level", level);
        t.addProperty("name", level > 0 && level <= TIERS.length ? TIERS[level - 1] : "Guest");
        t.add("qualifiedThreshold", Store.price(Math.max(level - 1, 0) * 50000L));
        t.add("renewalThreshold", Store.price(Math.max(level - 1, 0) * 25000L));
        if (withNext && level < TIERS.length) t.add("next", tier(level + 1, false));
        return t;
    }

    /** The profile's "more" links (LocalizedLink): each store's catalogue, then the sale, marked special. */
    JsonArray moreLinks() {
        JsonArray a = new JsonArray();
        for (String[] st : STORES) a.add(link("store_" + st[0], "Shop " + st[1], "normal", store.listUrl("stores", st[0]), "catalog"));
        a.add(link("sale", "Sale", "special", store.listUrl("sale", null), "catalog"));
        return a;
    }

    private static JsonObject link(String code, String name, String display, String url, String type) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("name", name);
        o.addProperty("display", display);
        o.addProperty("link", url);
        o.add("_links", Store.selfLink(url));
        o.addProperty("type", type);
        o.addProperty("start_time", 0);
        o.addProperty("display_type", "normal");
        return o;
    }

    /** LocalizedLink list: code, name, display, link, _links.self, type. */
    JsonArray endpoints() {
        JsonArray a = new JsonArray();
        for (String[] l : LINKS) {
            JsonObject o = new JsonObject();
            String url = store.url("pages/" + l[0]);
            o.addProperty("code", l[0]);
            o.addProperty("name", l[1]);
            o.addProperty("display", l[1]);
            o.addProperty("link", url);
            o.add("_links", Store.selfLink(url));
            o.addProperty("type", "webpage");
            o.addProperty("start_time", 0);
            o.addProperty("display_type", "normal");
            a.add(o);
        }
        return a;
    }

    /** BlocksData: banners, new and sale product carousels, a link cloud, progressive banners, a category slider, a release calendar, a link list and trending brands. */
    StoreApiServer.Reply blocks(StoreApiServer.Request r) {
        String storeCode = r.param("store");
        List<Catalog.Product> products = new ArrayList<>();
        for (Catalog.Product p : store.catalog.products) if (p.stores.contains(storeCode)) products.add(p);
        products.sort((a, b) -> b.createdAt.compareTo(a.createdAt));
        JsonArray blocks = new JsonArray();

        JsonObject banners = block("banners", "hero", "", null);
        JsonArray bannerItems = new JsonArray();
        for (Catalog.Brand b : store.catalog.brands) {
            JsonObject it = new JsonObject();
            it.addProperty("type", "catalog");
            it.addProperty("code", b.code);
            it.addProperty("name", b.name);
            it.addProperty("description", b.description);
            it.addProperty("cta", "Shop " + b.name);
            it.addProperty("url", store.listUrl("brands", b.code));
            it.add("image", store.image("banner-" + b.code, 0));
            it.add("_links", Store.selfLink(store.listUrl("brands", b.code)));
            // the banner's call to action (FeatureBannerContent shows it; tapping it opens the brand's list)
            JsonArray ctas = new JsonArray();
            JsonObject cta = new JsonObject();
            cta.addProperty("type", "catalog");
            cta.addProperty("name", "Shop " + b.name);
            cta.addProperty("code", b.code);
            cta.add("_links", Store.selfLink(store.listUrl("brands", b.code)));
            ctas.add(cta);
            it.add("ctas", ctas);
            bannerItems.add(it);
        }
        banners.add("items", bannerItems);
        banners.addProperty("isFullWidth", true);
        blocks.add(banners);

        JsonObject arrivals = block("products", "new-arrivals", "New Arrivals", store.listUrl("stores", storeCode) + "?sections%5Bsort%5D=latest");
        JsonArray items = new JsonArray();
        for (int i = 0; i < Math.min(8, products.size()); i++) items.add(store.productJson(products.get(i)));
        arrivals.add("items", items);
        blocks.add(arrivals);

        JsonObject sale = block("products", "on-sale", "On Sale", store.listUrl("sale", null) + "?sections%5Bstore%5D=" + storeCode);
        JsonArray saleItems = new JsonArray();
        for (Catalog.Product p : products) if (p.onSale()) saleItems.add(store.productJson(p));
        sale.add("items", saleItems);
        blocks.add(sale);

        JsonObject links = block("link-cloud", "categories", "Shop by Category", null);
        JsonArray linkItems = new JsonArray();
        for (Catalog.Category c : store.catalog.categories) {
            if (c.parent == null) continue;
            JsonObject it = new JsonObject();
            it.addProperty("type", "catalog");
            it.addProperty("code", c.code);
            it.addProperty("name", c.name);
            it.addProperty("url", store.listUrl("categories", c.code) + "?sections%5Bstore%5D=" + storeCode);
            it.add("_links", Store.selfLink(store.listUrl("categories", c.code) + "?sections%5Bstore%5D=" + storeCode));
            linkItems.add(it);
        }
        links.add("items", linkItems);
        blocks.add(links);

        // progressive banners: the store's sale and its newest arrivals (the first with a video the player tries)
        JsonObject progressive = block("progressive-banners", "stories", "", null);
        JsonArray stories = new JsonArray();
        int onSale = 0;
        for (Catalog.Product p : products) if (p.onSale()) onSale++;
        stories.add(story("the-sale", "The Sale", onSale + " pieces marked down", "Shop the Sale",
                store.listUrl("sale", null) + "?sections%5Bstore%5D=" + storeCode, store.url("media/the-sale.mp4")));
        stories.add(story("just-in", "Just In", products.isEmpty() ? "" : products.get(0).name + " and more",
                "Shop New Arrivals", store.listUrl("stores", storeCode) + "?sections%5Bsort%5D=latest", null));
        progressive.add("items", stories);
        blocks.add(progressive);

        // category slider: the top-level categories
        JsonObject slider = block("category-slider", "departments", "Shop by Department", null);
        JsonArray sliderItems = new JsonArray();
        for (Catalog.Category c : store.catalog.categories) {
            if (c.parent != null) continue;
            JsonObject it = linkItem("catalog", c.code, c.name, store.listUrl("categories", c.code) + "?sections%5Bstore%5D=" + storeCode);
            it.add("image", store.image("category-" + c.code, 0));
            sliderItems.add(it);
        }
        slider.add("items", sliderItems);
        blocks.add(slider);

        // release calendar: one card a month (newest three), listing the store's products that came out then
        JsonObject calendar = block("release-calendars", "release-calendar", "Release Calendar", null);
        java.util.LinkedHashMap<String, JsonArray> months = new java.util.LinkedHashMap<>();
        for (Catalog.Product p : products) {
            java.time.OffsetDateTime at = java.time.OffsetDateTime.parse(p.createdAt, java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssZ"));
            String month = at.format(java.time.format.DateTimeFormatter.ofPattern("MMMM yyyy", java.util.Locale.US));
            if (!months.containsKey(month) && months.size() == 3) break;
            Catalog.Brand b = brand(p.brand);
            JsonObject entry = linkItem("catalog", p.slug, p.name, store.listUrl("brands", b.code));
            entry.addProperty("cta", "Shop " + b.name);
            entry.addProperty("releaseDate", (int) at.toEpochSecond());
            months.computeIfAbsent(month, m -> new JsonArray()).add(entry);
        }
        JsonArray cards = new JsonArray();
        months.forEach((month, entries) -> {
            JsonObject card = new JsonObject();
            card.addProperty("code", month.toLowerCase().replace(' ', '-'));
            card.addProperty("name", month);
            card.add("items", entries);
            cards.add(card);
        });
        calendar.add("items", cards);
        blocks.add(calendar);

        // link list: customer service pages
        JsonObject help = block("links", "customer-service", "Customer Service", null);
        JsonArray helpItems = new JsonArray();
        for (String[] l : LINKS) {
            if (l[0].equals("shop_faq") || l[0].equals("shop_returns") || l[0].equals("shop_contact"))
                helpItems.add(linkItem("webpage", l[0], l[1], store.url("pages/" + l[0])));
        }
        help.add("items", helpItems);
        blocks.add(help);

        // trending brands: the brands the store carries, most products first
        JsonObject trending = block("brands", "trending-brands", "Trending Brands", null);
        List<Catalog.Brand> carried = new ArrayList<>();
        for (Catalog.Brand b : store.catalog.brands) {
            for (Catalog.Product p : products) if (p.brand.equals(b.code)) { carried.add(b); break; }
        }
        carried.sort((a, b) -> Long.compare(products.stream().filter(p -> p.brand.equals(b.code)).count(),
                products.stream().filter(p -> p.brand.equals(a.code)).count()));
        JsonArray brandItems = new JsonArray();
        for (Catalog.Brand b : carried) {
            JsonObject it = linkItem("catalog", b.code, b.name, store.listUrl("brands", b.code));
            it.add("image", store.image("brand-" + b.code, 0));
            brandItems.add(it);
        }
        trending.add("items", brandItems);
        blocks.add(trending);

        JsonObject o = new JsonObject();
        o.add("blocks", blocks);
        return StoreApiServer.Reply.ok(o);
    }

    private Catalog.Brand brand(String code) {
        for (Catalog.Brand b : store.catalog.brands) if (b.code.equals(code)) return b;
        throw new IllegalArgumentException(code);
    }

    /** A block item that links somewhere: type (catalog, webpage), code, name and its self link. */
    private JsonObject linkItem(String type, String code, String name, String url) {
        JsonObject it = new JsonObject();
        it.addProperty("type", type);
        it.addProperty("code", code);
        it.addProperty("name", name);
        it.addProperty("url", url);
        it.add("_links", Store.selfLink(url));
        return it;
    }

    /** A progressive banner: image (or video), name, description and one call to action opening a list. */
    private JsonObject story(String code, String name, String description, String ctaName, String url, String videoUrl) {
        JsonObject it = linkItem("catalog", code, name, url);
        it.addProperty("description", description);
        it.add("image", store.image("story-" + code, 0));
        if (videoUrl != null) {
            JsonObject video = new JsonObject();
            video.addProperty("videoUrl", videoUrl);
            it.add("video", video);
        }
        JsonArray ctas = new JsonArray();
        JsonObject cta = new JsonObject();
        cta.addProperty("type", "catalog");
        cta.addProperty("name", ctaName);
        cta.addProperty("code", code);
        cta.add("_links", Store.selfLink(url));
        ctas.add(cta);
        it.add("ctas", ctas);
        return it;
    }

    private JsonObject block(String type, String code, String name, String rowLink) {
        JsonObject b = new JsonObject();
        b.addProperty("type", type);
        b.addProperty("code", code);
        b.addProperty("name", name);
        b.addProperty("cta", rowLink == null ? "" : "View All");
        b.addProperty("wrap", false);
        b.addProperty("isFullWidth", false);
        b.addProperty("headingColor", "#000000");
        b.addProperty("description", "");
        if (rowLink != null) {
            JsonObject l = new JsonObject();
            l.add("self", Store.href(rowLink));
            JsonObject title = Store.href(rowLink);
            title.addProperty("name", name);
            l.add("rowTitle", title);
            b.add("_links", l);
        }
        return b;
    }

    StoreApiServer.Reply page(StoreApiServer.Request r) {
        String code = r.param("code");
        String title = code;
        for (String[] l : LINKS) if (l[0].equals(code)) title = l[1];
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + title + "</title></head><body><h1>" + title + "</h1><p>" + title
                + " information for the store.</p></body></html>";
        return StoreApiServer.Reply.raw(200, html.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
    }

    /** A solid PNG whose colour comes from the file name (placeholder art for the catalogue). */
    StoreApiServer.Reply media(StoreApiServer.Request r) throws Exception {
        String file = r.param("file");
        if (!file.endsWith(".png")) return StoreApiServer.Reply.error(404, "No such file: media/" + file);
        int size = file.contains("-small") ? 120 : file.contains("-medium") ? 240 : 480;
        BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        int h = file.replaceAll("-(small|medium|large|xlarge|full)\\.png$", "").hashCode();
        Color c = Color.getHSBColor((h & 0xff) / 255f, 0.35f, 0.85f);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(c);
        g.fillRect(0, 0, size, size);
        g.dispose();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ImageIO.write(img, "png", bos);
        return StoreApiServer.Reply.raw(200, bos.toByteArray(), "image/png");
    }
}
