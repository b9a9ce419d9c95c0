// Small stand-in for DBFlow's OperatorGroup (DBFlow is not served by the registry), written from the
// callers: static s() = clause(), a(operator) = and(operator). It is itself an operator.
package d.c.a.a.f.d;

import java.util.ArrayList;
import java.util.List;

public class n implements SQLOperator {

    private final List<SQLOperator> operators = new ArrayList<>();
    private final boolean parenthesis;

    n(boolean parenthesis) {
        this.parenthesis = parenthesis;
    }

    /** clause(): an empty group, written in parentheses when used inside another. */
    public static n s() {
        return new n(true);
    }

    /** and(operator). */
    public n a(SQLOperator operator) {
        operators.add(operator);
        return this;
    }

    /** True when the group holds no operator other than empty groups. */
    boolean isEmpty() {
        for (SQLOperator operator : operators) {
            if (!(operator instanceof n) || !((n) operator).isEmpty()) {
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
            if (operator instanceof n && ((n) operator).isEmpty()) {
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
