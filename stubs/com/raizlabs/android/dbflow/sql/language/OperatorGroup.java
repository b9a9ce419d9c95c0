// Small stand-in for DBFlow's OperatorGroup (DBFlow is not served by the registry), written from the
// callers: clause() and and(operator). It is itself an operator.
package com.raizlabs.android.dbflow.sql.language;

import java.util.ArrayList;
import java.util.List;

public class OperatorGroup implements SQLOperator {

    private final List<SQLOperator> operators = new ArrayList<>();
    private final boolean parenthesis;

    OperatorGroup(boolean parenthesis) {
        this.parenthesis = parenthesis;
    }

    /** An empty group, written in parentheses when used inside another. */
    public static OperatorGroup clause() {
        return new OperatorGroup(true);
    }

    public OperatorGroup and(SQLOperator operator) {
        operators.add(operator);
        return this;
    }

    /** True when the group holds no operator other than empty groups. */
    boolean isEmpty() {
        for (SQLOperator operator : operators) {
            if (!(operator instanceof OperatorGroup) || !((OperatorGroup) operator).isEmpty()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void appendConditionToQuery(StringBuilder sql, List<Object> args) {
        if (parenthesis) {
            sql.append('(');
        }
        boolean first = true;
        for (SQLOperator operator : operators) {
            if (operator instanceof OperatorGroup && ((OperatorGroup) operator).isEmpty()) {
                continue;
            }
            if (!first) {
                sql.append(" AND ");
            }
            operator.appendConditionToQuery(sql, args);
            first = false;
        }
        if (parenthesis) {
            sql.append(')');
        }
    }
}
