// Small stand-in for DBFlow's SQLite entry point (DBFlow is not served by the registry), written from
// the callers: a(properties) = select, a() = delete(), a(Class) = delete(table), b(Class) = update,
// b() = selectCountOf().
package d.c.a.a.f.d;

import d.c.a.a.f.d.x.a_2;

public final class q {

    private q() {
    }

    /** select(properties); no property selects every column. */
    public static Select a(a_2... properties) {
        if (properties.length == 0) {
            return new Select("SELECT *");
        }
        StringBuilder verb = new StringBuilder("SELECT ");
        for (int i = 0; i < properties.length; i++) {
            verb.append(i > 0 ? "," : "").append(properties[i].getQuery());
        }
        return new Select(verb.toString());
    }

    /** delete(). */
    public static Delete a() {
        return new Delete();
    }

    /** delete(table). */
    public static <T> From<T> a(Class<T> table) {
        return new Delete().a(table);
    }

    /** update(table). */
    public static <T> Update<T> b(Class<T> table) {
        return new Update<>(table);
    }

    /** selectCountOf(). */
    public static Select b() {
        return new Select("SELECT COUNT(*)");
    }
}
