/*
 * Maps RecentSticker objects to the two-column SQLite table RecentSticker for DBFlow, in the same
 * way as the Category adapter: it supplies the SQL strings, binds id and stickerId to statement
 * positions and fills models from cursor rows. Unlike that adapter, it goes through the model's
 * getters and setters, since the fields are private. Positions in the binding methods follow the
 * column order of the SQL strings, so both must change together.
 */
package com.galravo.makerforwhatsapp.database;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.saveable.AutoIncrementModelSaver;
import com.raizlabs.android.dbflow.sql.saveable.ModelSaver;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class RecentStickerTable extends ModelAdapter<RecentSticker> {

  public static final Property<Integer> idColumn;

  public static final Property<Integer> stickerIdColumn;


  static {
    idColumn = new Property<>(RecentSticker.class, "id");
    // These names must match the columns in getCreationQuery() and the names read in the cursor
    // method.
    stickerIdColumn = new Property<>(RecentSticker.class, "stickerId");
    IProperty[] allColumns = {idColumn, stickerIdColumn};
  }

  public RecentStickerTable(DatabaseDefinition dbFlowDatabaseWrapper) {
    super(dbFlowDatabaseWrapper);
  }

  /**
   * Returns 0 for a model built by either constructor, since only setId or updateAutoIncrement
   * sets the id.
   */
  @Override
  public final Number getAutoIncrementingId(RecentSticker model) {
    return model.getId();
  }

  @Override
  public final String getTableName() {
    return "`RecentSticker`";
  }

  /**
   * Receives the key SQLite assigned after an insert; intValue narrows it to the int field.
   */
  @Override
  public final void updateAutoIncrement(RecentSticker model, Number id) {
    model.setId(id.intValue());
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, RecentSticker model) {
    // id takes position 1, so stickerId lands at position 2, matching
    // getCompiledStatementQuery(). With offset 0 it lands at position 1 for
    // getInsertStatementQuery().
    statement.bindLong(1, model.getId());
    bindToInsertValues(statement, model, 1);
  }

  @Override
  public final void bindToInsertValues(DatabaseStatement statement, RecentSticker model, int start) {
    // stickerId is an int widened to long, and it is 0 for a model built with the no-argument
    // constructor and no setter call.
    statement.bindLong(start + 1, model.getStickerId());
  }



  /**
   * Reads by column name, so the order of these two lines does not matter, but the names must
   * match getCreationQuery().
   */
  @Override
  public final void loadFromCursor(FlowCursor cursor, RecentSticker model) {
    model.setId(cursor.getIntOrDefault("id"));
    model.setStickerId(cursor.getIntOrDefault("stickerId"));
  }

  /**
   * An id of 0 or less returns false without a query; for example, a new RecentSticker(5) is
   * reported absent until it is saved and given a key.
   */
  @Override
  public final boolean exists(RecentSticker model, DatabaseWrapper wrapper) {
    return model.getId() > 0 && SQLite.selectCountOf().from(RecentSticker.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(RecentSticker model) {
    OperatorGroup condition = OperatorGroup.clause();
    condition.and(idColumn.eq(model.getId()));
    return condition;
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, RecentSticker model) {
    // Position 1 sets id to its own value, so the update leaves the key unchanged.
    statement.bindLong(1, model.getId());

    statement.bindLong(2, model.getStickerId());

    // id repeats at position 3 for the WHERE clause in getUpdateStatementQuery(), after the two
    // SET values.
    statement.bindLong(3, model.getId());
  }

  @Override
  public final Class<RecentSticker> getModelClass() {
    return RecentSticker.class;
  }

  @Override
  public final RecentSticker newInstance() {
    return new RecentSticker();
  }

  /**
   * The saver writes the new key back through updateAutoIncrement after an insert.
   */
  @Override
  public final ModelSaver<RecentSticker> createSingleModelSaver() {
    return new AutoIncrementModelSaver<>();
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `RecentSticker`(`id`,`stickerId`) VALUES (?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // stickerId has no UNIQUE constraint, so the same sticker can appear in several rows.
    return "CREATE TABLE IF NOT EXISTS `RecentSticker`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `stickerId` INTEGER)";
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `RecentSticker`(`stickerId`) VALUES (?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `RecentSticker` SET `id`=?,`stickerId`=? WHERE `id`=?";
  }
}
