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
            {"alipay", "Alipay", "", "HK"}, {"afterpay_us", "Afterpay", "", "US"}, {"nicepay", "NicePay", "web", "KR"}};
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
        s.on("POST", "payments/nicepay", this::nicePayPage);
        s.on("GET", "braintree/client_api/v1/configuration", this::braintreeConfiguration);
        s.on("POST", "braintree/client_api/v1/paypal_hermes/create_payment_resource", this::payPalPaymentResource);
        s.on("POST", "braintree/client_api/v1/payment_methods/paypal_accounts", this::payPalAccount);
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
        // priced in the cart's currency, as its totals are
        Catalog.Country money = store.currencyCountry(c.currencyCode);
        if (money != null) Store.reprice(o, money);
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
            // a Braintree client token (base64 JSON) whose configuration URL names this stand-in (over plain HTTP: the
            // SDK trusts only its gateway's certificates), so that the SDK reaches no outside host
            JsonObject token = new JsonObject();
            token.addProperty("version", 2);
            token.addProperty("authorizationFingerprint", "standin-" + c.token.substring(0, 8));
            token.addProperty("configUrl", store.server.plainUrl("braintree/client_api/v1/configuration"));
            token.addProperty("environment", "sandbox");
            d.addProperty("clientSecret", java.util.Base64.getEncoder().encodeToString(token.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8)));
        } else if (code.equals("nicepay")) {
            d.addProperty("accessUrl", store.url("payments/nicepay?order=" + c.token));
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
        // NicePay is paid on its own page: the checkout answers that page's hand-off (HTML, not JSON)
        if (method.equals("nicepay")) {
            c.email = email;
            return nicePayHandOff(c);
        }
        boolean intent = method.equals("stripe_card") || method.equals("alipay");
        if (ref == null || ref.isEmpty() || (intent && !ref.equals(paymentIntent(c)))) {
            return StoreApiServer.Reply.violation("paymentData", "The payment was not authorised.");
        }
        if (ref != null && ref.toLowerCase(Locale.ROOT).contains("decline")) {
            return StoreApiServer.Reply.json(402, errorBody("Your card was declined."));
        }

        c.email = email;
        return StoreApiServer.Reply.ok(place(c));
    }

    /** Turns the cart into an order: stock, gift card balance and coins are taken, and the order gets its number. */
    JsonObject place(Store.Cart c) {
        Store.Totals t = store.totals(c);
        c.frozen = t;
        for (Store.Item i : c.items) ((Catalog.Variant) store.catalog.variant(i.variantCode)[1]).stock -= i.quantity;
        if (t.giftCard > 0) store.giftCard(c.giftCardCode).balance -= t.giftCard;
        if (c.userId != null && store.accounts.containsKey(c.userId)) {
            Catalog.User u = store.accounts.get(c.userId).user;
            u.coins = u.coins - (int) t.coins + (int) (t.total / 100);
        }
        if (c.billingAddress == null) c.billingAddress = c.shippingAddress;
        if (c.shippingMethod == null) c.shippingMethod = store.shippingMethod(null).code;
        c.state = "confirmed";
        c.number = store.nextOrderNumber();
        c.checkoutCompletedAt = Store.now();
        c.updatedAt = c.checkoutCompletedAt;
        return store.cartJson(c);
    }

    /** The page the checkout hands a NicePay payment to (not JSON): it posts on to the payment page. */
    StoreApiServer.Reply nicePayHandOff(Store.Cart c) {
        return StoreApiServer.Reply.raw(200, ("<html><body><form method=\"post\" action=\""
                + store.url("payments/nicepay?order=" + c.token) + "\"></form></body></html>").getBytes(java.nio.charset.StandardCharsets.UTF_8), "text/html; charset=utf-8");
    }

    /**
     * NicePay's payment page (no payment service stands behind it): it can only be cancelled, which it reports
     * through the app's externalPaymentCallback bridge.
     */
    StoreApiServer.Reply nicePayPage(StoreApiServer.Request r) {
        String cancel = "{\"method\":\"nicepay\",\"paymentStatus\":\"cancelled\",\"message\":\"The payment was cancelled.\"}";
        return StoreApiServer.Reply.raw(200, ("<html><body><p>NicePay</p><button onclick='externalPaymentCallback"
                + ".closeReturnsWindow(JSON.stringify(" + cancel + "))'>Cancel</button></body></html>").getBytes(java.nio.charset.StandardCharsets.UTF_8), "text/html; charset=utf-8");
    }

    /** Places the order of the cart whose NicePay payment went through (a test's own call, no route); null when none waits for it. */
    public JsonObject approveNicePay(String token) {
        synchronized (store) {
            Store.Cart c = store.carts.get(token);
            if (c == null || !"cart".equals(c.state) || !"nicepay".equals(c.paymentMethod)) return null;
            if (c.email == null && c.userId != null) c.email = store.accounts.get(c.userId).user.email;
            return place(c);
        }
    }

    /** The cart a Braintree call's authorization fingerprint (the client token's, "standin-" + cart token) names. */
    private Store.Cart braintreeCart(String fingerprint) {
        if (fingerprint == null || !fingerprint.startsWith("standin-")) return null;
        for (Store.Cart c : store.carts.values()) if (c.token.startsWith(fingerprint.substring(8)) && "cart".equals(c.state)) return c;
        return null;
    }

    /** Braintree's client configuration: PayPal on, its client API on this stand-in. */
    StoreApiServer.Reply braintreeConfiguration(StoreApiServer.Request r) {
        if (braintreeCart(r.q("authorizationFingerprint")) == null) return braintreeError(401, "Authorization fingerprint is invalid.");
        JsonObject paypal = new JsonObject();
        paypal.addProperty("displayName", "Store stand-in");
        paypal.addProperty("environment", "offline");
        paypal.addProperty("currencyIsoCode", "USD");
        JsonObject o = new JsonObject();
        o.addProperty("clientApiUrl", store.server.plainUrl("braintree/client_api"));
        o.addProperty("environment", "sandbox");
        o.addProperty("merchantId", "standin");
        o.add("challenges", new JsonArray());
        o.addProperty("paypalEnabled", true);
        o.add("paypal", paypal);
        return StoreApiServer.Reply.ok(o);
    }

    /** A PayPal payment for the cart's total: answers the approval page's URL (PayPal's, not rebuilt) with its token. */
    StoreApiServer.Reply payPalPaymentResource(StoreApiServer.Request r) {
        JsonObject b = r.json();
        synchronized (store) {
            Store.Cart c = braintreeCart(UserHandler.str(b, "authorization_fingerprint"));
            if (c == null) return braintreeError(401, "Authorization fingerprint is invalid.");
            long total = store.totals(c).total;
            String amount = UserHandler.str(b, "amount");
            if (amount == null || Math.round(Double.parseDouble(amount) * 100) != total) return braintreeError(422, "Amount does not match the order total.");
            String ec = "EC-" + Store.newToken().substring(0, 17).toUpperCase(Locale.US);
            JsonObject p = new JsonObject();
            p.addProperty("cart", c.token);
            p.addProperty("amount", total);
            p.addProperty("approved", false);
            store.payPalPayments.put(ec, p);
            JsonObject res = new JsonObject();
            res.addProperty("paymentId", "PAY-" + ec.substring(3));
            res.addProperty("redirectUrl", store.url("paypal/checkoutnow?token=" + ec));
            JsonObject o = new JsonObject();
            o.add("paymentResource", res);
            return StoreApiServer.Reply.ok(o);
        }
    }

    /** The buyer's approval on PayPal's page (what no service gives here but a test); false when no such payment waits. */
    public boolean approvePayPal(String ecToken) {
        synchronized (store) {
            JsonObject p = store.payPalPayments.get(ecToken);
            if (p == null) return false;
            p.addProperty("approved", true);
            return true;
        }
    }

    /** Tokenizes the PayPal account the browser returned with: a nonce only for an approved payment. */
    StoreApiServer.Reply payPalAccount(StoreApiServer.Request r) {
        JsonObject acct = r.json().has("paypalAccount") ? r.json().getAsJsonObject("paypalAccount") : new JsonObject();
        JsonObject resp = acct.has("response") ? acct.getAsJsonObject("response") : new JsonObject();
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[?&]token=([^&]+)").matcher(String.valueOf(UserHandler.str(resp, "webURL")));
        synchronized (store) {
            JsonObject p = m.find() ? store.payPalPayments.get(m.group(1)) : null;
            if (p == null || !p.get("approved").getAsBoolean()) return braintreeError(422, "The PayPal payment was not approved.");
            Store.Cart c = store.carts.get(p.get("cart").getAsString());
            String email = c.email != null ? c.email : c.userId != null ? store.accounts.get(c.userId).user.email : null;
            JsonObject details = new JsonObject();
            details.addProperty("email", email);
            details.add("payerInfo", new JsonObject());
            JsonObject nonce = new JsonObject();
            nonce.addProperty("nonce", "paypal-nonce-" + m.group(1).substring(3).toLowerCase(Locale.US));
            nonce.addProperty("type", "PayPalAccount");
            nonce.add("details", details);
            JsonArray list = new JsonArray();
            list.add(nonce);
            JsonObject o = new JsonObject();
            o.add("paypalAccounts", list);
            return StoreApiServer.Reply.json(201, o);
        }
    }

    /** Braintree's gateway error body {error: {message}}. */
    static StoreApiServer.Reply braintreeError(int status, String message) {
        JsonObject e = new JsonObject();
        e.addProperty("message", message);
        JsonObject o = new JsonObject();
        o.add("error", e);
        return StoreApiServer.Reply.json(status, o);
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
