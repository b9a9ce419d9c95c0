// Small stand-in for DBFlow's SQLOperator (DBFlow is not served by the registry), written from the
// callers: what where(..) and set(..) take. Values go into args and appear in the SQL as "?".
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

public interface SQLOperator {

    void appendConditionToQuery(StringBuilder sql, List<Object> args);
}
