// Small stand-in for DBFlow's Update (DBFlow is not served by the registry), written from the
// callers: made by q.b(Class); a(operators) = set(column = value, ...).
package d.c.a.a.f.d;

import java.util.Arrays;

public class Update<T> {

    private final Class<T> table;

    Update(Class<T> table) {
        this.table = table;
    }

    /** set(operators). */
    public Set<T> a(SQLOperator... operators) {
        return new Set<>(table, Arrays.asList(operators));
    }
}
