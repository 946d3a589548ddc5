// Stand-in for the store's backend API: a signed-in user's wishlists and wishes (create, rename, delete, move,
// remove sold-out), and a wishlist's products by id or by its public share hash.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WishlistHandler {
    private final Store store;

    public WishlistHandler(Store store) {
        this.store = store;
    }

    public void register(StoreApiServer s) {
        s.on("GET", "api/v2/shop/wishlists/summary", this::summary);
        s.on("GET", "api/v2/shop/wishlists", this::summary);
        s.on("POST", "api/v2/shop/wishlists", this::create);
        s.on("GET", "api/v2/shop/wishlists/{id}", this::get);
        s.on("PUT", "api/v2/shop/wishlists/{id}", this::edit);
        s.on("DELETE", "api/v2/shop/wishlists/{id}", this::delete);
        s.on("PUT", "api/v2/shop/wishlists/{id}/remove-sold-out", this::removeSoldOut);
        s.on("POST", "api/v2/shop/wishes", this::addWish);
        s.on("DELETE", "api/v2/shop/wishes/{id}", this::removeWish);
        s.on("POST", "account/wishlist/bulk-move", this::move);
        s.on("GET", "account/wishlist/add/{productId}", this::legacyAdd);
        s.on("GET", "api/v2/shop/products/from/wishlist/{idOrHash}", this::products);
        s.on("GET", "wishlists/share/{hash}", this::shared);
    }

    static StoreApiServer.Reply unauthorized() {
        return StoreApiServer.Reply.error(401, "JWT Token not found or invalid.");
    }

    Store.Wishlist find(Store.Account a, String id) {
        for (Store.Wishlist w : a.wishlists) if (String.valueOf(w.id).equals(id)) return w;
        return null;
    }

    Store.Wishlist byHash(String hash) {
        for (Store.Account a : store.accounts.values()) for (Store.Wishlist w : a.wishlists) if (w.hash.equals(hash)) return w;
        return null;
    }

    JsonObject wishJson(Store.Wish w) {
        JsonObject o = new JsonObject();
        o.addProperty("id", w.id);
        o.addProperty("productId", w.productId);
        Catalog.Product p = store.catalog.productById(w.productId);
        if (p != null) o.add("product", store.productJson(p));
        o.addProperty("createdAt", w.createdAt);
        return o;
    }

    /** ShopWishlist {id, name, publicHash, wishes, _links {self, shareable}}. */
    JsonObject wishlistJson(Store.Wishlist w) {
        JsonObject o = new JsonObject();
        o.addProperty("id", w.id);
        o.addProperty("name", w.name);
        o.addProperty("publicHash", w.hash);
        o.addProperty("isDefault", w.isDefault);
        JsonArray wishes = new JsonArray();
        for (Store.Wish x : w.wishes) wishes.add(wishJson(x));
        o.add("wishes", wishes);
        JsonObject links = new JsonObject();
        links.add("self", Store.href(store.url("api/v2/shop/wishlists/" + w.id)));
        links.add("shareable", Store.href(store.url("wishlists/share/" + w.hash)));
        o.add("_links", links);
        return o;
    }

    /** ShopWishlistResponse {items, page, pages, limit, total}. */
    StoreApiServer.Reply summary(StoreApiServer.Request r) {
        Store.Account a = store.account(r);
        if (a == null) return unauthorized();
        int limit = Math.max(1, r.qInt("limit", 1000));
        int page = Math.max(1, r.qInt("page", 1));
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * limit; i < Math.min(a.wishlists.size(), page * limit); i++) items.add(wishlistJson(a.wishlists.get(i)));
        JsonObject o = new JsonObject();
        o.add("items", items);
        o.addProperty("page", page);
        o.addProperty("pages", Math.max(1, (a.wishlists.size() + limit - 1) / limit));
        o.addProperty("limit", limit);
        o.addProperty("total", a.wishlists.size());
        return StoreApiServer.Reply.ok(o);
    }

    /** WishlistRequest {name, product_ids?}. */
    StoreApiServer.Reply create(StoreApiServer.Request r) {
        Store.Account a = store.account(r);
        if (a == null) return unauthorized();
        JsonObject b = r.json();
        String name = UserHandler.str(b, "name");
        if (name == null || name.trim().isEmpty()) return StoreApiServer.Reply.violation("name", "Please enter a name.");
        for (Store.Wishlist w : a.wishlists) {
            if (w.name.equalsIgnoreCase(name.trim())) return StoreApiServer.Reply.violation("name", "You already have a wishlist with this name.");
        }
        Store.Wishlist w = new Store.Wishlist();
        w.id = store.nextId();
        w.name = name.trim();
        w.hash = "w" + Long.toHexString(w.id * 7919L);
        if (b.has("product_ids") && b.get("product_ids").isJsonArray()) {
            for (JsonElement e : b.getAsJsonArray("product_ids")) addTo(w, e.getAsLong());
        }
        a.wishlists.add(w);
        return StoreApiServer.Reply.json(201, wishlistJson(w));
    }

    Store.Wish addTo(Store.Wishlist w, long productId) {
        for (Store.Wish x : w.wishes) if (x.productId == productId) return x;
        Store.Wish x = new Store.Wish();
        x.id = store.nextId();
        x.productId = productId;
        x.createdAt = Store.now();
        w.wishes.add(0, x);
        return x;
    }

    StoreApiServer.Reply get(StoreApiServer.Request r) {
        Store.Account a = store.account(r);
        if (a == null) return unauthorized();
        Store.Wishlist w = find(a, r.param("id"));
        if (w == null) return StoreApiServer.Reply.error(404, "Wishlist not found.");
        return StoreApiServer.Reply.ok(wishlistJson(w));
    }

    /** EditWishlistRequest {name, wishes: [{product}]}: renames, and sets the wishes when given. */
    StoreApiServer.Reply edit(StoreApiServer.Request r) {
        Store.Account a = store.account(r);
        if (a == null) return unauthorized();
        Store.Wishlist w = find(a, r.param("id"));
        if (w == null) return StoreApiServer.Reply.error(404, "Wishlist not found.");
        return editList(w, r.json());
    }

    StoreApiServer.Reply editList(Store.Wishlist w, JsonObject b) {
        String name = UserHandler.str(b, "name");
        if (name != null) {
            if (name.trim().isEmpty()) return StoreApiServer.Reply.violation("name", "Please enter a name.");
            w.name = name.trim();
        }
        if (b.has("wishes") && b.get("wishes").isJsonArray()) {
            List<Long> wanted = new ArrayList<>();
            for (JsonElement e : b.getAsJsonArray("wishes")) {
                Catalog.Product p = productRef(e.isJsonObject() ? UserHandler.str(e.getAsJsonObject(), "product") : e.getAsString());
                if (p == null) return StoreApiServer.Reply.violation("wishes", "A product in the list does not exist.");
                wanted.add(p.id);
            }
            w.wishes.removeIf(x -> !wanted.contains(x.productId));
            for (Long id : wanted) addTo(w, id);
        }
        return StoreApiServer.Reply.ok(wishlistJson(w));
    }

    /** A product from an id, slug, sku or an IRI ending in one. */
    Catalog.Product productRef(String ref) {
        if (ref == null) return null;
        String key = ref.endsWith("/") ? ref.substring(0, ref.length() - 1) : ref;
        key = key.substring(key.lastIndexOf('/') + 1);
        return store.catalog.product(key);
    }

    StoreApiServer.Reply delete(StoreApiServer.Request r) {
        Store.Account a = store.account(r);
        if (a == null) return unauthorized();
        Store.Wishlist w = find(a, r.param("id"));
        if (w == null) return StoreApiServer.Reply.error(404, "Wishlist not found.");
        if (w.isDefault) return StoreApiServer.Reply.violation("id", "The default wishlist can't be deleted.");
        a.wishlists.remove(w);
        return StoreApiServer.Reply.noContent();
    }

    StoreApiServer.Reply removeSoldOut(StoreApiServer.Request r) {
        Store.Account a = store.account(r);
        if (a == null) return unauthorized();
        Store.Wishlist w = find(a, r.param("id"));
        if (w == null) return StoreApiServer.Reply.error(404, "Wishlist not found.");
        w.wishes.removeIf(x -> {
            Catalog.Product p = store.catalog.productById(x.productId);
            return p == null || p.soldOut();
        });
        return StoreApiServer.Reply.ok(wishlistJson(w));
    }

    /** WishlistRequest {product, wishlist}: adds the product to that list (the default one without it). */
    StoreApiServer.Reply addWish(StoreApiServer.Request r) {
        Store.Account a = store.account(r);
        if (a == null) return unauthorized();
        JsonObject b = r.json();
        Catalog.Product p = productRef(UserHandler.str(b, "product"));
        if (p == null && b.has("product_ids") && b.get("product_ids").isJsonArray() && b.getAsJsonArray("product_ids").size() > 0) {
            p = store.catalog.product(b.getAsJsonArray("product_ids").get(0).getAsString());
        }
        if (p == null) return StoreApiServer.Reply.violation("product", "The product does not exist.");
        String listId = UserHandler.str(b, "wishlist");
        if (listId == null) listId = UserHandler.str(b, "wishlist_id");
        Store.Wishlist w = listId == null ? a.wishlists.get(0) : find(a, listId);
        if (w == null) return StoreApiServer.Reply.violation("wishlist", "Wishlist not found.");
        return StoreApiServer.Reply.json(201, wishJson(addTo(w, p.id)));
    }

    StoreApiServer.Reply removeWish(StoreApiServer.Request r) {
        Store.Account a = store.account(r);
        if (a == null) return unauthorized();
        long id = Long.parseLong(r.param("id"));
        for (Store.Wishlist w : a.wishlists) {
            for (Iterator<Store.Wish> it = w.wishes.iterator(); it.hasNext(); ) {
                if (it.next().id == id) {
                    it.remove();
                    return StoreApiServer.Reply.noContent();
                }
            }
        }
        return StoreApiServer.Reply.error(404, "Wish not found.");
    }

    /** WishlistRequest {wish_ids, wishlist_id}: moves the wishes to that list. */
    StoreApiServer.Reply move(StoreApiServer.Request r) {
        Store.Account a = store.account(r);
        if (a == null) return unauthorized();
        JsonObject b = r.json();
        String target = UserHandler.str(b, "wishlist_id");
        if (target == null) target = UserHandler.str(b, "wishlist");
        Store.Wishlist to = target == null ? null : find(a, target);
        if (to == null) return StoreApiServer.Reply.violation("wishlist_id", "Wishlist not found.");
        List<Long> ids = new ArrayList<>();
        if (b.has("wish_ids") && b.get("wish_ids").isJsonArray()) for (JsonElement e : b.getAsJsonArray("wish_ids")) ids.add(e.getAsLong());
        int moved = 0;
        for (Store.Wishlist w : a.wishlists) {
            if (w == to) continue;
            for (Iterator<Store.Wish> it = w.wishes.iterator(); it.hasNext(); ) {
                Store.Wish x = it.next();
                if (ids.contains(x.id)) {
                    it.remove();
                    addTo(to, x.productId);
                    moved++;
                }
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("moved", moved);
        o.add("wishlist", wishlistJson(to));
        return StoreApiServer.Reply.ok(o);
    }

    StoreApiServer.Reply legacyAdd(StoreApiServer.Request r) {
        Store.Account a = store.account(r);
        if (a == null) return unauthorized();
        Catalog.Product p = store.catalog.product(r.param("productId"));
        if (p == null) return StoreApiServer.Reply.error(404, "Product not found.");
        return StoreApiServer.Reply.ok(wishJson(addTo(a.wishlists.get(0), p.id)));
    }

    /**
     * WishSharePagination {meta {type: catalog, title}, wishlist, pagination {items: products}}: the owner's list by
     * id, anyone's by hash; a link to it opens as a product listing (the page type the app's link lookup shows).
     */
    StoreApiServer.Reply products(StoreApiServer.Request r) {
        String key = r.param("idOrHash");
        Store.Wishlist w = byHash(key);
        if (w == null) {
            Store.Account a = store.account(r);
            if (a == null) return unauthorized();
            w = find(a, key);
        }
        if (w == null) return StoreApiServer.Reply.error(404, "Wishlist not found.");
        List<Catalog.Product> products = new ArrayList<>();
        for (Store.Wish x : w.wishes) {
            Catalog.Product p = store.catalog.productById(x.productId);
            if (p != null) products.add(p);
        }
        String sort = ProductHandler.last(r, "sort");
        if (sort != null && !"latest".equals(sort)) products.sort(ProductHandler.sorter(sort));
        int limit = Math.max(1, r.qInt("limit", 10));
        int page = Math.max(1, r.qInt("page", 1));
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * limit; i < Math.min(products.size(), page * limit); i++) items.add(store.productJson(products.get(i)));
        JsonObject pagination = new JsonObject();
        pagination.addProperty("page", page);
        pagination.addProperty("pages", Math.max(1, (products.size() + limit - 1) / limit));
        pagination.addProperty("limit", limit);
        pagination.addProperty("total", products.size());
        pagination.add("items", items);
        JsonObject links = new JsonObject();
        JsonArray sorting = new JsonArray();
        for (String[] s : ProductHandler.SORTS) sorting.add(ProductHandler.option(s[1], s[0], "sort", s[0].equals(sort == null ? "latest" : sort), -1));
        links.add("sorting", sorting);
        pagination.add("_links", links);
        JsonObject o = new JsonObject();
        JsonObject meta = new JsonObject();
        meta.addProperty("type", "catalog");
        meta.addProperty("title", w.name);
        o.add("meta", meta);
        o.add("wishlist", wishlistJson(w));
        o.add("pagination", pagination);
        return StoreApiServer.Reply.ok(o);
    }

    /** The link a wishlist is shared by: asked what page it is, it answers the list's products, as the hash does. */
    StoreApiServer.Reply shared(StoreApiServer.Request r) {
        Store.Wishlist w = byHash(r.param("hash"));
        if (w == null) return StoreApiServer.Reply.error(404, "Wishlist not found.");
        r.params.put("idOrHash", w.hash);
        return products(r);
    }
}
