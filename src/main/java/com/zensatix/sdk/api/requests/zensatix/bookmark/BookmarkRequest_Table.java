/*
 * Maps BookmarkRequest objects to a SQLite table through DBFlow's ModelAdapter: it supplies the
 * table name, the create, insert, update and delete SQL, and the steps that copy a model's two ids
 * into those statements and out of a cursor row. The pair of postId and blogId is the composite
 * primary key, so the update, delete and existence checks all locate a row by both ids together.
 * The adapter reads and writes the model's protected fields directly, which compiles only while
 * both classes stay in the same package.
 */
package com.zensatix.sdk.api.requests.zensatix.bookmark;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class BookmarkRequest_Table extends ModelAdapter<BookmarkRequest> {
    public static final Property<Long> postId = new Property<>(BookmarkRequest.class, "postId");

    public static final Property<Integer> blogId = new Property<>(BookmarkRequest.class, "blogId");

    /**
     * Order matches the columns in the create and insert queries, postId first, then blogId.
     */
    public final static IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{postId, blogId};

    @Override
    public final Class<BookmarkRequest> getModelClass() {
        return BookmarkRequest.class;
    }

    @Override
    public final String getTableName() {
        return "`BookmarkRequest`";
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        return ALL_COLUMN_PROPERTIES;
    }

    @Override
    public final BookmarkRequest newInstance() {
        return new BookmarkRequest();
    }

    public BookmarkRequest_Table(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final String getCreationQuery() {
        // With the composite key, one blog and post pair can be stored only once, while the same
        // post id may repeat under different blog ids.
        return "CREATE TABLE IF NOT EXISTS `BookmarkRequest`(`postId` INTEGER, `blogId` INTEGER, PRIMARY KEY(`postId`, `blogId`))";
    }

    @Override
    public final String getCompiledStatementQuery() {
        // The query has no conflict clause, so inserting a pair that is already stored breaks the
        // primary key constraint instead of replacing the row.
        return "INSERT INTO `BookmarkRequest`(`postId`,`blogId`) VALUES (?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `BookmarkRequest` SET `postId`=?,`blogId`=? WHERE `postId`=? AND `blogId`=?";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `BookmarkRequest` WHERE `postId`=? AND `blogId`=?";
    }

    @Override
    public final void bindToInsertValues(ContentValues values, BookmarkRequest model) {
        // The keys are written with backticks to match the quoted column names used in the SQL
        // above.
        values.put("`postId`", model.postId);
        values.put("`blogId`", model.blogId);
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, BookmarkRequest model, int start) {
        // The offset lets these values follow parameters already bound by the caller; with start 0
        // they fill placeholders 1 and 2 in column order.
        statement.K(start + 1, model.postId);
        statement.K(start + 2, model.blogId);
    }

    @Override
    public final void bindToUpdateStatement(DatabaseStatement statement, BookmarkRequest model) {
        // Indices 1 and 2 match the SET placeholders and 3 and 4 the WHERE placeholders; because
        // the model supplies both pairs, the key is written back unchanged and only the row with
        // that same key is touched.
        statement.K(1, model.postId);
        statement.K(2, model.blogId);
        statement.K(3, model.postId);
        statement.K(4, model.blogId);
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement statement, BookmarkRequest model) {
        statement.K(1, model.postId);
        statement.K(2, model.blogId);
    }

    @Override
    public final void loadFromCursor(FlowCursor cursor, BookmarkRequest model) {
        // Columns are looked up here by their plain names, without the backticks used in the
        // ContentValues keys.
        model.postId = cursor.e("postId");
        model.blogId = cursor.c("blogId");
    }

    @Override
    public final boolean exists(BookmarkRequest model, DatabaseWrapper wrapper) {
        // The existence check is built on the same key condition returned by
        // getPrimaryConditionClause, so it agrees with the update and delete lookups.
        return SQLite.b()
                .a(BookmarkRequest.class)
                .f(getPrimaryConditionClause(model))
                .c(wrapper);
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(BookmarkRequest model) {
        // The clause holds one condition per key column, postId first and then blogId, matching
        // both parts of the primary key.
        OperatorGroup clause = OperatorGroup.w();
        clause.u(postId.a(model.postId));
        clause.u(blogId.a(model.blogId));
        return clause;
    }

    @Override
    public final Property getProperty(String name) {

        name = QueryBuilder.l(name);
        // The cases compare backtick-quoted names; any other name reaching the switch throws
        // IllegalArgumentException.
        switch (name) {
            case "`postId`": {
                return postId;
            }
            case "`blogId`": {
                return blogId;
            }
            default: {
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
            }
        }
    }
}
