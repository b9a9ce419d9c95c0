// Small stand-in for DBFlow's Delete (DBFlow is not served by the registry), written from the
// callers: made by q.a(); a(Class) = from(table).
package d.c.a.a.f.d;

public class Delete {

    /** from(table). */
    public <T> From<T> a(Class<T> table) {
        return new From<>("DELETE", table);
    }
}
