// Stand-in for the store's backend API: checkout (shipping methods, payment methods, and POST checkout, which
// turns the cart into an order after checking stock, address, email and payment).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class CheckoutHandler {
    /** The payment methods this stand-in takes, in the order it offers them. */
    static final String[][] METHODS = {{"creditCard", "Credit Card"}, {"paypal", "PayPal"}, {"googlePay", "Google Pay"}, {"web", "Pay on the Web"}};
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

    /** ShippingMethodResponse {methods: [{code, name, description, fee, estimationDate}]} for the cart's subtotal. */
    StoreApiServer.Reply shippingMethods(StoreApiServer.Request r) {
        Store.Cart c = carts.cart(r);
        if (c == null) return CartHandler.notFound();
        Store.Totals t = store.totals(c);
        JsonArray methods = new JsonArray();
        for (Catalog.ShippingMethod m : store.catalog.shippingMethods) {
            long fee = m.freeOver != null && t.subtotal - t.promotion >= m.freeOver ? 0 : m.price;
            JsonObject o = store.shippingMethodJson(m, fee);
            o.addProperty("estimationDate", m.description);
            o.addProperty("isSelected", m.code.equals(store.shippingMethod(c.shippingMethod).code));
            methods.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("methods", methods);
        return StoreApiServer.Reply.ok(o);
    }

    List<String> offered(StoreApiServer.Request r) {
        String accept = r.header("Accept-Payment-Methods");
        List<String> wanted = accept == null || accept.isEmpty() ? null : Arrays.asList(accept.split(","));
        List<String> out = new ArrayList<>();
        for (String[] m : METHODS) if (wanted == null || wanted.contains(m[0])) out.add(m[0]);
        return out;
    }

    /** PaymentMethodResponse {methods: [CheckoutMethod {code, name, transactionAmount}]}: ours that the app accepts. */
    StoreApiServer.Reply paymentMethods(StoreApiServer.Request r) {
        Store.Cart c = carts.cart(r);
        if (c == null) return CartHandler.notFound();
        long total = store.totals(c).total;
        JsonArray methods = new JsonArray();
        for (String code : offered(r)) {
            JsonObject o = new JsonObject();
            o.addProperty("code", code);
            for (String[] m : METHODS) if (m[0].equals(code)) o.addProperty("name", m[1]);
            o.add("transactionAmount", Store.price(total));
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
        if (method == null || !offered(r).contains(method)) problems.add(new String[]{"paymentMethod", "Please choose a payment method."});
        if (!problems.isEmpty()) return CartHandler.violations(problems);

        JsonObject pay = b.has("paymentData") && b.get("paymentData").isJsonObject() ? b.getAsJsonObject("paymentData") : new JsonObject();
        String ref = UserHandler.str(pay, "id");
        if (ref == null || ref.isEmpty()) ref = UserHandler.str(pay, "nonce");
        if (!"web".equals(method) && (ref == null || ref.isEmpty())) {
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
