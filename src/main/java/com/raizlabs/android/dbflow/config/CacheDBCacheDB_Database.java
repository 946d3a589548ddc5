/*
 * Supplies fixed values for one database definition: the name "cache", the number 1, the class
 * CacheDB, and false from each of its three boolean overrides.
 */
package com.raizlabs.android.dbflow.config;

import com.zensatix.sdk.api.model.hbeditorial.bookmark.BookmarkEntry_Table;
import com.zensatix.sdk.utils.databases.CacheDB;

public final class CacheDBCacheDB_Database extends DatabaseDefinition {
    public CacheDBCacheDB_Database(DatabaseHolder holder) {
        // BookmarkEntry_Table is given this definition as it is built, then passed with the holder
        // to the inherited a method.
        this.a(new BookmarkEntry_Table(this), holder);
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
        return "cache";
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
        return CacheDB.class;
    }
}
