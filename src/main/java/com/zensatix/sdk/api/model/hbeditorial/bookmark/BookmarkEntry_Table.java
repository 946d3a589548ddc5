/*
 * Maps BookmarkEntry to the BookmarkEntry table: it supplies the CREATE, INSERT, UPDATE and DELETE
 * SQL and binds model fields to their placeholders. blogId and postId together form the primary
 * key, so every lookup, update and delete matches on both. The positions bound in each bind method
 * must follow the column order of the matching SQL string, and loadFromCursor reads the same two
 * columns back by name.
 */
package com.zensatix.sdk.api.model.hbeditorial.bookmark;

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

// Generated code supporting DBFlow database, DO NOT MODIFY.
public final class BookmarkEntry_Table extends ModelAdapter<BookmarkEntry> {
  /**
   * Primary Key
   */
  public static final Property<Integer> blogId = new Property<>(BookmarkEntry.class, "blogId");

  /**
   * Primary Key
   */
  public static final Property<Long> postId = new Property<>(BookmarkEntry.class, "postId");

  /**
   * Lists the columns in the same order as the INSERT statement, blogId first and then postId.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = {blogId,postId};

  public BookmarkEntry_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<BookmarkEntry> getModelClass() {
    return BookmarkEntry.class;
  }

  @Override
  public final String getTableName() {
    return "`BookmarkEntry`";
  }

  @Override
  public final BookmarkEntry newInstance() {
    return new BookmarkEntry();
  }

  @Override
  public final Property getProperty(String columnName) {
    // After this call the switch expects the backtick-quoted form, so "`blogId`" and "`postId`"
    // are the only accepted results and any other name throws.
    columnName = QueryBuilder.l(columnName);
    switch (columnName) {
      case "`blogId`": {
        return blogId;
      }
      case "`postId`": {
        return postId;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, BookmarkEntry model,
      int start) {
    // Offsets from start let a caller place these two values after earlier arguments; with start 0
    // the values go to positions 1 and 2, matching VALUES (?,?).
    statement.K(start + 1, model.blogId);
    statement.K(start + 2, model.postId);
  }

  @Override
  public final void bindToInsertValues(ContentValues values, BookmarkEntry model) {
    values.put("`blogId`", model.blogId);
    values.put("`postId`", model.postId);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, BookmarkEntry model) {
    // Positions 1 and 2 fill the SET part and 3 and 4 fill the WHERE part. Both pairs come from
    // the same model, so an update rewrites a row's key with its own values and cannot move an
    // entry to a different key.
    statement.K(1, model.blogId);
    statement.K(2, model.postId);
    statement.K(3, model.blogId);
    statement.K(4, model.postId);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, BookmarkEntry model) {
    // Binds in the same order as "WHERE `blogId`=? AND `postId`=?"; swapping them would match the
    // wrong row or none.
    statement.K(1, model.blogId);
    statement.K(2, model.postId);
  }

  @Override
  public final boolean exists(BookmarkEntry model, DatabaseWrapper wrapper) {
    // Checks for a row whose key equals the model's, using the clause built by
    // getPrimaryConditionClause.
    return SQLite.b().a(BookmarkEntry.class).f(getPrimaryConditionClause(model)).c(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(BookmarkEntry model) {
    // Both key conditions go into one group so that a row matches only when blog id and post id
    // are both equal.
    OperatorGroup clause = OperatorGroup.w();
    clause.u(blogId.a(model.blogId));
    clause.u(postId.a(model.postId));
    return clause;
  }

  @SuppressWarnings("unchecked")
  @Override
  public final void loadFromCursor(FlowCursor cursor, BookmarkEntry model) {
    // Reads the columns by name, so the result does not depend on their order in the cursor.
    model.blogId = cursor.c("blogId");
    model.postId = cursor.e("postId");
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final String getCreationQuery() {
    // The composite key rejects a second row with the same pair, while the same postId may appear
    // under different blogIds; IF NOT EXISTS makes the statement safe to run again.
    return "CREATE TABLE IF NOT EXISTS `BookmarkEntry`(`blogId` INTEGER, `postId` INTEGER, PRIMARY KEY(`blogId`, `postId`))";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `BookmarkEntry`(`blogId`,`postId`) VALUES (?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `BookmarkEntry` SET `blogId`=?,`postId`=? WHERE `blogId`=? AND `postId`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `BookmarkEntry` WHERE `blogId`=? AND `postId`=?";
  }
}
