// Stand-in for the store's backend API: the in-memory state (carts, orders, users, tokens, addresses, wishlists)
// and the JSON shapes the app's models read (Price, Product, Variant, Cart, User ...).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Holds all state in insertion-ordered maps and builds each JSON shape from that state when it is
 * asked for. Cart totals come from totals(), which returns an order's frozen totals when they are
 * set; otherwise it applies the coupon, then shipping, then coins, then the gift card, each
 * against the amount still due. cartJson then converts each Price outside the "...InUsd" fields to
 * the cart's currency through reprice().
 */
public class Store {
    public final StoreApiServer server;
    public final Catalog catalog;

    public final Map<String, Cart> carts = new LinkedHashMap<>();
    public final Map<Long, Account> accounts = new LinkedHashMap<>();
    public final Map<String, Long> accessTokens = new LinkedHashMap<>();
    public final Map<String, Long> refreshTokens = new LinkedHashMap<>();
    /** Email-verification tokens (the link a new account is sent) to the user id. */
    public final Map<String, Long> verifyTokens = new LinkedHashMap<>();
    /** Gift card codes whose PIN was checked, per cart token ("" without one). */
    public final Map<String, Set<String>> verifiedGiftCards = new LinkedHashMap<>();
    /** PayPal payments created through the Braintree stand-in: EC token to {cart, amount, approved}. */
    public final Map<String, JsonObject> payPalPayments = new LinkedHashMap<>();
    private long nextId = 9000;
    private int nextOrderNumber = 100001;

    public static class Item {
        public long id;
        public String variantCode;
        public int quantity;
    }

    public static class Cart {
        public long id;
        public String token;
        public String state = "cart";
        public Long userId;
        public String countryCode = "US";
        public String localeCode = "en_US";
        public String currencyCode = "USD";
        public final List<Item> items = new ArrayList<>();
        public String coupon;
        public String giftCardCode;
        public String shippingMethod;
        public String paymentMethod;
        public String email;
        public String notes;
        public String giftMessage;
        public JsonObject shippingAddress;
        public JsonObject billingAddress;
        public String number;
        public String createdAt;
        public String updatedAt;
        public String checkoutCompletedAt;
        public int loyaltyCoins;
        /** The totals an order was placed with (null while it is a cart). */
        public Totals frozen;
    }

    public static class Wish {
        public long id;
        public long productId;
        public Long variantId;
        public String createdAt;
    }

    public static class Wishlist {
        public long id;
        public String name;
        public boolean isDefault;
        public String hash;
        public final List<Wish> wishes = new ArrayList<>();
    }

    public static class Account {
        public Catalog.User user;
        public final List<JsonObject> addresses = new ArrayList<>();
        public Long defaultAddressId;
        public final List<Wishlist> wishlists = new ArrayList<>();
        public JsonObject measurements = new JsonObject();
        /** When the email was verified; null until a new account opens its verification link. */
        public String verifiedAt = "2024-01-01T00:00:00+0000";
    }

    public Store(StoreApiServer server, Catalog catalog) {
        this.server = server;
        this.catalog = catalog;
        for (Catalog.User u : catalog.users) {
            Account a = new Account();
            a.user = u;
            Wishlist w = new Wishlist();
            w.id = nextId();
            w.name = "My Wishlist";
            w.isDefault = true;
            w.hash = "w" + Long.toHexString(w.id * 7919L);
            a.wishlists.add(w);
            accounts.put(u.id, a);
            if (u.refreshToken != null) refreshTokens.put(u.refreshToken, u.id);
        }
    }

    public long nextId() {
        return ++nextId;
    }

    public String nextOrderNumber() {
        return String.valueOf(nextOrderNumber++);
    }

    public static String now() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date());
    }

    public static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public String url(String path) {
        return server.url(path);
    }

    // ---- accounts and tokens ----

    /** The account of the request's bearer token, or null (no token or unknown token). */
    public Account account(StoreApiServer.Request r) {
        String t = r.bearer();
        if (t == null) return null;
        Long id = accessTokens.get(t);
        return id == null ? null : accounts.get(id);
    }

    public boolean hasUnknownBearer(StoreApiServer.Request r) {
        return r.bearer() != null && account(r) == null;
    }

    /** Issues a fresh access token and a rotated refresh token: the HbxAuthenticationResponse shape. */
    public JsonObject issueTokens(Account a) {
        String access = "at-" + newToken();
        String refresh = "rt-" + newToken();
        accessTokens.put(access, a.user.id);
        refreshTokens.values().removeIf(id -> id == a.user.id);
        refreshTokens.put(refresh, a.user.id);
        JsonObject o = new JsonObject();
        o.addProperty("token", access);
        o.addProperty("refreshToken", refresh);
        o.addProperty("refreshTokenExpiration", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new Date(System.currentTimeMillis() + 30L * 24 * 3600 * 1000)));
        o.add("user", userJson(a));
        return o;
    }

    public Account accountByEmail(String email) {
        for (Account a : accounts.values()) if (a.user.email.equalsIgnoreCase(email)) return a;
        return null;
    }

    // ---- shapes ----

    public static String money(long cents) {
        String sign = cents < 0 ? "-" : "";
        long c = Math.abs(cents);
        return sign + "$" + String.format(Locale.US, "%,d.%02d", c / 100, c % 100);
    }

    /** Price: {amount (cents), currency, display, fractionDisplay}. */
    public static JsonObject price(long cents) {
        JsonObject o = new JsonObject();
        o.addProperty("amount", cents);
        o.addProperty("currency", "USD");
        String full = money(cents);
        o.addProperty("display", full.endsWith(".00") ? full.substring(0, full.length() - 3) : full);
        o.addProperty("fractionDisplay", full);
        return o;
    }

    public static JsonObject href(String url) {
        JsonObject o = new JsonObject();
        o.addProperty("href", url);
        return o;
    }

    /** {"self": {"href": url}}: the DefaultLink shape. */
    public static JsonObject selfLink(String url) {
        JsonObject o = new JsonObject();
        o.add("self", href(url));
        return o;
    }

    public String imageUrl(String name, String size) {
        return url("media/" + name + "-" + size + ".png");
    }

    /** An image both as Image ({id, path, _links: ImageSet}) and as ImageSet ({self, small, medium, ...}). */
    public JsonObject image(String name, int position) {
        JsonObject set = new JsonObject();
        for (String s : new String[]{"self", "small", "medium", "large", "xlarge", "full"}) {
            set.add(s, href(imageUrl(name, s.equals("self") ? "large" : s)));
        }
        JsonObject o = set.deepCopy();
        o.addProperty("id", Math.abs(name.hashCode() % 100000));
        o.addProperty("path", "media/" + name + ".png");
        o.addProperty("position", position);
        o.add("_links", set);
        return o;
    }

    public String productUrl(Catalog.Product p) {
        return url("api/v2/shop/products/" + p.slug);
    }

    public String listUrl(String kind, String code) {
        return url("api/v2/shop/catalog/" + kind + (code == null ? "" : "/" + code));
    }

    public JsonObject brandJson(Catalog.Brand b) {
        JsonObject o = new JsonObject();
        o.addProperty("id", b.id);
        o.addProperty("code", b.code);
        o.addProperty("slug", b.code);
        o.addProperty("name", b.name);
        o.addProperty("description", b.description);
        o.addProperty("level", 1);
        o.add("_links", selfLink(listUrl("brands", b.code)));
        return o;
    }

    public JsonObject categoryJson(Catalog.Category c) {
        JsonObject o = new JsonObject();
        o.addProperty("id", c.id);
        o.addProperty("code", c.code);
        o.addProperty("name", c.name);
        o.addProperty("slug", c.code);
        o.add("_links", selfLink(listUrl("categories", c.code)));
        return o;
    }

    /** Variant: {id, code, sku, name, optionValues[{value, name, groupName}], availableQuantity, isAvailable ...}. */
    public JsonObject variantJson(Catalog.Product p, Catalog.Variant v) {
        JsonObject o = new JsonObject();
        o.addProperty("id", v.id);
        String code = p.variantCode(v);
        o.addProperty("code", code);
        o.addProperty("sku", code);
        o.addProperty("name", p.name + " - " + v.size);
        JsonArray ov = new JsonArray();
        JsonObject size = new JsonObject();
        size.addProperty("value", v.size);
        size.addProperty("name", "Size");
        size.addProperty("groupName", "Size");
        ov.add(size);
        o.add("optionValues", ov);
        o.addProperty("shouldShowRemainingLabel", v.stock > 0 && v.stock <= 2);
        o.addProperty("availableQuantity", Math.max(0, v.stock));
        o.addProperty("isAvailable", v.stock > 0);
        o.add("price", price(p.price));
        o.add("originalPrice", price(p.originalPrice));
        return o;
    }

    /** Product in the shapes the list, detail, cart and wishlist models read. */
    public JsonObject productJson(Catalog.Product p) {
        Catalog.Brand b = catalog.brand(p.brand);
        JsonObject o = new JsonObject();
        o.addProperty("id", p.id);
        o.addProperty("productId", p.id);
        o.addProperty("code", p.slug);
        o.addProperty("slug", p.slug);
        o.addProperty("sku", p.sku);
        o.addProperty("name", p.name);
        o.addProperty("description", p.description);
        o.addProperty("brandName", b == null ? "" : b.name);
        o.addProperty("brandSlug", p.brand);
        o.addProperty("brandUrl", listUrl("brands", p.brand));
        JsonArray brands = new JsonArray();
        if (b != null) brands.add(brandJson(b));
        o.add("brands", brands);
        o.addProperty("color", p.color);
        o.addProperty("displayColor", p.color);
        o.addProperty("colorCode", p.colorCode);
        o.add("price", price(p.price));
        o.add("sellingPrice", price(p.price));
        o.add("priceInUsd", price(p.price));
        o.add("originalPrice", price(p.originalPrice));
        o.add("originalPriceInUsd", price(p.originalPrice));
        if (p.onSale()) {
            o.add("savedAmount", price(p.originalPrice - p.price));
            o.addProperty("discountLabel", "-" + Math.round(100.0 * (p.originalPrice - p.price) / p.originalPrice) + "%");
        }
        o.addProperty("isOnSale", p.onSale());
        o.addProperty("isSoldOut", p.soldOut());
        o.addProperty("hasVariance", p.variants.size() > 1);
        o.addProperty("purchaseLimit", 5);
        o.addProperty("nonPurchasable", p.nonPurchasable);
        o.addProperty("isMemberOnly", p.memberOnly);
        o.addProperty("isSizeRecommendationEnabled", false);
        o.addProperty("sizeRecommendationEligible", ProductHandler.recommendationType(p) != null);
        o.addProperty("isLaunch", false);
        o.addProperty("isRestricted", false);
        o.addProperty("sizeRecommendationType", ProductHandler.recommendationType(p) == null ? "" : ProductHandler.recommendationType(p));
        o.addProperty("createdAt", p.createdAt);
        JsonArray images = new JsonArray();
        for (int i = 0; i < p.images.size(); i++) images.add(image(p.images.get(i), i));
        o.add("images", images);
        if (!p.images.isEmpty()) o.add("coverImage", image(p.images.get(0), 0));
        JsonArray cats = new JsonArray();
        for (String c : p.categories) {
            Catalog.Category cat = catalog.category(c);
            if (cat != null) cats.add(categoryJson(cat));
        }
        o.add("categories", cats);
        JsonArray variants = new JsonArray();
        for (Catalog.Variant v : p.variants) variants.add(variantJson(p, v));
        o.add("variants", variants);
        o.add("disclaimers", new JsonArray());
        o.add("specials", new JsonArray());
        o.add("promotionLabels", new JsonArray());
        o.add("detailLabels", new JsonArray());
        JsonObject links = new JsonObject();
        links.add("self", href(productUrl(p)));
        JsonObject shipments = href(productUrl(p) + "/shipments");
        shipments.addProperty("name", "Shipping");
        links.add("shipments", shipments);
        JsonObject same = href(listUrl("brands", p.brand));
        same.addProperty("name", "More from " + (b == null ? p.brand : b.name));
        links.add("sameBrand", same);
        JsonObject related = href(listUrl("categories", p.categories.get(p.categories.size() - 1)));
        related.addProperty("name", "You may also like");
        links.add("relatedProducts", related);
        links.add("group_products", new JsonArray());
        if (ProductHandler.recommendationType(p) != null) links.add("sizeAndFit", href(url("size-guide/" + p.slug)));
        o.add("_links", links);
        return o;
    }

    // ---- carts ----

    public Cart newCart() {
        Cart c = new Cart();
        c.id = nextId();
        c.token = newToken();
        c.createdAt = now();
        c.updatedAt = c.createdAt;
        carts.put(c.token, c);
        return c;
    }

    public static class Totals {
        public long subtotal, original, promotion, shipping, giftCard, coins, total;
        public Catalog.Promotion appliedPromotion;
        public String couponError;
    }

    public Totals totals(Cart c) {
        if (c.frozen != null) return c.frozen;
        Totals t = new Totals();
        for (Item i : c.items) {
            Object[] pv = catalog.variant(i.variantCode);
            if (pv == null) continue;
            Catalog.Product p = (Catalog.Product) pv[0];
            t.subtotal += p.price * i.quantity;
            t.original += p.originalPrice * i.quantity;
        }
        if (c.coupon != null && !c.coupon.isEmpty()) {
            Catalog.Promotion promo = promotion(c.coupon);
            t.couponError = couponError(promo, t.subtotal);
            if (t.couponError == null) {
                t.appliedPromotion = promo;
                t.promotion = promo.percent != null ? t.subtotal * promo.percent / 100 : Math.min(t.subtotal, promo.amountOff == null ? 0 : promo.amountOff);
            }
        }
        if (!c.items.isEmpty()) {
            Catalog.ShippingMethod m = shippingMethod(c.shippingMethod);
            if (m != null) t.shipping = m.freeOver != null && t.subtotal - t.promotion >= m.freeOver ? 0 : m.price;
        }
        long due = t.subtotal - t.promotion + t.shipping;
        if (c.loyaltyCoins > 0 && c.userId != null) {
            // 100 coins are worth one dollar
            t.coins = Math.min(due, c.loyaltyCoins);
            due -= t.coins;
        }
        if (c.giftCardCode != null && !c.giftCardCode.isEmpty()) {
            Catalog.GiftCard g = giftCard(c.giftCardCode);
            if (g != null) t.giftCard = Math.min(due, g.balance);
            due -= t.giftCard;
        }
        t.total = due;
        return t;
    }

    public Catalog.Promotion promotion(String code) {
        for (Catalog.Promotion p : catalog.promotions) if (p.code.equalsIgnoreCase(code.trim())) return p;
        return null;
    }

    /** Null when the promotion applies to this subtotal, else the reason. */
    public static String couponError(Catalog.Promotion promo, long subtotal) {
        if (promo == null) return "Coupon code is invalid.";
        if (subtotal < promo.minSubtotal) return "This coupon needs a subtotal of at least " + money(promo.minSubtotal) + ".";
        return null;
    }

    public Catalog.GiftCard giftCard(String code) {
        for (Catalog.GiftCard g : catalog.giftCards) if (g.code.equalsIgnoreCase(code.trim())) return g;
        return null;
    }

    public Catalog.ShippingMethod shippingMethod(String code) {
        if (catalog.shippingMethods.isEmpty()) return null;
        if (code != null) for (Catalog.ShippingMethod m : catalog.shippingMethods) if (m.code.equals(code)) return m;
        return catalog.shippingMethods.get(0);
    }

    public JsonObject cartItemJson(Item i) {
        Object[] pv = catalog.variant(i.variantCode);
        Catalog.Product p = (Catalog.Product) pv[0];
        Catalog.Variant v = (Catalog.Variant) pv[1];
        JsonObject o = new JsonObject();
        o.addProperty("id", i.id);
        o.addProperty("quantity", i.quantity);
        o.add("variant", variantJson(p, v));
        o.add("product", productJson(p));
        o.add("unitPrice", price(p.price));
        o.add("discountedUnitPrice", price(p.price));
        o.add("fullDiscountedUnitPrice", price(p.price));
        o.add("taxTotal", price(0));
        o.add("subtotal", price(p.price * i.quantity));
        o.add("total", price(p.price * i.quantity));
        o.add("originalTotal", price(p.originalPrice * i.quantity));
        o.add("disclaimers", new JsonArray());
        o.add("specials", new JsonArray());
        o.addProperty("isDigitalProduct", false);
        return o;
    }

    /** CartResponse: the cart (or order) with the totals the server computes. */
    public JsonObject cartJson(Cart c) {
        Totals t = totals(c);
        JsonObject o = new JsonObject();
        o.addProperty("id", c.id);
        o.addProperty("state", c.state);
        o.addProperty("stateName", stateName(c.state));
        o.addProperty("checkoutState", "cart".equals(c.state) ? (c.shippingAddress == null ? "cart" : "addressed") : "completed");
        o.addProperty("paymentState", "cart".equals(c.state) ? "cart" : "paid");
        o.addProperty("tokenValue", c.token);
        o.addProperty("countryCode", c.countryCode);
        o.addProperty("localeCode", c.localeCode);
        o.addProperty("currencyCode", c.currencyCode);
        o.addProperty("number", c.number);
        o.addProperty("notes", c.notes);
        o.addProperty("email", c.email);
        o.addProperty("giftMessage", c.giftMessage);
        o.addProperty("createdAt", c.createdAt);
        o.addProperty("updatedAt", c.updatedAt);
        o.addProperty("checkoutCompletedAt", c.checkoutCompletedAt);
        o.addProperty("coinEarnRate", 1.0);
        JsonArray items = new JsonArray();
        int count = 0;
        for (Item i : c.items) {
            if (catalog.variant(i.variantCode) == null) continue;
            items.add(cartItemJson(i));
            count += i.quantity;
        }
        o.add("items", items);
        o.addProperty("itemsCount", count);
        JsonObject totals = new JsonObject();
        totals.add("total", price(t.total));
        totals.add("totalInUsd", price(t.total));
        totals.add("original", price(t.original));
        totals.add("discount", price(-(t.promotion + t.giftCard + t.coins)));
        totals.add("subtotal", price(t.subtotal));
        totals.add("promotion", price(-t.promotion));
        totals.add("taxes", price(0));
        totals.add("shipping", price(t.shipping));
        o.add("totals", totals);
        JsonArray discounts = new JsonArray();
        if (t.appliedPromotion != null) discounts.add(discount(t.appliedPromotion.code, t.appliedPromotion.name, t.promotion));
        if (t.giftCard > 0) discounts.add(discount("gift_card", "Gift card " + c.giftCardCode, t.giftCard));
        if (t.coins > 0) discounts.add(discount("loyalty_coins", "Coins", t.coins));
        o.add("cartDiscounts", discounts);
        o.add("cartBreakdowns", new JsonArray());
        o.add("taxes", new JsonArray());
        if (c.coupon != null && !c.coupon.isEmpty()) {
            JsonObject coupon = new JsonObject();
            coupon.addProperty("code", c.coupon);
            coupon.addProperty("isValid", t.couponError == null);
            coupon.addProperty("message", t.couponError);
            JsonObject promo = new JsonObject();
            Catalog.Promotion p = promotion(c.coupon);
            promo.addProperty("code", p == null ? c.coupon : p.code);
            promo.addProperty("name", p == null ? c.coupon : p.name);
            promo.addProperty("description", p == null ? t.couponError : p.name);
            coupon.add("promotion", promo);
            o.add("promotionCoupon", coupon);
        }
        if (c.giftCardCode != null && !c.giftCardCode.isEmpty()) {
            JsonObject gc = new JsonObject();
            gc.addProperty("code", c.giftCardCode);
            gc.add("amount", price(t.giftCard));
            gc.addProperty("isValid", true);
            // the app's CartResponse reads the applied gift card as "cardCoupon"
            o.add("cardCoupon", gc);
        }
        o.add("shippingAddress", c.shippingAddress == null ? JsonNull.INSTANCE : c.shippingAddress);
        o.add("billingAddress", c.billingAddress == null ? JsonNull.INSTANCE : c.billingAddress);
        JsonArray shipments = new JsonArray();
        if (!c.items.isEmpty()) {
            Catalog.ShippingMethod m = shippingMethod(c.shippingMethod);
            if (m != null) {
                JsonObject s = new JsonObject();
                s.addProperty("id", c.id);
                s.addProperty("state", "cart".equals(c.state) ? "cart" : "ready");
                s.add("method", shippingMethodJson(m, t.shipping));
                s.add("fee", price(t.shipping));
                // the order's lines travel in its one shipment (OrderDetailsViewModel matches units to items by itemId)
                JsonArray units = new JsonArray();
                for (Item i : c.items) {
                    JsonObject item = cartItemJson(i);
                    JsonObject u = new JsonObject();
                    u.addProperty("itemId", i.id);
                    u.addProperty("quantity", i.quantity);
                    u.add("total", item.get("total"));
                    u.add("originalTotal", item.get("originalTotal"));
                    units.add(u);
                }
                s.add("units", units);
                shipments.add(s);
            }
        }
        o.add("shipments", shipments);
        JsonArray payments = new JsonArray();
        if (c.paymentMethod != null) {
            JsonObject pm = new JsonObject();
            pm.addProperty("id", c.id);
            pm.addProperty("state", "cart".equals(c.state) ? "cart" : "completed");
            JsonObject method = new JsonObject();
            method.addProperty("code", c.paymentMethod);
            method.addProperty("name", c.paymentMethod);
            pm.add("method", method);
            pm.add("amount", price(t.total));
            payments.add(pm);
        }
        o.add("payments", payments);
        // the coins redeemed on this cart (the app's coins row and checkout read it so)
        o.addProperty("loyaltyCoinsTotal", (int) t.coins);
        o.addProperty("loyaltyCoinsEarned", (int) (t.total / 100));
        Catalog.Country money = currencyCountry(c.currencyCode);
        o.addProperty("exchangeRate", money == null ? 1.0 : money.rate);
        o.addProperty("containDigitalProductOnly", false);
        o.addProperty("isOrderNotesEligible", true);
        o.addProperty("isGiftMessageEligible", true);
        o.add("offers", new JsonArray());
        o.add("shippingDisclaimers", new JsonArray());
        if (c.userId != null && accounts.containsKey(c.userId)) o.add("user", userJson(accounts.get(c.userId)));
        if (!"cart".equals(c.state)) {
            JsonObject links = new JsonObject();
            links.addProperty("invoice", url("api/v2/shop/orders/" + c.token + "/invoice"));
            o.add("_links", links);
        }
        if (money != null) reprice(o, money);
        return o;
    }

    /** The country that pays in [currency] (its rate and symbol), null for one the catalogue doesn't price. */
    Catalog.Country currencyCountry(String currency) {
        for (Catalog.Country k : catalog.countries) if (k.currency.equalsIgnoreCase(currency)) return k;
        return null;
    }

    /**
     * A cart's money in its currency: each Price in [e] (the catalogue's US cents) at the rate the catalogue gives
     * that currency, in its minor units; the "...InUsd" figures stay in dollars.
     */
    static void reprice(JsonElement e, Catalog.Country k) {
        if (e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) reprice(x, k);
        if (!e.isJsonObject()) return;
        JsonObject o = e.getAsJsonObject();
        if (o.has("amount") && o.has("display") && o.has("currency")) {
            int digits = java.util.Currency.getInstance(k.currency).getDefaultFractionDigits();
            long minor = Math.round(o.get("amount").getAsLong() * k.rate * Math.pow(10, digits) / 100), abs = Math.abs(minor);
            String full = (minor < 0 ? "-" : "") + k.symbol + (digits == 0 ? String.format(Locale.US, "%,d", abs)
                    : String.format(Locale.US, "%,d.%02d", abs / 100, abs % 100));
            o.addProperty("amount", minor);
            o.addProperty("currency", k.currency);
            o.addProperty("display", full.endsWith(".00") ? full.substring(0, full.length() - 3) : full);
            o.addProperty("fractionDisplay", full);
            if (o.has("formatted") && minor != 0) o.addProperty("formatted", full);
            return;
        }
        for (Map.Entry<String, JsonElement> f : o.entrySet()) if (!f.getKey().endsWith("InUsd")) reprice(f.getValue(), k);
    }

    static String stateName(String state) {
        switch (state) {
            case "new": return "Confirmed";
            case "confirmed": return "Confirmed";
            case "fulfilled": return "Fulfilled";
            case "cancelled": return "Cancelled";
            default: return "Cart";
        }
    }

    static JsonObject discount(String code, String name, long amount) {
        JsonObject d = new JsonObject();
        d.addProperty("originCode", code);
        d.addProperty("name", name);
        d.addProperty("isNeutral", false);
        d.add("amount", price(-amount));
        return d;
    }

    public JsonObject shippingMethodJson(Catalog.ShippingMethod m, long fee) {
        JsonObject o = new JsonObject();
        o.addProperty("code", m.code);
        o.addProperty("name", m.name);
        o.addProperty("description", m.description);
        JsonObject f = price(fee);
        f.addProperty("formatted", fee == 0 ? "Free" : money(fee));
        o.add("fee", f);
        o.add("price", price(fee));
        return o;
    }

    // ---- users ----

    /** HbxUser: {id, username, email, customer{...}, _links{self, sizeMeasurement, defaultWishlist, latestCart} ...}. */
    public JsonObject userJson(Account a) {
        Catalog.User u = a.user;
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("username", u.email);
        o.addProperty("email", u.email);
        o.addProperty("createdAt", "2024-01-01T00:00:00+0000");
        o.addProperty("verifiedAt", a.verifiedAt);
        JsonObject links = new JsonObject();
        links.add("self", href(url("api/v2/shop/users/me")));
        links.add("sizeMeasurement", href(url("account/measurements")));
        Wishlist def = a.wishlists.isEmpty() ? null : a.wishlists.get(0);
        if (def != null) links.add("defaultWishlist", href(url("api/v2/shop/wishlists/" + def.id)));
        Cart latest = latestCart(u.id);
        if (latest != null) links.add("latestCart", href(url("api/v2/shop/carts/" + latest.token)));
        o.add("_links", links);
        JsonObject customer = new JsonObject();
        customer.addProperty("id", u.customerId);
        customer.addProperty("email", u.email);
        customer.addProperty("firstName", u.firstName);
        customer.addProperty("lastName", u.lastName);
        customer.addProperty("fullName", u.firstName + " " + u.lastName);
        if (a.defaultAddressId != null) {
            for (JsonObject ad : a.addresses) {
                if (ad.get("id").getAsLong() == a.defaultAddressId) customer.add("defaultAddress", ad);
            }
        }
        JsonObject loyalty = new JsonObject();
        loyalty.addProperty("balance", u.coins);
        loyalty.addProperty("vipLevel", u.vipLevel);
        loyalty.addProperty("coinsBalance", u.coins);
        loyalty.add("_links", links.deepCopy());
        customer.add("loyaltyPointsAccount", loyalty);
        o.add("customer", customer);
        JsonObject size = new JsonObject();
        size.add("_links", selfLink(url("account/measurements")));
        o.add("userSizeMeasurement", size);
        o.addProperty("activeCoins", u.coins);
        o.add("activeCoinsMoney", price(u.coins));
        o.addProperty("totalCoins", u.coins);
        o.add("totalCoinsMoney", price(u.coins));
        o.add("tier", ConfigHandler.tier(u.vipLevel, true));
        return o;
    }

    public Cart latestCart(long userId) {
        Cart best = null;
        for (Cart c : carts.values()) {
            if ("cart".equals(c.state) && c.userId != null && c.userId == userId) best = c;
        }
        return best;
    }

    public static JsonArray array(List<? extends JsonElement> list) {
        JsonArray a = new JsonArray();
        for (JsonElement e : list) a.add(e);
        return a;
    }

    public static Set<String> set() {
        return new LinkedHashSet<>();
    }
}
