// Small stand-in for DBFlow's Select (DBFlow is not served by the registry), written from the
// callers: made by q.a(properties) or q.b() (count); a(Class) = from(table).
package d.c.a.a.f.d;

public class Select {

    private final String verb;

    Select(String verb) {
        this.verb = verb;
    }

    /** from(table). */
    public <T> From<T> a(Class<T> table) {
        return new From<>(verb, table);
    }
}
