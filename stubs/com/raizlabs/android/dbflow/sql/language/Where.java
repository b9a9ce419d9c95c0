// Small stand-in for DBFlow's Where (DBFlow is not served by the registry), written from the callers:
// groupBy and orderBy (both change this query in place), queryList, querySingle (null if none),
// execute and hasData. Every value is bound as a "?" parameter.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds one SQL text from the verb, the table's name, any SET operators, the AND-joined
 * conditions, GROUP BY, ORDER BY and, for querySingle, LIMIT 1, then runs it on FlowManager's
 * writable database. Queries go through rawQuery with every argument turned to a string, and the
 * table's model adapter fills one model per row. Execute and hasData compile a statement and bind
 * the arguments in order.
 */
public class Where<T> {

    private final String verb;
    private final Class<T> table;
    private final List<SQLOperator> sets;
    final OperatorGroup conditions = new OperatorGroup(false);
    private final List<String> groupBy = new ArrayList<>();
    private final List<String> orderBy = new ArrayList<>();

    /** verb is "SELECT ...", "DELETE" or "UPDATE"; sets holds the SET operators of an UPDATE. */
    Where(String verb, Class<T> table, List<SQLOperator> sets) {
        this.verb = verb;
        this.table = table;
        this.sets = sets;
    }

    public Where<T> groupBy(IProperty... properties) {
        for (IProperty property : properties) {
            groupBy.add(property.getQuery());
        }
        return this;
    }

    public Where<T> orderBy(IProperty property, boolean ascending) {
        orderBy.add(property.getQuery() + (ascending ? " ASC" : " DESC"));
        return this;
    }

    /** Every matching row as a model. */
    public List<T> queryList() {
        return query(false);
    }

    /** The first matching row as a model, or null. */
    public T querySingle() {
        List<T> rows = query(true);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** Runs a DELETE or UPDATE. */
    public void execute() {
        List<Object> args = new ArrayList<>();
        String sql = toSql(args, false);
        DatabaseStatement statement = FlowManager.getWritableDatabase().compileStatement(sql);
        try {
            bind(statement, args);
            statement.executeUpdateDelete();
        } finally {
            statement.close();
        }
    }

    /** Whether the (count) query's first value is above 0. */
    public boolean hasData(DatabaseWrapper wrapper) {
        List<Object> args = new ArrayList<>();
        String sql = toSql(args, false);
        DatabaseStatement statement = wrapper.compileStatement(sql);
        try {
            bind(statement, args);
            return statement.simpleQueryForLong() > 0;
        } finally {
            statement.close();
        }
    }

    private List<T> query(boolean single) {
        ModelAdapter<T> adapter = FlowManager.getModelAdapter(table);
        List<Object> args = new ArrayList<>();
        String sql = toSql(args, single);
        String[] values = new String[args.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = String.valueOf(args.get(i));
        }
        List<T> rows = new ArrayList<>();
        FlowCursor cursor = FlowManager.getWritableDatabase().rawQuery(sql, values);
        try {
            while (cursor.moveToNext()) {
                T model = adapter.newInstance();
                adapter.loadFromCursor(cursor, model);
                rows.add(model);
            }
        } finally {
            cursor.close();
        }
        return rows;
    }

    private static void bind(DatabaseStatement statement, List<Object> args) {
        for (int i = 0; i < args.size(); i++) {
            statement.bind(i + 1, args.get(i));
        }
    }

    private String toSql(List<Object> args, boolean single) {
        String tableName = FlowManager.getModelAdapter(table).getTableName();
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
