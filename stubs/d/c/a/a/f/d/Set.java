// Small stand-in for DBFlow's Set (DBFlow is not served by the registry), written from the callers:
// the SET part of an UPDATE; a(operators) = where(..).
package d.c.a.a.f.d;

import java.util.List;

public class Set<T> {

    private final Class<T> table;
    private final List<SQLOperator> sets;

    Set(Class<T> table, List<SQLOperator> sets) {
        this.table = table;
        this.sets = sets;
    }

    /** where(operators): the operators are joined with AND. */
    public v<T> a(SQLOperator... operators) {
        v<T> where = new v<>("UPDATE", table, sets);
        for (SQLOperator operator : operators) {
            where.conditions.a(operator);
        }
        return where;
    }
}
