// Small stand-in for DBFlow's Where (DBFlow is not served by the registry), written from the callers:
// a(IProperty[]) = groupBy and a(IProperty, boolean) = orderBy (both change this query in place),
// d() = queryList, e() = querySingle (null if none), b() = execute, c(wrapper) = hasData.
// Every value is bound as a "?" parameter.
package d.c.a.a.f.d;

import com.raizlabs.android.dbflow.config.FlowManager;

import java.util.ArrayList;
import java.util.List;

import d.c.a.a.f.d.x.a_2;
import d.c.a.a.g.f_2;
import d.c.a.a.g.k.g_2;
import d.c.a.a.g.k.i_2;
import d.c.a.a.g.k.j_2;

public class v<T> {

    private final String verb;
    private final Class<T> table;
    private final List<SQLOperator> sets;
    final n conditions = new n(false);
    private final List<String> groupBy = new ArrayList<>();
    private final List<String> orderBy = new ArrayList<>();

    /** verb is "SELECT ...", "DELETE" or "UPDATE"; sets holds the SET operators of an UPDATE. */
    v(String verb, Class<T> table, List<SQLOperator> sets) {
        this.verb = verb;
        this.table = table;
        this.sets = sets;
    }

    /** groupBy(properties). */
    public v<T> a(a_2... properties) {
        for (a_2 property : properties) {
            groupBy.add(property.getQuery());
        }
        return this;
    }

    /** orderBy(property, ascending). */
    public v<T> a(a_2 property, boolean ascending) {
        orderBy.add(property.getQuery() + (ascending ? " ASC" : " DESC"));
        return this;
    }

    /** queryList: every matching row as a model. */
    public List<T> d() {
        return query(false);
    }

    /** querySingle: the first matching row as a model, or null. */
    public T e() {
        List<T> rows = query(true);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** execute: runs a DELETE or UPDATE. */
    public void b() {
        List<Object> args = new ArrayList<>();
        String sql = toSql(args, false);
        g_2 statement = FlowManager.getWritableDatabase().compileStatement(sql);
        try {
            bind(statement, args);
            statement.executeUpdateDelete();
        } finally {
            statement.close();
        }
    }

    /** hasData: whether the (count) query's first value is above 0. */
    public boolean c(i_2 wrapper) {
        List<Object> args = new ArrayList<>();
        String sql = toSql(args, false);
        g_2 statement = wrapper.compileStatement(sql);
        try {
            bind(statement, args);
            return statement.simpleQueryForLong() > 0;
        } finally {
            statement.close();
        }
    }

    private List<T> query(boolean single) {
        f_2<T> adapter = FlowManager.getModelAdapter(table);
        List<Object> args = new ArrayList<>();
        String sql = toSql(args, single);
        String[] values = new String[args.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = String.valueOf(args.get(i));
        }
        List<T> rows = new ArrayList<>();
        j_2 cursor = FlowManager.getWritableDatabase().rawQuery(sql, values);
        try {
            while (cursor.moveToNext()) {
                T model = adapter.j();
                adapter.a(cursor, model);
                rows.add(model);
            }
        } finally {
            cursor.close();
        }
        return rows;
    }

    private static void bind(g_2 statement, List<Object> args) {
        for (int i = 0; i < args.size(); i++) {
            statement.bind(i + 1, args.get(i));
        }
    }

    private String toSql(List<Object> args, boolean single) {
        String tableName = FlowManager.getModelAdapter(table).a();
        StringBuilder sql = new StringBuilder();
        if (sets != null) {
            sql.append(verb).append(' ').append(tableName).append(" SET ");
            for (int i = 0; i < sets.size(); i++) {
                if (i > 0) {
                    sql.append(',');
                }
                sets.get(i).appendConditionToQuery(sql, args);
            }
        } else {
            sql.append(verb).append(" FROM ").append(tableName);
        }
        if (!conditions.isEmpty()) {
            sql.append(" WHERE ");
            conditions.appendConditionToQuery(sql, args);
        }
        if (!groupBy.isEmpty()) {
            sql.append(" GROUP BY ").append(String.join(",", groupBy));
        }
        if (!orderBy.isEmpty()) {
            sql.append(" ORDER BY ").append(String.join(",", orderBy));
        }
        if (single) {
            sql.append(" LIMIT 1");
        }
        return sql.toString();
    }
}
