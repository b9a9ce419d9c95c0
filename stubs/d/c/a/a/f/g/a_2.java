// Small stand-in for DBFlow's AutoIncrementModelSaver (DBFlow is not served by the registry), written
// from the callers (the table adapters' k()): a model that already has a key is inserted with it
// (m()); one without a key is inserted without it (p()) so SQLite assigns the next one.
package d.c.a.a.f.g;

import d.c.a.a.g.f_2;
import d.c.a.a.g.k.g_2;
import d.c.a.a.g.k.i_2;

public class a_2<T> extends b_2<T> {

    @Override
    public synchronized long insert(T model, i_2 wrapper) {
        f_2<T> adapter = getModelAdapter();
        Number key = adapter.b(model);
        if (key == null || key.longValue() <= 0) {
            return super.insert(model, wrapper);
        }
        g_2 statement = wrapper.compileStatement(adapter.m());
        try {
            adapter.c(statement, model);
            return afterInsert(model, statement.executeInsert());
        } finally {
            statement.close();
        }
    }
}
