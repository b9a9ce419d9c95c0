// Small stand-in for DBFlow's IProperty (DBFlow is not served by the registry), written from the
// callers: a column named in select, group by and order by lists.
package d.c.a.a.f.d.x;

public interface a_2 {

    /** The quoted column name, as it appears in SQL. */
    String getQuery();
}
