// Stand-in for the store's backend API: checkout (shipping methods, payment methods, and POST checkout, which
// turns the cart into an order after checking stock, address, email and payment). No payment service stands
// behind it: a card payment names the payment intent this stand-in issued for the cart, a wallet or PayPal
// payment brings the provider's nonce or token, and the order is placed on that word alone.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class CheckoutHandler {
    /**
     * The payment methods this stand-in takes, in the order it offers them: {code, name, what the app's
     * Accept-Payment-Methods header must name ("" = offered regardless), the countries it is offered in ("" = all)}.
     */
    static final String[][] METHODS = {
            {"stripe_card", "Credit Card", "creditCard", ""}, {"paypal", "PayPal", "paypal", ""},
            {"googlePay", "Google Pay", "googlePay", ""}, {"samsungPay", "Samsung Pay", "samsungPay", ""},
            {"alipay", "Alipay", "", "HK"}, {"afterpay_us", "Afterpay", "", "US"}};
    private final Store store;
    private final CartHandler carts;

    public CheckoutHandler(Store store) {
        this.store = store;
        this.carts = new CartHandler(store);
    }

    public void register(StoreApiServer s) {
        s.on("GET", "api/v1/carts/{token}/shipping-methods", this::shippingMethods);
        s.on("GET", "api/v1/carts/{token}/payment-methods", this::paymentMethods);
        s.on("POST", "api/v1/carts/{token}/checkout", this::checkout);
    }

    /** ShippingMethodResponse {methods: [ShippingMethod {method {code, name}, fee, estimationDate}]} for the cart's subtotal. */
    StoreApiServer.Reply shippingMethods(StoreApiServer.Request r) {
        Store.Cart c = carts.cart(r);
        if (c == null) return CartHandler.notFound();
        Store.Totals t = store.totals(c);
        JsonArray methods = new JsonArray();
        for (Catalog.ShippingMethod m : store.catalog.shippingMethods) {
            long fee = m.freeOver != null && t.subtotal - t.promotion >= m.freeOver ? 0 : m.price;
            JsonObject o = new JsonObject();
            o.add("method", store.shippingMethodJson(m, fee));
            o.add("fee", Store.price(fee));
            o.addProperty("estimationDate", estimation(m.description));
            methods.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("methods", methods);
        return StoreApiServer.Reply.ok(o);
    }

    /** The delivery date of "5-8 business days" (its last number of days from now), ISO 8601 with offset. */
    static String estimation(String description) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(\\d+) business days").matcher(description == null ? "" : description);
        int days = m.find() ? Integer.parseInt(m.group(1)) : 7;
        java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US);
        f.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        return f.format(new java.util.Date(System.currentTimeMillis() + days * 86_400_000L));
    }

    /** The methods offered for the cart: those the app's header accepts, and the cart's country's own. */
    List<String> offered(StoreApiServer.Request r, Store.Cart c) {
        String accept = r.header("Accept-Payment-Methods");
        List<String> wanted = accept == null || accept.isEmpty() ? null : Arrays.asList(accept.split(","));
        List<String> out = new ArrayList<>();
        for (String[] m : METHODS) {
            if (!m[2].isEmpty() && wanted != null && !wanted.contains(m[2])) continue;
            if (!m[3].isEmpty() && !m[3].equals(c.countryCode)) continue;
            out.add(m[0]);
        }
        return out;
    }

    /** The payment intent this stand-in issues for a cart (what a card payment must name). */
    static String paymentIntent(Store.Cart c) {
        return "pi_" + c.token.substring(0, 12);
    }

    /** The provider keys a method's SDK is started with (no provider stands behind them). */
    JsonObject integration(String code, Store.Cart c, long total) {
        JsonObject d = new JsonObject();
        d.addProperty("liveMode", false);
        if (code.equals("stripe_card") || code.equals("googlePay") || code.equals("samsungPay") || code.equals("alipay")) {
            d.addProperty("publishableKey", "pk_test_standin");
            d.addProperty("paymentIntentId", paymentIntent(c));
            d.addProperty("clientSecret", paymentIntent(c) + "_secret_" + c.token.substring(12, 20));
            d.add("paymentIntentAmount", Store.price(total));
        } else if (code.equals("paypal")) {
            d.addProperty("clientSecret", "sandbox_standin_" + c.token.substring(0, 8));
        } else if (code.startsWith("afterpay")) {
            d.addProperty("clientSecret", "afterpay-token-" + c.token.substring(0, 8));
            JsonObject conf = new JsonObject();
            conf.addProperty("locale", c.localeCode);
            conf.add("minimumAmount", Store.price(100));
            conf.add("maximumAmount", Store.price(200000));
            d.add("configuration", conf);
        }
        return d;
    }

    /** PaymentMethodResponse {methods: [CheckoutMethod {code, name, transactionAmount, integrationData}]}. */
    StoreApiServer.Reply paymentMethods(StoreApiServer.Request r) {
        Store.Cart c = carts.cart(r);
        if (c == null) return CartHandler.notFound();
        long total = store.totals(c).total;
        JsonArray methods = new JsonArray();
        for (String code : offered(r, c)) {
            JsonObject o = new JsonObject();
            o.addProperty("code", code);
            for (String[] m : METHODS) if (m[0].equals(code)) o.addProperty("name", m[1]);
            o.add("transactionAmount", Store.price(total));
            o.add("integrationData", integration(code, c, total));
            methods.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("methods", methods);
        return StoreApiServer.Reply.ok(o);
    }

    /**
     * ConfirmCartRequest {shippingAddress, billingAddress, paymentMethod, paymentData {id, nonce, orderToken}}. A card
     * payment needs a payment id or nonce; one containing "decline" is refused. On success the cart becomes an
     * order ("new"), stock, gift card balance and coins are taken, and the order is answered.
     */
    StoreApiServer.Reply checkout(StoreApiServer.Request r) {
        if (store.hasUnknownBearer(r)) return StoreApiServer.Reply.error(401, "JWT Token not found or invalid.");
        Store.Cart c = carts.cart(r);
        if (c == null) return CartHandler.notFound();
        if (!"cart".equals(c.state)) return StoreApiServer.Reply.violation("tokenValue", "This order is already placed.");
        JsonObject b = r.json();
        JsonObject settings = new JsonObject();
        if (b.has("shippingAddress") && b.get("shippingAddress").isJsonObject()) settings.add("shippingAddress", b.get("shippingAddress"));
        if (b.has("billingAddress") && b.get("billingAddress").isJsonObject()) settings.add("billingAddress", b.get("billingAddress"));
        if (b.has("paymentMethod") && !b.get("paymentMethod").isJsonNull()) settings.add("paymentMethod", b.get("paymentMethod"));
        StoreApiServer.Reply bad = carts.apply(c, settings);
        if (bad != null) return bad;

        List<String[]> problems = carts.problems(c);
        if (c.items.isEmpty()) problems.add(new String[]{"items", "Your bag is empty."});
        if (c.shippingAddress == null) problems.add(new String[]{"shippingAddress", "Please enter a shipping address."});
        String email = c.email;
        if (email == null && c.userId != null && store.accounts.containsKey(c.userId)) email = store.accounts.get(c.userId).user.email;
        if (email == null && c.shippingAddress != null) email = UserHandler.str(c.shippingAddress, "email");
        if (email == null || email.isEmpty()) problems.add(new String[]{"email", "Please enter an email address."});
        String method = c.paymentMethod;
        if (method == null || !offered(r, c).contains(method)) problems.add(new String[]{"paymentMethod", "Please choose a payment method."});
        if (!problems.isEmpty()) return CartHandler.violations(problems);

        JsonObject pay = b.has("paymentData") && b.get("paymentData").isJsonObject() ? b.getAsJsonObject("paymentData") : new JsonObject();
        String ref = UserHandler.str(pay, "id");
        if (ref == null || ref.isEmpty()) ref = UserHandler.str(pay, "nonce");
        if (ref == null || ref.isEmpty()) ref = UserHandler.str(pay, "orderToken");
        boolean intent = method.equals("stripe_card") || method.equals("alipay");
        if (ref == null || ref.isEmpty() || (intent && !ref.equals(paymentIntent(c)))) {
            return StoreApiServer.Reply.violation("paymentData", "The payment was not authorised.");
        }
        if (ref != null && ref.toLowerCase(Locale.ROOT).contains("decline")) {
            return StoreApiServer.Reply.json(402, errorBody("Your card was declined."));
        }

        Store.Totals t = store.totals(c);
        c.frozen = t;
        for (Store.Item i : c.items) ((Catalog.Variant) store.catalog.variant(i.variantCode)[1]).stock -= i.quantity;
        if (t.giftCard > 0) store.giftCard(c.giftCardCode).balance -= t.giftCard;
        if (c.userId != null && store.accounts.containsKey(c.userId)) {
            Catalog.User u = store.accounts.get(c.userId).user;
            u.coins = u.coins - (int) t.coins + (int) (t.total / 100);
        }
        if (c.billingAddress == null) c.billingAddress = c.shippingAddress;
        c.email = email;
        if (c.shippingMethod == null) c.shippingMethod = store.shippingMethod(null).code;
        c.state = "confirmed";
        c.number = store.nextOrderNumber();
        c.checkoutCompletedAt = Store.now();
        c.updatedAt = c.checkoutCompletedAt;
        return StoreApiServer.Reply.ok(store.cartJson(c));
    }

    static JsonObject errorBody(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("type", "https://tools.ietf.org/html/rfc2616#section-10");
        o.addProperty("title", "Payment failed");
        o.addProperty("detail", message);
        o.addProperty("message", message);
        return o;
    }
}
