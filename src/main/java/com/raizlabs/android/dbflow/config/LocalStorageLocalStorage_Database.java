/*
 * Supplies fixed values for one database definition: the name "localStorage", the number 1, the
 * class LocalStorage, and false from each of its three boolean overrides.
 */
package com.raizlabs.android.dbflow.config;

import com.zensatix.sdk.api.requests.zensatix.bookmark.BookmarkRequest_Table;
import com.zensatix.sdk.utils.databases.LocalStorage;

public final class LocalStorageLocalStorage_Database extends DatabaseDefinition {
    public LocalStorageLocalStorage_Database(DatabaseHolder holder) {
        // BookmarkRequest_Table is given this definition as it is built, then passed with the
        // holder to the inherited a method.
        this.a(new BookmarkRequest_Table(this), holder);
    }

    @Override
    public final boolean c() {
        return false;
    }

    @Override
    public final boolean d() {
        return false;
    }

    @Override
    public final String j() {
        return "localStorage";
    }

    @Override
    public final int k() {
        return 1;
    }

    @Override
    public final boolean v() {
        return false;
    }

    @Override
    public final Class<?> g() {
        return LocalStorage.class;
    }
}
