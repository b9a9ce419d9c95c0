// Small stand-in for DBFlow's ModelSaver (DBFlow is not served by the registry), written from the
// callers: the table adapters' k() returns one; save() updates the model's row when it exists and
// inserts it otherwise.
package d.c.a.a.f.g;

import d.c.a.a.g.f_2;
import d.c.a.a.g.k.g_2;
import d.c.a.a.g.k.i_2;

public class b_2<T> {

    private f_2<T> modelAdapter;

    public void setModelAdapter(f_2<T> modelAdapter) {
        this.modelAdapter = modelAdapter;
    }

    public f_2<T> getModelAdapter() {
        return modelAdapter;
    }

    public synchronized boolean save(T model, i_2 wrapper) {
        boolean saved = modelAdapter.a(model, wrapper) && update(model, wrapper);
        if (!saved) {
            saved = insert(model, wrapper) > -1;
        }
        return saved;
    }

    /** Runs s() with the update values bound; true when a row changed. */
    public synchronized boolean update(T model, i_2 wrapper) {
        g_2 statement = wrapper.compileStatement(modelAdapter.s());
        try {
            modelAdapter.a(statement, model);
            return statement.executeUpdateDelete() != 0;
        } finally {
            statement.close();
        }
    }

    /** Runs p() (SQLite assigns the key) and stores the new key in the model; -1 on failure. */
    public synchronized long insert(T model, i_2 wrapper) {
        g_2 statement = wrapper.compileStatement(modelAdapter.p());
        try {
            modelAdapter.a(statement, model, 0);
            return afterInsert(model, statement.executeInsert());
        } finally {
            statement.close();
        }
    }

    protected long afterInsert(T model, long id) {
        if (id > -1) {
            modelAdapter.a(model, Long.valueOf(id));
        }
        return id;
    }
}
