// Small stand-in for DBFlow's Property (DBFlow is not served by the registry), written from the
// callers: ctor(Class, column name) and a(value) = eq(value). It is an IProperty, not an operator.
package d.c.a.a.f.d.x;

import d.c.a.a.f.d.Operator;

public class b_2<T> implements a_2 {

    private final String column;

    /** table is the model class that owns the column; queries name the table through its adapter. */
    public b_2(Class<?> table, String column) {
        this.column = column;
    }

    @Override
    public String getQuery() {
        return "`" + column + "`";
    }

    /** eq: column = value (the value is bound as a parameter). */
    public Operator a(T value) {
        return new Operator(getQuery(), value);
    }
}
