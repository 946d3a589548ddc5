// Stand-in for the store's backend API: login and tokens (refresh-token exchange, email login, sign-up, the web
// login and sign-up forms and the email-verification link, which call back into the app, logout), the current user,
// spending and size measurements.
package backend;

import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/**
 * Registers account routes and answers them from the shared Store. JSON login, refresh and sign-up
 * return tokens from Store.issueTokens. The HTML login and sign-up forms and the verify link
 * instead answer 302, and the Location is the app's callback carrying a new refresh token. A
 * sign-up goes through refusal, which rejects a malformed email, a password under 8 characters and
 * an email already in use. A new account then gets a default wishlist and a pending verification
 * token. Routes that need a user resolve it with Store.account and answer 401 when there is none.
 */
public class UserHandler {
    private final Store store;

    public UserHandler(Store store) {
        this.store = store;
    }

    public void register(StoreApiServer s) {
        s.on("POST", "api/v2/shop/refresh-token", this::refresh);
        s.on("POST", "api/v2/shop/authentication-token", this::login);
        s.on("POST", "api/v2/shop/register", this::signUp);
        s.on("GET", "api/v2/shop/users/me", this::me);
        s.on("GET", "api/v1/token", this::me);
        s.on("GET", "logout", this::logout);
        s.on("GET", "account/spending", this::spending);
        s.on("GET", "account/measurements", r -> measurements(r, false));
        s.on("POST", "account/measurements", r -> measurements(r, true));
        s.on("PUT", "account/measurements", r -> measurements(r, true));
        s.on("GET", "login", this::loginForm);
        s.on("GET", "register", this::registerForm);
        s.on("POST", "login", this::loginFormPost);
        s.on("POST", "register", this::registerFormPost);
        s.on("GET", "verify", this::verify);
        s.on("POST", "login/{check}", r -> StoreApiServer.Reply.error(401, "The sign-in service " + r.param("check") + " is not available."));
    }

    /** RefreshTokenRequest {refreshToken} to HbxAuthenticationResponse; an unknown token is a 401. */
    StoreApiServer.Reply refresh(StoreApiServer.Request r) {
        String rt = r.json().has("refreshToken") && !r.json().get("refreshToken").isJsonNull()
                ? r.json().get("refreshToken").getAsString() : r.q("refreshToken");
        Long id = rt == null ? null : store.refreshTokens.get(rt);
        if (id == null || !store.accounts.containsKey(id)) {
            return StoreApiServer.Reply.error(401, "Invalid refresh token.");
        }
        return StoreApiServer.Reply.ok(store.issueTokens(store.accounts.get(id)));
    }

    StoreApiServer.Reply login(StoreApiServer.Request r) {
        JsonObject b = r.json();
        String email = str(b, "email");
        String password = str(b, "password");
        Store.Account a = email == null ? null : store.accountByEmail(email);
        if (a == null || password == null || !password.equals(a.user.password)) {
            return StoreApiServer.Reply.error(401, "Invalid credentials.");
        }
        return StoreApiServer.Reply.ok(store.issueTokens(a));
    }

    StoreApiServer.Reply signUp(StoreApiServer.Request r) {
        JsonObject b = r.json();
        String email = str(b, "email");
        String password = str(b, "password");
        if (password == null) password = str(b, "plainTextPassword");
        String[] refused = refusal(email, password);
        if (refused != null) return StoreApiServer.Reply.violation(refused[0], refused[1]);
        return StoreApiServer.Reply.json(201, store.issueTokens(newAccount(email, password, str(b, "firstName"), str(b, "lastName"))));
    }

    /** Why a sign-up is refused (field and message), or null. */
    String[] refusal(String email, String password) {
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return new String[]{"email", "This value is not a valid email address."};
        }
        if (password == null || password.length() < 8) {
            return new String[]{"password", "The password must be at least 8 characters long."};
        }
        if (store.accountByEmail(email) != null) {
            return new String[]{"email", "This email is already used."};
        }
        return null;
    }

    /** A new account with its default wishlist; its email waits for verification (the link's token is kept). */
    Store.Account newAccount(String email, String password, String firstName, String lastName) {
        Catalog.User u = new Catalog.User();
        u.id = store.nextId();
        u.customerId = store.nextId();
        u.email = email;
        u.password = password;
        u.firstName = firstName == null ? "" : firstName;
        u.lastName = lastName == null ? "" : lastName;
        Store.Account a = new Store.Account();
        a.user = u;
        Store.Wishlist w = new Store.Wishlist();
        w.id = store.nextId();
        w.name = "My Wishlist";
        w.isDefault = true;
        w.hash = "w" + Long.toHexString(w.id * 7919L);
        a.wishlists.add(w);
        a.verifiedAt = null;
        store.verifyTokens.put("v" + Long.toHexString(u.id * 104729L), u.id);
        store.accounts.put(u.id, a);
        return a;
    }

    StoreApiServer.Reply me(StoreApiServer.Request r) {
        Store.Account a = store.account(r);
        if (a == null) return StoreApiServer.Reply.error(401, "JWT Token not found or invalid.");
        return StoreApiServer.Reply.ok(store.userJson(a));
    }

    StoreApiServer.Reply logout(StoreApiServer.Request r) {
        String t = r.bearer();
        if (t != null) {
            Long id = store.accessTokens.remove(t);
            if (id != null) store.refreshTokens.values().removeIf(v -> v.longValue() == id);
        }
        JsonObject o = new JsonObject();
        o.addProperty("message", "Logged out.");
        return StoreApiServer.Reply.ok(o);
    }

    /** SpendingResponse: the sum of the user's completed orders. */
    StoreApiServer.Reply spending(StoreApiServer.Request r) {
        Store.Account a = store.account(r);
        if (a == null) return StoreApiServer.Reply.error(401, "JWT Token not found or invalid.");
        long total = 0;
        int count = 0;
        for (Store.Cart c : store.carts.values()) {
            if (!"cart".equals(c.state) && c.userId != null && c.userId == a.user.id) {
                total += store.totals(c).total;
                count++;
            }
        }
        JsonObject o = new JsonObject();
        o.add("amount", Store.price(total));
        o.add("spending", Store.price(total));
        o.add("total", Store.price(total));
        o.addProperty("ordersCount", count);
        // SpendingResponse: the spend of the current membership year, which runs to the end of the calendar year
        int year = java.time.Year.now(java.time.ZoneOffset.UTC).getValue();
        o.add("spendingTotal", Store.price(total));
        o.addProperty("orderCount", count);
        o.addProperty("startDate", year + "-01-01T00:00:00+00:00");
        o.addProperty("endDate", year + "-12-31T23:59:59+00:00");
        return StoreApiServer.Reply.ok(o);
    }

    /** SizeMeasurement: the user's stored measurements; a POST/PUT merges the numbers sent. */
    StoreApiServer.Reply measurements(StoreApiServer.Request r, boolean write) {
        Store.Account a = store.account(r);
        if (a == null) return StoreApiServer.Reply.error(401, "JWT Token not found or invalid.");
        if (write) {
            for (Map.Entry<String, com.google.gson.JsonElement> e : r.json().entrySet()) {
                if (e.getValue().isJsonPrimitive() && e.getValue().getAsJsonPrimitive().isNumber()) {
                    a.measurements.add(e.getKey(), e.getValue());
                }
            }
        }
        JsonObject o = a.measurements.deepCopy();
        o.add("_links", Store.selfLink(store.url("account/measurements")));
        return StoreApiServer.Reply.ok(o);
    }

    /** The web login form the app opens in a custom tab; it posts back here and then calls the app's scheme. */
    StoreApiServer.Reply loginForm(StoreApiServer.Request r) {
        return formPage(r, "Sign in", "/login", "");
    }

    StoreApiServer.Reply loginFormPost(StoreApiServer.Request r) throws Exception {
        Map<String, List<String>> form = StoreApiServer.parseQuery(r.bodyText());
        String email = first(form, "email");
        String password = first(form, "password");
        String cb = first(form, "_callback_url");
        Store.Account a = email == null ? null : store.accountByEmail(email);
        if (a == null || password == null || !password.equals(a.user.password)) return redirect(r, formAgain("/login", "Invalid credentials.", cb));
        return redirect(r, callback(cb, a));
    }

    /** The web sign-up form (the register page the app opens in a custom tab); it posts back here. */
    StoreApiServer.Reply registerForm(StoreApiServer.Request r) {
        return formPage(r, "Create an account", "/register",
                "<p><input name=\"firstName\" placeholder=\"First name\"> <input name=\"lastName\" placeholder=\"Last name\"></p>");
    }

    /** A form page [title] that posts email, password ([fields] before them) and the app's callback to [action]. */
    static StoreApiServer.Reply formPage(StoreApiServer.Request r, String title, String action, String fields) {
        String cb = r.q("_callback_url");
        String error = r.q("error");
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + title + "</title></head><body><h1>" + title + "</h1>"
                + (error == null ? "" : "<p style=\"color:#c00\">" + escape(error) + "</p>")
                + "<form method=\"post\" action=\"" + action + "\">"
                + "<input type=\"hidden\" name=\"_callback_url\" value=\"" + escape(cb == null ? "" : cb) + "\">"
                + fields
                + "<p><input name=\"email\" type=\"email\" placeholder=\"Email\"></p>"
                + "<p><input name=\"password\" type=\"password\" placeholder=\"Password\"></p>"
                + "<p><button type=\"submit\">" + title + "</button></p></form></body></html>";
        return StoreApiServer.Reply.raw(200, html.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
    }

    /** The form at [path] again, showing [error] and keeping the app's callback. */
    static String formAgain(String path, String error, String cb) throws Exception {
        return path + "?error=" + URLEncoder.encode(error, "UTF-8") + (cb == null ? "" : "&_callback_url=" + URLEncoder.encode(cb, "UTF-8"));
    }

    /** The sign-up form's post: a new account is signed in and the app's scheme is called back as a new user's. */
    StoreApiServer.Reply registerFormPost(StoreApiServer.Request r) throws Exception {
        Map<String, List<String>> form = StoreApiServer.parseQuery(r.bodyText());
        String email = first(form, "email");
        String password = first(form, "password");
        String cb = first(form, "_callback_url");
        String[] refused = refusal(email, password);
        if (refused != null) return redirect(r, formAgain("/register", refused[1], cb));
        Store.Account a = newAccount(email, password, first(form, "firstName"), first(form, "lastName"));
        return redirect(r, callback(cb, a) + "&isNewUser=true");
    }

    /** The link of the verification email: the email is verified and the app's scheme is called back signed in. */
    StoreApiServer.Reply verify(StoreApiServer.Request r) throws Exception {
        Long id = r.q("token") == null ? null : store.verifyTokens.remove(r.q("token"));
        Store.Account a = id == null ? null : store.accounts.get(id);
        if (a == null) {
            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Verify your email</title></head><body>"
                    + "<p>This verification link is invalid or has expired.</p></body></html>";
            return StoreApiServer.Reply.raw(404, html.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
        }
        a.verifiedAt = Store.now();
        return redirect(r, callback(r.q("_callback_url"), a));
    }

    /** The app's callback (or app://login) carrying a new refresh token of [a]. */
    String callback(String cb, Store.Account a) throws Exception {
        String rt = store.issueTokens(a).get("refreshToken").getAsString();
        String base = cb == null || cb.isEmpty() ? "app://login" : cb;
        return base + (base.contains("?") ? "&" : "?") + "state=authenticated&method=email&refresh_token="
                + URLEncoder.encode(rt, "UTF-8");
    }

    static StoreApiServer.Reply redirect(StoreApiServer.Request r, String location) {
        r.exchange.getResponseHeaders().set("Location", location);
        return StoreApiServer.Reply.raw(302, new byte[0], null);
    }

    static String first(Map<String, List<String>> m, String k) {
        List<String> v = m.get(k);
        return v == null || v.isEmpty() ? null : v.get(0);
    }

    static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : null;
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
