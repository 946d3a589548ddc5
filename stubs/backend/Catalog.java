// Stand-in for the store's backend API: the catalogue (stubs/backend/catalog.json) read into plain objects.
package backend;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Catalog {
    public String currency = "USD";
    public List<Brand> brands = new ArrayList<>();
    public List<Category> categories = new ArrayList<>();
    public List<Product> products = new ArrayList<>();
    public List<Promotion> promotions = new ArrayList<>();
    public List<GiftCard> giftCards = new ArrayList<>();
    public List<Country> countries = new ArrayList<>();
    public List<ShippingMethod> shippingMethods = new ArrayList<>();
    public List<User> users = new ArrayList<>();

    public static class Brand {
        public long id;
        public String code;
        public String name;
        public String description;
    }

    public static class Category {
        public long id;
        public String code;
        public String name;
        public String parent;
        /** A catalogue shown to signed-in members only (its list answers with an access requirement). */
        public boolean memberOnly;
    }

    public static class Variant {
        public long id;
        public String size;
        public int stock;
    }

    public static class Product {
        public long id;
        public String slug;
        public String sku;
        public String name;
        public String brand;
        public List<String> categories = new ArrayList<>();
        public List<String> stores = new ArrayList<>();
        public String color;
        public String colorCode;
        public String description;
        public long price;
        public long originalPrice;
        public String createdAt;
        public String sizeType;
        public List<String> images = new ArrayList<>();
        public List<Variant> variants = new ArrayList<>();
        /** Sold by enquiry only (the app offers an email instead of the bag), or to signed-in members only. */
        public boolean nonPurchasable, memberOnly;

        public boolean onSale() {
            return originalPrice > price;
        }

        public boolean soldOut() {
            for (Variant v : variants) if (v.stock > 0) return false;
            return true;
        }

        /** The variant code the cart uses as "sku": product sku plus size. */
        public String variantCode(Variant v) {
            return sku + "-" + v.size.toUpperCase(Locale.ROOT).replaceAll("[^A-Z0-9]+", "");
        }
    }

    public static class Promotion {
        public String code;
        public String name;
        public Integer percent;
        public Long amountOff;
        public long minSubtotal;
    }

    public static class GiftCard {
        public String code;
        public String pin;
        public long balance;
    }

    public static class Province {
        public long id;
        public String code;
        public String name;
        public String abbreviation;
    }

    public static class Country {
        public long id;
        public String code;
        public String name;
        public boolean isFeatured;
        public String currency;
        /** Units of its currency for one US dollar: the catalogue's prices in this country's currency. */
        public double rate = 1;
        public String symbol;
        public List<Province> provinces = new ArrayList<>();
    }

    public static class ShippingMethod {
        public String code;
        public String name;
        public String description;
        public long price;
        public Long freeOver;
    }

    public static class User {
        public long id;
        public long customerId;
        public String email;
        public String password;
        public String firstName;
        public String lastName;
        public String refreshToken;
        public int vipLevel;
        public int coins;
    }

    public static Catalog load(Path file) throws IOException {
        try (Reader r = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            return new Gson().fromJson(r, Catalog.class);
        }
    }

    public Brand brand(String code) {
        for (Brand b : brands) if (b.code.equals(code)) return b;
        return null;
    }

    public Category category(String code) {
        for (Category c : categories) if (c.code.equals(code)) return c;
        return null;
    }

    public Country country(String code) {
        if (code == null) return null;
        for (Country c : countries) if (c.code.equalsIgnoreCase(code)) return c;
        return null;
    }

    /** By numeric id, slug or sku. */
    public Product product(String key) {
        if (key == null) return null;
        for (Product p : products) {
            if (p.slug.equals(key) || p.sku.equalsIgnoreCase(key) || String.valueOf(p.id).equals(key)) return p;
        }
        return null;
    }

    public Product productById(long id) {
        for (Product p : products) if (p.id == id) return p;
        return null;
    }

    /** The product and variant for a variant code ("NF-TEE-001-M") or a variant id. */
    public Object[] variant(String code) {
        if (code == null) return null;
        for (Product p : products) {
            for (Variant v : p.variants) {
                if (p.variantCode(v).equalsIgnoreCase(code) || String.valueOf(v.id).equals(code)) return new Object[]{p, v};
            }
        }
        return null;
    }
}
