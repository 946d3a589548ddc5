/*
 * Stores, counts, deletes and streams error records in the errors table of a Room database,
 * binding ErrorEntity fields to SQL parameters and mapping cursor rows back into entities. Every
 * operation uses the one RoomDatabase given to the constructor: insert goes through a prepared
 * insertion adapter, deleteBefore through a reusable shared statement, and markPublished compiles
 * its own statement because its parameter count varies. Suspending methods hand a Callable to
 * CoroutinesRoom.execute, while getUnpublished returns a Flow that reruns its query when the table
 * changes. Platform, host app and date values pass through converters both ways, and isPublished
 * is stored as 1 or 0.
 */
package com.welredor.android.internal.errorreporting.db;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.welredor.android.common.room.converters.DateConverter;
import com.welredor.android.common.room.converters.PlatformConverter;
import com.welredor.android.internal.errorreporting.db.model.ErrorEntity;
import com.welredor.android.internal.errorreporting.db.model.HostAppConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.flow.Flow;

public final class ErrorDao_Impl extends ErrorDao {
    /**
     * The one database every statement, query and transaction call below runs against; it is also
     * passed to each statement holder built in the constructor.
     */
    private final RoomDatabase database;
    /**
     * Holds the INSERT text from e() and the bind logic that maps one ErrorEntity onto its
     * thirteen parameters; insert is its only user here.
     */
    private final EntityInsertionAdapter<ErrorEntity> insertAdapter;
    private final SharedSQLiteStatement deleteAllStatement;
    /**
     * Reusable statement deleting rows older than a bound time; deleteBefore takes it, binds one
     * parameter and hands it back with release.
     */
    private final SharedSQLiteStatement deleteOldStatement;

    public ErrorDao_Impl(RoomDatabase roomDatabase) {
        this.database = roomDatabase;
        this.insertAdapter = new EntityInsertionAdapter<ErrorEntity>(roomDatabase) {
            @Override
            public String e() {
                // nullif(?, 0) turns an id of 0 into NULL, so an entity still carrying id 0 is
                // stored without that explicit value; OR ABORT makes a conflicting row fail the
                // statement instead of replacing the existing one.
                return "INSERT OR ABORT INTO `errors` (`id`,`platform`,`sdkVersion`,`qlRuntimeVersion`,`welredorJavascriptVersion`,`timeStamp`,`userId`,`errorMessage`,`stackTrace`,`additionDetails`,`hostApp`,`device`,`isPublished`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override // androidx.room.EntityInsertionAdapter
            public void bind(SupportSQLiteStatement supportSQLiteStatement, ErrorEntity errorEntity) {
                // Parameter positions follow the column list in e(): id is 1, platform 2 and so on
                // up to isPublished at 13, so adding or reordering a column means changing both
                // places together.
                supportSQLiteStatement.bindLong(1, errorEntity.getId());
                // The converter's result, not the raw platform, decides the branch; bindString
                // only ever receives a non-null string, and a missing value is written with
                // bindNull.
                String fromPlatform = PlatformConverter.INSTANCE.fromPlatform(errorEntity.getPlatform());
                if (fromPlatform == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, fromPlatform);
                }
                if (errorEntity.getSdkVersion() == null) {
                    supportSQLiteStatement.bindNull(3);
                } else {
                    supportSQLiteStatement.bindString(3, errorEntity.getSdkVersion());
                }
                if (errorEntity.getQlRuntimeVersion() == null) {
                    supportSQLiteStatement.bindNull(4);
                } else {
                    supportSQLiteStatement.bindString(4, errorEntity.getQlRuntimeVersion());
                }
                if (errorEntity.getWelredorJavascriptVersion() == null) {
                    supportSQLiteStatement.bindNull(5);
                } else {
                    supportSQLiteStatement.bindString(5, errorEntity.getWelredorJavascriptVersion());
                }
                // The Date is stored as the Long from DateConverter; a null result leaves a NULL
                // column, which the time comparisons in countSince and deleteBefore never match.
                Long timestamp = DateConverter.fromDate(errorEntity.getTimeStamp());
                if (timestamp == null) {
                    supportSQLiteStatement.bindNull(6);
                } else {
                    supportSQLiteStatement.bindLong(6, timestamp.longValue());
                }
                if (errorEntity.getUserId() == null) {
                    supportSQLiteStatement.bindNull(7);
                } else {
                    supportSQLiteStatement.bindString(7, errorEntity.getUserId());
                }
                if (errorEntity.getErrorMessage() == null) {
                    supportSQLiteStatement.bindNull(8);
                } else {
                    supportSQLiteStatement.bindString(8, errorEntity.getErrorMessage());
                }
                if (errorEntity.getStackTrace() == null) {
                    supportSQLiteStatement.bindNull(9);
                } else {
                    supportSQLiteStatement.bindString(9, errorEntity.getStackTrace());
                }
                if (errorEntity.getAdditionDetails() == null) {
                    supportSQLiteStatement.bindNull(10);
                } else {
                    supportSQLiteStatement.bindString(10, errorEntity.getAdditionDetails());
                }
                // Host app is turned into text the same way as platform and read back through
                // toHostApp in getUnpublished.
                String hostApp = HostAppConverter.INSTANCE.fromHostApp(errorEntity.getHostApp());
                if (hostApp == null) {
                    supportSQLiteStatement.bindNull(11);
                } else {
                    supportSQLiteStatement.bindString(11, hostApp);
                }
                if (errorEntity.getDevice() == null) {
                    supportSQLiteStatement.bindNull(12);
                } else {
                    supportSQLiteStatement.bindString(12, errorEntity.getDevice());
                }
                // The boolean is stored as 1 or 0; getUnpublished filters on isPublished = 0 and
                // reads any non-zero value back as true.
                supportSQLiteStatement.bindLong(13, errorEntity.isPublished() ? 1L : 0L);
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override // androidx.room.SharedSQLiteStatement
            public String e() {
                // Removes every row in errors, with no condition or parameter.
                return "\n        DELETE FROM errors\n    ";
            }
        };
        this.deleteOldStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override // androidx.room.SharedSQLiteStatement
            public String e() {
                // Deletes rows whose timeStamp is strictly below the one bound parameter; a row
                // stamped exactly at that time is kept.
                return "\n        DELETE FROM errors\n        WHERE id IN ( SELECT id\n                      FROM errors\n                      WHERE timeStamp < ?)\n    ";
            }
        };
    }

    public static List<Class<?>> getRequiredConverters() {
        // No type converters are listed as required here, so an empty list is returned.
        return Collections.EMPTY_LIST;
    }

    @Override // com.welredor.android.internal.errorreporting.db.ErrorDao
    protected Object countSince(Date date, Continuation<? super Integer> continuation) {
        // The query carries one parameter, the lower time bound, which is inclusive here, unlike
        // the strict bound in deleteBefore.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("\n        SELECT count(*) FROM errors\n        WHERE timeStamp >= ?\n        ", 1);
        Long timestamp = DateConverter.fromDate(date);
        // A null date binds NULL, and timeStamp >= NULL is never true in SQL, so the count then
        // comes out as 0.
        if (timestamp == null) {
            query.bindNull(1);
        } else {
            query.bindLong(1, timestamp.longValue());
        }
        // CoroutinesRoom.execute runs the Callable and resumes the continuation with its result;
        // the false flag opens no transaction around this single read.
        return CoroutinesRoom.execute(this.database, false, DBUtil.a(), new Callable<Integer>() {
            @Override // java.util.concurrent.Callable
            public Integer call() {
                Integer num = null;
                Cursor cursor = DBUtil.query(ErrorDao_Impl.this.database, query, false, null);
                try {
                    // count(*) without GROUP BY yields exactly one row, so the null results only
                    // cover a missing row or a NULL column.
                    if (cursor.moveToFirst()) {
                        if (cursor.isNull(0)) {
                            num = null;
                            return num;
                        }
                        num = Integer.valueOf(cursor.getInt(0));
                    }
                    return num;
                } finally {
                    // Closing the cursor and calling f() on the query both sit in finally, so they
                    // run whether reading succeeds or throws; each call acquires its own query.
                    cursor.close();
                    query.f();
                }
            }
        }, continuation);
    }

    @Override // com.welredor.android.internal.errorreporting.db.ErrorDao
    public Object insertInTransaction(final ErrorEntity errorEntity, final Date date, final int count, Continuation<? super Long> continuation) {
        // Room's withTransaction wraps the inherited insertInTransaction, so every database call
        // the parent body makes shares one transaction and is rolled back together if it throws.
        return RoomDatabaseKt.withTransaction(this.database, new Function1<Continuation<? super Long>, Object>() {
            @Override // kotlin.jvm.functions.Function1
            public Object invoke(Continuation<? super Long> continuation2) {
                // The three arguments reach the parent implementation unchanged; only the
                // transaction wrapper is added here.
                return ErrorDao_Impl.super.insertInTransaction(errorEntity, date, count, continuation2);
            }
        }, continuation);
    }

    @Override // com.welredor.android.internal.errorreporting.db.ErrorDao
    protected Object deleteBefore(final Date date, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override // java.util.concurrent.Callable
            public Unit call() {
                // The statement comes from the shared holder, so it must be handed back by release
                // in finally whether or not the delete succeeds.
                SupportSQLiteStatement statement = ErrorDao_Impl.this.deleteOldStatement.b();
                Long timestamp = DateConverter.fromDate(date);
                // A null date binds NULL, which the strict less-than comparison never matches, so
                // nothing is deleted.
                if (timestamp == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, timestamp.longValue());
                }
                // e() precedes the write and j() sits in finally, so j() runs even when u()
                // throws, while E() is reached only after u() returns normally.
                ErrorDao_Impl.this.database.e();
                try {
                    statement.u();
                    ErrorDao_Impl.this.database.E();
                    return Unit.INSTANCE;
                } finally {
                    ErrorDao_Impl.this.database.j();
                    ErrorDao_Impl.this.deleteOldStatement.release(statement);
                }
            }
        }, continuation);
    }

    @Override // com.welredor.android.internal.errorreporting.db.ErrorDao
    protected Object insert(final ErrorEntity errorEntity, Continuation<? super Long> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Long>() {
            @Override // java.util.concurrent.Callable
            public Long call() {
                ErrorDao_Impl.this.database.e();
                try {
                    // The long that k returns for this entity is boxed and becomes the insert's
                    // result; the same e(), E() and j() ordering as in deleteBefore surrounds it.
                    long id = ErrorDao_Impl.this.insertAdapter.k(errorEntity);
                    ErrorDao_Impl.this.database.E();
                    return Long.valueOf(id);
                } finally {
                    ErrorDao_Impl.this.database.j();
                }
            }
        }, continuation);
    }

    @Override // com.welredor.android.internal.errorreporting.db.ErrorDao
    public Object markPublished(final long[] ids, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override // java.util.concurrent.Callable
            public Unit call() {
                StringBuilder builder = StringUtil.b();
                builder.append("\n");
                builder.append("        UPDATE errors SET isPublished = 1");
                builder.append("\n");
                builder.append("        WHERE id IN (");
                // One placeholder per id: ids {4, 9} build WHERE id IN (?,?); an empty array
                // builds IN (), which SQLite accepts and which matches no row.
                StringUtil.appendPlaceholders(builder, ids.length);
                builder.append(")");
                builder.append("\n");
                builder.append("        ");
                // Compiled on each call rather than held as a shared statement, because the
                // placeholder count changes with the array length.
                SupportSQLiteStatement statement = ErrorDao_Impl.this.database.compileStatement(builder.toString());
                int index = 1;
                // Positions start at 1, matching SQLite's parameter numbering; with {4, 9}, 4
                // binds at position 1 and 9 at position 2.
                for (long id : ids) {
                    statement.bindLong(index, id);
                    index++;
                }
                ErrorDao_Impl.this.database.e();
                try {
                    statement.u();
                    ErrorDao_Impl.this.database.E();
                    return Unit.INSTANCE;
                } finally {
                    ErrorDao_Impl.this.database.j();
                }
            }
        }, continuation);
    }

    @Override // com.welredor.android.internal.errorreporting.db.ErrorDao
    public Flow<List<ErrorEntity>> getUnpublished() {
        // Acquired once with zero parameters and reused on every rerun of the Flow, so f() waits
        // for finalize instead of a finally block.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("\n        SELECT * FROM errors\n        WHERE isPublished = 0\n        ", 0);
        // The Flow watches the errors table and reruns the Callable when it changes, so each
        // emission is a fresh list of rows that still have isPublished = 0.
        return CoroutinesRoom.createFlow(this.database, true, new String[]{"errors"}, new Callable<List<ErrorEntity>>() {
            @Override // java.util.concurrent.Callable
            public List<ErrorEntity> call() {
                ErrorDao_Impl.this.database.e();
                try {
                    Cursor cursor = DBUtil.query(ErrorDao_Impl.this.database, query, false, null);
                    try {
                        // Column positions are looked up by name once per run and reused for every
                        // row, so the mapping does not depend on the column order that SELECT *
                        // returns.
                        int idIndex = CursorUtil.e(cursor, "id");
                        int platformIndex = CursorUtil.e(cursor, "platform");
                        int sdkVersionIndex = CursorUtil.e(cursor, "sdkVersion");
                        int qlRuntimeVersionIndex = CursorUtil.e(cursor, "qlRuntimeVersion");
                        int welredorJavascriptVersionIndex = CursorUtil.e(cursor, "welredorJavascriptVersion");
                        int timeStampIndex = CursorUtil.e(cursor, "timeStamp");
                        int userIdIndex = CursorUtil.e(cursor, "userId");
                        int errorMessageIndex = CursorUtil.e(cursor, "errorMessage");
                        int stackTraceIndex = CursorUtil.e(cursor, "stackTrace");
                        int additionDetailsIndex = CursorUtil.e(cursor, "additionDetails");
                        int hostAppIndex = CursorUtil.e(cursor, "hostApp");
                        int deviceIndex = CursorUtil.e(cursor, "device");
                        int isPublishedIndex = CursorUtil.e(cursor, "isPublished");
                        // The list is presized to the cursor's row count.
                        ArrayList arrayList = new ArrayList(cursor.getCount());
                        while (cursor.moveToNext()) {
                            // Each nullable column maps NULL to null before conversion; platform,
                            // timeStamp and hostApp go through their converters, and isPublished
                            // becomes true for any non-zero value.
                            arrayList.add(new ErrorEntity(cursor.getLong(idIndex), PlatformConverter.INSTANCE.toPlatform(cursor.isNull(platformIndex) ? null : cursor.getString(platformIndex)), cursor.isNull(sdkVersionIndex) ? null : cursor.getString(sdkVersionIndex), cursor.isNull(qlRuntimeVersionIndex) ? null : cursor.getString(qlRuntimeVersionIndex), cursor.isNull(welredorJavascriptVersionIndex) ? null : cursor.getString(welredorJavascriptVersionIndex), DateConverter.toDate(cursor.isNull(timeStampIndex) ? null : Long.valueOf(cursor.getLong(timeStampIndex))), cursor.isNull(userIdIndex) ? null : cursor.getString(userIdIndex), cursor.isNull(errorMessageIndex) ? null : cursor.getString(errorMessageIndex), cursor.isNull(stackTraceIndex) ? null : cursor.getString(stackTraceIndex), cursor.isNull(additionDetailsIndex) ? null : cursor.getString(additionDetailsIndex), HostAppConverter.INSTANCE.toHostApp(cursor.isNull(hostAppIndex) ? null : cursor.getString(hostAppIndex)), cursor.isNull(deviceIndex) ? null : cursor.getString(deviceIndex), cursor.getInt(isPublishedIndex) != 0));
                        }
                        // E() is reached only after every row is mapped; if mapping throws, the
                        // inner finally still closes the cursor and the outer one still calls j().
                        ErrorDao_Impl.this.database.E();
                        return arrayList;
                    } finally {
                        cursor.close();
                    }
                } finally {
                    ErrorDao_Impl.this.database.j();
                }
            }

            @Override // java.lang.Object
            protected void finalize() {
                // The shared query gets f() only when this Callable is collected, since the Flow
                // may run it many times.
                query.f();
            }
        });
    }
}
