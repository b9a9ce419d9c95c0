// Small stand-in for DBFlow's From (DBFlow is not served by the registry), written from the callers:
// a(operators) = where(..), and, inherited from Where, a(properties) = groupBy and d() = queryList.
package d.c.a.a.f.d;

public class From<T> extends v<T> {

    From(String verb, Class<T> table) {
        super(verb, table, null);
    }

    /** where(operators): the operators are joined with AND. */
    public v<T> a(SQLOperator... operators) {
        for (SQLOperator operator : operators) {
            conditions.a(operator);
        }
        return this;
    }
}
