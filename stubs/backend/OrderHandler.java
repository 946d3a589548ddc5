// Stand-in for the store's backend API: a user's orders and carts (filtered by state, newest first, paged),
// order detail, the guest order enquiry (email and order number) and the order's invoice (a small PDF).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class OrderHandler {
    private final Store store;

    public OrderHandler(Store store) {
        this.store = store;
    }

    public void register(StoreApiServer s) {
        s.on("GET", "api/v2/shop/orders", this::list);
        s.on("GET", "api/v2/shop/orders/{token}", this::detail);
        s.on("GET", "api/v2/shop/orders/{token}/invoice", this::invoice);
        s.on("POST", "orders/search", this::search);
        s.on("GET", "account/returns", r -> store.account(r) == null
                ? StoreApiServer.Reply.error(401, "JWT Token not found or invalid.") : StoreApiServer.Reply.ok(new JsonArray()));
    }

    /** OrderHistoryResponse {page, limit, total, pages, items: [CartResponse]} of the caller, by state[] / state. */
    StoreApiServer.Reply list(StoreApiServer.Request r) {
        Store.Account a = store.account(r);
        if (a == null) return StoreApiServer.Reply.error(401, "JWT Token not found or invalid.");
        List<String> states = new ArrayList<>(r.qAll("state[]"));
        states.addAll(r.qAll("state"));
        states.removeIf(String::isEmpty);
        List<Store.Cart> found = new ArrayList<>();
        for (Store.Cart c : store.carts.values()) {
            if (c.userId == null || c.userId != a.user.id) continue;
            if (states.isEmpty() ? "cart".equals(c.state) : !states.contains(c.state)) continue;
            if ("cart".equals(c.state) && c.items.isEmpty() && !states.contains("cart")) continue;
            found.add(c);
        }
        found.sort((x, y) -> {
            String kx = x.checkoutCompletedAt != null ? x.checkoutCompletedAt : x.updatedAt;
            String ky = y.checkoutCompletedAt != null ? y.checkoutCompletedAt : y.updatedAt;
            int byDate = ky.compareTo(kx);
            return byDate != 0 ? byDate : Long.compare(y.id, x.id);
        });
        int limit = Math.max(1, r.qInt("limit", 10));
        int page = Math.max(1, r.qInt("page", 1));
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * limit; i < Math.min(found.size(), page * limit); i++) items.add(store.cartJson(found.get(i)));
        JsonObject o = new JsonObject();
        o.addProperty("page", page);
        o.addProperty("limit", limit);
        o.addProperty("total", found.size());
        o.addProperty("pages", Math.max(1, (found.size() + limit - 1) / limit));
        o.add("items", items);
        return StoreApiServer.Reply.ok(o);
    }

    /** The order by token: a user's order only for that user, a guest order for whoever holds the token. */
    Store.Cart order(StoreApiServer.Request r) {
        Store.Cart c = store.carts.get(r.param("token"));
        if (c == null) return null;
        if (c.userId != null) {
            Store.Account a = store.account(r);
            if (a == null || a.user.id != c.userId) return null;
        }
        return c;
    }

    StoreApiServer.Reply detail(StoreApiServer.Request r) {
        if (store.hasUnknownBearer(r)) return StoreApiServer.Reply.error(401, "JWT Token not found or invalid.");
        Store.Cart c = order(r);
        if (c == null) return StoreApiServer.Reply.error(404, "Order not found.");
        return StoreApiServer.Reply.ok(store.cartJson(c));
    }

    /** OrderEnquiryRequest {email, orderNumber}: the placed order with that number and email. */
    StoreApiServer.Reply search(StoreApiServer.Request r) {
        JsonObject b = r.json();
        String email = UserHandler.str(b, "email");
        String number = UserHandler.str(b, "orderNumber");
        if (number == null) number = UserHandler.str(b, "number");
        if (number == null) number = UserHandler.str(b, "order_number");
        if (email == null || email.trim().isEmpty()) return StoreApiServer.Reply.violation("email", "Please enter your email address.");
        if (number == null || number.trim().isEmpty()) return StoreApiServer.Reply.violation("orderNumber", "Please enter your order number.");
        String n = number.trim().replaceFirst("^#", "");
        for (Store.Cart c : store.carts.values()) {
            if (!"cart".equals(c.state) && n.equals(c.number) && c.email != null && c.email.equalsIgnoreCase(email.trim())) {
                return StoreApiServer.Reply.ok(store.cartJson(c));
            }
        }
        return StoreApiServer.Reply.error(404, "No order matches this email and order number.");
    }

    /** A one-page PDF listing the order's lines and total. */
    StoreApiServer.Reply invoice(StoreApiServer.Request r) {
        Store.Cart c = order(r);
        if (c == null || "cart".equals(c.state)) return StoreApiServer.Reply.error(404, "Invoice not found.");
        List<String> lines = new ArrayList<>();
        lines.add("Invoice for order #" + c.number);
        lines.add("Placed " + c.checkoutCompletedAt);
        for (Store.Item i : c.items) {
            Object[] pv = store.catalog.variant(i.variantCode);
            if (pv == null) continue;
            Catalog.Product p = (Catalog.Product) pv[0];
            lines.add(i.quantity + " x " + p.name + " (" + ((Catalog.Variant) pv[1]).size + ")  " + Store.money(p.price * i.quantity));
        }
        lines.add("Total " + Store.money(store.totals(c).total));
        return StoreApiServer.Reply.raw(200, pdf(lines), "application/pdf");
    }

    static byte[] pdf(List<String> lines) {
        StringBuilder text = new StringBuilder("BT /F1 12 Tf 50 780 Td 16 TL\n");
        for (String l : lines) text.append('(').append(l.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") Tj T*\n");
        text.append("ET");
        String[] objs = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"
        };
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objs.length];
        for (int i = 0; i < objs.length; i++) {
            offsets[i] = out.length();
            out.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
        }
        int xref = out.length();
        out.append("xref\n0 ").append(objs.length + 1).append("\n0000000000 65535 f \n");
        for (int off : offsets) out.append(String.format("%010d 00000 n \n", off));
        out.append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return out.toString().getBytes(StandardCharsets.ISO_8859_1);
    }
}
