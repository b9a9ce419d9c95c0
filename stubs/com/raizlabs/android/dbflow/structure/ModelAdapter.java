// Small stand-in for DBFlow's ModelAdapter (DBFlow is not served by the registry), written from the
// callers: the abstract methods CategoryTable and RecentStickerTable override, plus save(model),
// which runs the adapter's model saver on the database.
package com.raizlabs.android.dbflow.structure;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.saveable.ModelSaver;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public abstract class ModelAdapter<T> {

    private final DatabaseDefinition database;
    private ModelSaver<T> modelSaver;

    public ModelAdapter(DatabaseDefinition database) {
        this.database = database;
    }

    /** Inserts the model, or updates its row when exists() finds it. */
    public boolean save(T model) {
        return getModelSaver().save(model, database.getWritableDatabase());
    }

    public synchronized ModelSaver<T> getModelSaver() {
        if (modelSaver == null) {
            modelSaver = createSingleModelSaver();
            modelSaver.setModelAdapter(this);
        }
        return modelSaver;
    }

    /** The model's key, 0 before insertion. */
    public abstract Number getAutoIncrementingId(T model);

    /** Quoted. */
    public abstract String getTableName();

    /** Stores the key SQLite assigned. */
    public abstract void updateAutoIncrement(T model, Number id);

    /** id at position 1 and the values after it, for getCompiledStatementQuery(). */
    public abstract void bindToStatement(DatabaseStatement statement, T model);

    /** The values from position start + 1, for getInsertStatementQuery() when start is 0. */
    public abstract void bindToInsertValues(DatabaseStatement statement, T model, int start);

    /** Fills the model from the cursor's current row. */
    public abstract void loadFromCursor(FlowCursor cursor, T model);

    /** Whether the model's row is in the table. */
    public abstract boolean exists(T model, DatabaseWrapper wrapper);

    /** key = value. */
    public abstract OperatorGroup getPrimaryConditionClause(T model);

    /** The SET values, then the key for the WHERE of getUpdateStatementQuery(). */
    public abstract void bindToUpdateStatement(DatabaseStatement statement, T model);

    public abstract Class<T> getModelClass();

    public abstract T newInstance();

    public abstract ModelSaver<T> createSingleModelSaver();

    /** INSERT with the key column. */
    public abstract String getCompiledStatementQuery();

    public abstract String getCreationQuery();

    /** INSERT without the key column. */
    public abstract String getInsertStatementQuery();

    public abstract String getUpdateStatementQuery();
}
