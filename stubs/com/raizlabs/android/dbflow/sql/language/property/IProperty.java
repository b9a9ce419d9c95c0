// Small stand-in for DBFlow's IProperty (DBFlow is not served by the registry), written from the
// callers: a column named in select, group by and order by lists.
package com.raizlabs.android.dbflow.sql.language.property;

public interface IProperty {

    /** The quoted column name, as it appears in SQL. */
    String getQuery();
}
