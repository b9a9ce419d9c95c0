// Small stand-in for DBFlow's ModelAdapter (DBFlow is not served by the registry), written from the
// callers: the abstract methods CategoryTable and RecentStickerTable override, plus save(model),
// which runs the adapter's model saver on the database.
package d.c.a.a.g;

import com.raizlabs.android.dbflow.config.c_2;

import d.c.a.a.f.d.n;
import d.c.a.a.f.g.b_2;
import d.c.a.a.g.k.g_2;
import d.c.a.a.g.k.i_2;
import d.c.a.a.g.k.j_2;

public abstract class f_2<T> {

    private final c_2 database;
    private b_2<T> modelSaver;

    public f_2(c_2 database) {
        this.database = database;
    }

    /** Inserts the model, or updates its row when exists() finds it. */
    public boolean save(T model) {
        return getModelSaver().save(model, database.getWritableDatabase());
    }

    public synchronized b_2<T> getModelSaver() {
        if (modelSaver == null) {
            modelSaver = k();
            modelSaver.setModelAdapter(this);
        }
        return modelSaver;
    }

    /** getAutoIncrementingId: the model's key, 0 before insertion. */
    public abstract Number b(T model);

    /** getTableName, quoted. */
    public abstract String a();

    /** updateAutoIncrement: stores the key SQLite assigned. */
    public abstract void a(T model, Number id);

    /** bindToStatement: id at position 1 and the values after it, for m(). */
    public abstract void c(g_2 statement, T model);

    /** bindToInsertValues: the values from position start + 1, for p() when start is 0. */
    public abstract void a(g_2 statement, T model, int start);

    /** loadFromCursor: fills the model from the cursor's current row. */
    public abstract void a(j_2 cursor, T model);

    /** exists: whether the model's row is in the table. */
    public abstract boolean a(T model, i_2 wrapper);

    /** getPrimaryConditionClause: key = value. */
    public abstract n a(T model);

    /** bindToUpdateStatement: the SET values, then the key for the WHERE of s(). */
    public abstract void a(g_2 statement, T model);

    /** getModelClass. */
    public abstract Class<T> e();

    /** newInstance. */
    public abstract T j();

    /** createSingleModelSaver. */
    public abstract b_2<T> k();

    /** getCompiledStatementQuery: INSERT with the key column. */
    public abstract String m();

    /** getCreationQuery. */
    public abstract String n();

    /** getInsertStatementQuery: INSERT without the key column. */
    public abstract String p();

    /** getUpdateStatementQuery. */
    public abstract String s();
}
