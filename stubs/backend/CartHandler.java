// Stand-in for the store's backend API: carts (create, read, items, settings such as coupon, gift card, shipping
// country and address), gift card balance with its PIN check, and the bag's recommendations.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class CartHandler {
    static final int PURCHASE_LIMIT = 5;
    private final Store store;

    public CartHandler(Store store) {
        this.store = store;
    }

    public void register(StoreApiServer s) {
        s.on("POST", "api/v1/carts", this::create);
        s.on("GET", "api/v1/carts/{token}", this::get);
        s.on("GET", "api/v2/shop/carts/{token}", this::get);
        s.on("POST", "api/v1/carts/{token}/items", this::item);
        s.on("PUT", "api/v1/carts/{token}", this::settings);
        s.on("POST", "api/v1/carts/{token}", this::settings);
        s.on("DELETE", "api/v1/carts/{token}/shipping-address", this::removeShippingAddress);
        s.on("GET", "api/v1/carts/{token}/validate", this::validate);
        s.on("POST", "giftcard/balance", this::giftCardBalance);
        s.on("GET", "cart/recommendation", this::recommendation);
    }

    /** The cart of the path token; a signed-in caller takes over a guest cart. */
    Store.Cart cart(StoreApiServer.Request r) {
        Store.Cart c = store.carts.get(r.param("token"));
        if (c == null) return null;
        Store.Account a = store.account(r);
        if (a != null && c.userId == null && "cart".equals(c.state)) c.userId = a.user.id;
        return c;
    }

    static StoreApiServer.Reply notFound() {
        return StoreApiServer.Reply.error(404, "Cart not found.");
    }

    StoreApiServer.Reply create(StoreApiServer.Request r) {
        if (store.hasUnknownBearer(r)) return StoreApiServer.Reply.error(401, "JWT Token not found or invalid.");
        Store.Cart c = store.newCart();
        Store.Account a = store.account(r);
        if (a != null) {
            c.userId = a.user.id;
            c.email = a.user.email;
        }
        StoreApiServer.Reply bad = apply(c, r.json());
        if (bad != null) {
            store.carts.remove(c.token);
            return bad;
        }
        return StoreApiServer.Reply.json(201, store.cartJson(c));
    }

    StoreApiServer.Reply get(StoreApiServer.Request r) {
        if (store.hasUnknownBearer(r)) return StoreApiServer.Reply.error(401, "JWT Token not found or invalid.");
        Store.Cart c = cart(r);
        if (c == null) return notFound();
        return StoreApiServer.Reply.ok(store.cartJson(c));
    }

    /** ShoppingCartItem {sku, quantity}: sets the line's quantity (0 removes it). */
    StoreApiServer.Reply item(StoreApiServer.Request r) {
        if (store.hasUnknownBearer(r)) return StoreApiServer.Reply.error(401, "JWT Token not found or invalid.");
        Store.Cart c = cart(r);
        if (c == null) return notFound();
        if (!"cart".equals(c.state)) return StoreApiServer.Reply.violation("tokenValue", "This order is already placed.");
        JsonObject b = r.json();
        String sku = UserHandler.str(b, "sku");
        int qty = b.has("quantity") && !b.get("quantity").isJsonNull() ? b.get("quantity").getAsInt() : 1;
        StoreApiServer.Reply bad = setQuantity(c, sku, qty);
        if (bad != null) return bad;
        c.updatedAt = Store.now();
        return StoreApiServer.Reply.ok(store.cartJson(c));
    }

    StoreApiServer.Reply setQuantity(Store.Cart c, String sku, int qty) {
        Object[] pv = store.catalog.variant(sku);
        if (pv == null) return StoreApiServer.Reply.violation("sku", "The product variant does not exist.");
        Catalog.Product p = (Catalog.Product) pv[0];
        Catalog.Variant v = (Catalog.Variant) pv[1];
        String code = p.variantCode(v);
        if (qty < 0) return StoreApiServer.Reply.violation("quantity", "The quantity must be zero or more.");
        if (qty > 0 && v.stock <= 0) return StoreApiServer.Reply.violation("quantity", p.name + " (" + v.size + ") is sold out.");
        if (qty > v.stock) return StoreApiServer.Reply.violation("quantity", "Only " + v.stock + " left in stock for " + p.name + " (" + v.size + ").");
        if (qty > PURCHASE_LIMIT) return StoreApiServer.Reply.violation("quantity", "You can buy at most " + PURCHASE_LIMIT + " of this item.");
        for (Iterator<Store.Item> it = c.items.iterator(); it.hasNext(); ) {
            Store.Item i = it.next();
            if (i.variantCode.equalsIgnoreCase(code)) {
                if (qty == 0) it.remove();
                else i.quantity = qty;
                return null;
            }
        }
        if (qty > 0) {
            Store.Item i = new Store.Item();
            i.id = store.nextId();
            i.variantCode = code;
            i.quantity = qty;
            c.items.add(i);
        }
        return null;
    }

    StoreApiServer.Reply settings(StoreApiServer.Request r) {
        if (store.hasUnknownBearer(r)) return StoreApiServer.Reply.error(401, "JWT Token not found or invalid.");
        Store.Cart c = cart(r);
        if (c == null) return notFound();
        if (!"cart".equals(c.state)) return StoreApiServer.Reply.violation("tokenValue", "This order is already placed.");
        JsonObject b = r.json();
        String before = StoreApiServer.GSON.toJson(store.cartJson(c));
        // a failed setting leaves the cart as it was
        Store.Cart copy = copy(c);
        StoreApiServer.Reply bad = apply(c, b);
        if (bad == null && b.has("items") && b.get("items").isJsonArray()) {
            c.items.clear();
            for (JsonElement e : b.getAsJsonArray("items")) {
                JsonObject i = e.getAsJsonObject();
                bad = setQuantity(c, UserHandler.str(i, "sku"), i.has("quantity") ? i.get("quantity").getAsInt() : 1);
                if (bad != null) break;
            }
        }
        if (bad != null) {
            restore(c, copy);
            return bad;
        }
        if (!before.equals(StoreApiServer.GSON.toJson(store.cartJson(c)))) c.updatedAt = Store.now();
        return StoreApiServer.Reply.ok(store.cartJson(c));
    }

    /** Applies a ShoppingCartSetting / ShoppingCartBag body; returns an error reply or null. */
    StoreApiServer.Reply apply(Store.Cart c, JsonObject b) {
        if (b.has("localeCode") && !b.get("localeCode").isJsonNull()) c.localeCode = b.get("localeCode").getAsString();
        if (b.has("currencyCode") && !b.get("currencyCode").isJsonNull()) {
            String cur = b.get("currencyCode").getAsString();
            if (!cur.isEmpty()) c.currencyCode = cur.length() == 3 ? cur.toUpperCase(Locale.ROOT) : c.currencyCode;
        }
        if (b.has("shippingAddress") && b.get("shippingAddress").isJsonObject()) {
            JsonObject ad = b.getAsJsonObject("shippingAddress");
            String country = UserHandler.str(ad, "countryCode");
            if (country != null && !country.isEmpty()) {
                if (store.catalog.country(country) == null) return StoreApiServer.Reply.violation("shippingAddress.countryCode", "We do not ship to " + country + ".");
                c.countryCode = country.toUpperCase(Locale.ROOT);
            }
            AddressHandler.sfPoint(ad);
            // an address with a street is a real shipping address; a bare country only picks the destination
            if (UserHandler.str(ad, "street") != null && !UserHandler.str(ad, "street").isEmpty()) {
                JsonObject copy = ad.deepCopy();
                copy.addProperty("countryCode", c.countryCode);
                AddressHandler.serviceLinks(copy, store);
                c.shippingAddress = copy;
            } else if (c.shippingAddress != null && !c.countryCode.equals(UserHandler.str(c.shippingAddress, "countryCode"))) {
                c.shippingAddress = null;
            }
        }
        if (b.has("billingAddress") && b.get("billingAddress").isJsonObject()) c.billingAddress = b.getAsJsonObject("billingAddress").deepCopy();
        if (b.has("email") && !b.get("email").isJsonNull()) {
            String email = b.get("email").getAsString().trim();
            if (!email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return StoreApiServer.Reply.violation("email", "This value is not a valid email address.");
            c.email = email.isEmpty() ? null : email;
        }
        if (b.has("notes") && !b.get("notes").isJsonNull()) c.notes = b.get("notes").getAsString();
        if (b.has("giftMessage") && !b.get("giftMessage").isJsonNull()) c.giftMessage = b.get("giftMessage").getAsString();
        if (b.has("shippingMethod") && !b.get("shippingMethod").isJsonNull()) {
            String m = b.get("shippingMethod").getAsString();
            boolean known = false;
            for (Catalog.ShippingMethod sm : store.catalog.shippingMethods) if (sm.code.equals(m)) known = true;
            if (!known) return StoreApiServer.Reply.violation("shippingMethod", "This shipping method is not available.");
            c.shippingMethod = m;
        }
        if (b.has("paymentMethod") && !b.get("paymentMethod").isJsonNull()) c.paymentMethod = b.get("paymentMethod").getAsString();
        if (b.has("coupon") && !b.get("coupon").isJsonNull()) {
            String code = b.get("coupon").getAsString().trim();
            if (code.isEmpty()) {
                c.coupon = null;
            } else {
                String err = Store.couponError(store.promotion(code), store.totals(c).subtotal);
                if (err != null) return StoreApiServer.Reply.violation("coupon", err);
                c.coupon = store.promotion(code).code;
            }
        }
        if (b.has("giftCardCode") && !b.get("giftCardCode").isJsonNull()) {
            String code = b.get("giftCardCode").getAsString().trim();
            if (code.isEmpty()) {
                c.giftCardCode = null;
            } else {
                Catalog.GiftCard g = store.giftCard(code);
                if (g == null || !verified(c.token, g.code)) return StoreApiServer.Reply.violation("giftCardCode", "Check the gift card's balance with its PIN first.");
                if (g.balance <= 0) return StoreApiServer.Reply.violation("giftCardCode", "This gift card has no balance left.");
                c.giftCardCode = g.code;
            }
        }
        if (b.has("loyaltyCoins") && !b.get("loyaltyCoins").isJsonNull()) {
            int coins = b.get("loyaltyCoins").getAsInt();
            Store.Account a = c.userId == null ? null : store.accounts.get(c.userId);
            if (coins > 0 && a == null) return StoreApiServer.Reply.violation("loyaltyCoins", "Sign in to use coins.");
            if (a != null && coins > a.user.coins) return StoreApiServer.Reply.violation("loyaltyCoins", "You have only " + a.user.coins + " coins.");
            c.loyaltyCoins = Math.max(0, coins);
        }
        return null;
    }

    private boolean verified(String cartToken, String code) {
        for (String key : new String[]{cartToken, ""}) {
            java.util.Set<String> s = store.verifiedGiftCards.get(key);
            if (s != null && s.contains(code.toUpperCase(Locale.ROOT))) return true;
        }
        return false;
    }

    private static Store.Cart copy(Store.Cart c) {
        Store.Cart k = new Store.Cart();
        k.countryCode = c.countryCode;
        k.localeCode = c.localeCode;
        k.currencyCode = c.currencyCode;
        for (Store.Item i : c.items) {
            Store.Item j = new Store.Item();
            j.id = i.id;
            j.variantCode = i.variantCode;
            j.quantity = i.quantity;
            k.items.add(j);
        }
        k.coupon = c.coupon;
        k.giftCardCode = c.giftCardCode;
        k.shippingMethod = c.shippingMethod;
        k.paymentMethod = c.paymentMethod;
        k.email = c.email;
        k.notes = c.notes;
        k.giftMessage = c.giftMessage;
        k.shippingAddress = c.shippingAddress;
        k.billingAddress = c.billingAddress;
        k.loyaltyCoins = c.loyaltyCoins;
        return k;
    }

    private static void restore(Store.Cart c, Store.Cart k) {
        c.countryCode = k.countryCode;
        c.localeCode = k.localeCode;
        c.currencyCode = k.currencyCode;
        c.items.clear();
        c.items.addAll(k.items);
        c.coupon = k.coupon;
        c.giftCardCode = k.giftCardCode;
        c.shippingMethod = k.shippingMethod;
        c.paymentMethod = k.paymentMethod;
        c.email = k.email;
        c.notes = k.notes;
        c.giftMessage = k.giftMessage;
        c.shippingAddress = k.shippingAddress;
        c.billingAddress = k.billingAddress;
        c.loyaltyCoins = k.loyaltyCoins;
    }

    StoreApiServer.Reply removeShippingAddress(StoreApiServer.Request r) {
        Store.Cart c = cart(r);
        if (c == null) return notFound();
        c.shippingAddress = null;
        c.updatedAt = Store.now();
        return StoreApiServer.Reply.ok(store.cartJson(c));
    }

    /** Problems that stop a checkout: sold-out or short lines and an invalid coupon. */
    List<String[]> problems(Store.Cart c) {
        List<String[]> out = new ArrayList<>();
        for (Store.Item i : c.items) {
            Object[] pv = store.catalog.variant(i.variantCode);
            if (pv == null) {
                out.add(new String[]{"items", "An item is no longer available."});
                continue;
            }
            Catalog.Product p = (Catalog.Product) pv[0];
            Catalog.Variant v = (Catalog.Variant) pv[1];
            if (v.stock <= 0) out.add(new String[]{"items", p.name + " (" + v.size + ") is sold out."});
            else if (i.quantity > v.stock) out.add(new String[]{"items", "Only " + v.stock + " left in stock for " + p.name + " (" + v.size + ")."});
        }
        if (c.coupon != null) {
            String err = store.totals(c).couponError;
            if (err != null) out.add(new String[]{"coupon", err});
        }
        return out;
    }

    static StoreApiServer.Reply violations(List<String[]> problems) {
        JsonObject o = new JsonObject();
        o.addProperty("type", "https://tools.ietf.org/html/rfc2616#section-10");
        o.addProperty("title", "An error occurred");
        StringBuilder detail = new StringBuilder();
        JsonArray v = new JsonArray();
        for (String[] p : problems) {
            JsonObject one = new JsonObject();
            one.addProperty("propertyPath", p[0]);
            one.addProperty("message", p[1]);
            v.add(one);
            if (detail.length() > 0) detail.append("\n");
            detail.append(p[0]).append(": ").append(p[1]);
        }
        o.addProperty("detail", detail.toString());
        o.add("violations", v);
        return StoreApiServer.Reply.json(422, o);
    }

    StoreApiServer.Reply validate(StoreApiServer.Request r) {
        Store.Cart c = cart(r);
        if (c == null) return notFound();
        List<String[]> problems = problems(c);
        if (c.items.isEmpty()) problems.add(new String[]{"items", "Your bag is empty."});
        if (!problems.isEmpty()) return violations(problems);
        return StoreApiServer.Reply.ok(store.cartJson(c));
    }

    /**
     * GiftCardDetailsRequest {email, number}: the number is the card code followed by its 4-digit PIN (spaces and
     * dashes ignored, e.g. "GIFT-1000-2000 4321"); a "pin" field may carry the PIN instead. Answers
     * GiftCardResponse {credit: {id, code, balance}}.
     */
    StoreApiServer.Reply giftCardBalance(StoreApiServer.Request r) {
        JsonObject b = r.json();
        String number = UserHandler.str(b, "number");
        String pin = UserHandler.str(b, "pin");
        String typed = norm(number == null ? "" : number) + norm(pin == null ? "" : pin);
        if (typed.isEmpty()) return StoreApiServer.Reply.violation("number", "Enter the gift card number and PIN.");
        for (Catalog.GiftCard g : store.catalog.giftCards) {
            String code = norm(g.code);
            if (!typed.startsWith(code)) continue;
            String typedPin = typed.substring(code.length());
            if (typedPin.isEmpty()) return StoreApiServer.Reply.violation("number", "Enter the gift card's PIN after its number.");
            if (!typedPin.equals(g.pin)) return StoreApiServer.Reply.violation("number", "The gift card number or PIN is not valid.");
            String token = r.header("X-Cart-Token");
            store.verifiedGiftCards.computeIfAbsent(token == null ? "" : token, k -> Store.set()).add(g.code.toUpperCase(Locale.ROOT));
            JsonObject credit = new JsonObject();
            credit.addProperty("id", Math.abs(g.code.hashCode()));
            credit.addProperty("code", g.code);
            credit.add("balance", Store.price(g.balance));
            JsonObject o = new JsonObject();
            o.add("credit", credit);
            return StoreApiServer.Reply.ok(o);
        }
        return StoreApiServer.Reply.violation("number", "The gift card number or PIN is not valid.");
    }

    static String norm(String s) {
        return s.toUpperCase(Locale.ROOT).replaceAll("[\\s-]+", "");
    }

    /** RecommendationResponse: products of the brands in the caller's cart not yet in it (else the newest), in its currency. */
    StoreApiServer.Reply recommendation(StoreApiServer.Request r) {
        Store.Cart c = store.carts.get(r.header("X-Cart-Token") == null ? "" : r.header("X-Cart-Token"));
        List<Long> inCart = new ArrayList<>();
        List<String> brands = new ArrayList<>();
        if (c != null) {
            for (Store.Item i : c.items) {
                Object[] pv = store.catalog.variant(i.variantCode);
                if (pv == null) continue;
                Catalog.Product p = (Catalog.Product) pv[0];
                inCart.add(p.id);
                brands.add(p.brand);
            }
        }
        List<Catalog.Product> picks = new ArrayList<>();
        for (Catalog.Product p : store.catalog.products) {
            if (!inCart.contains(p.id) && !p.soldOut() && (brands.isEmpty() || brands.contains(p.brand))) picks.add(p);
        }
        if (picks.isEmpty()) {
            for (Catalog.Product p : store.catalog.products) if (!inCart.contains(p.id) && !p.soldOut()) picks.add(p);
        }
        picks.sort((a, b) -> b.createdAt.compareTo(a.createdAt));
        JsonArray products = new JsonArray();
        for (int i = 0; i < Math.min(6, picks.size()); i++) products.add(store.productJson(picks.get(i)));
        JsonObject rec = new JsonObject();
        rec.addProperty("code", "top-picks-for-you");
        rec.addProperty("name", "Top Picks For You");
        rec.add("products", products);
        JsonArray list = new JsonArray();
        list.add(rec);
        JsonObject o = new JsonObject();
        o.add("recommendations", list);
        // priced in the cart's currency, as its lines are
        Catalog.Country money = c == null ? null : store.currencyCountry(c.currencyCode);
        if (money != null) Store.reprice(o, money);
        return StoreApiServer.Reply.ok(o);
    }
}
