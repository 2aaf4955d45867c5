/*
 * Stand-in for the platform's query filter: "=", "in", ">=" and "<=" on a dotted path, joined by
 * and(), evaluated on a row. A reference compares by its id, numbers by value, enums by name.
 */
package kd.bos.orm.query;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter {
    private final String property;
    private final String cp;
    private final Object value;
    private final List<QFilter> ands = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    public QFilter and(QFilter filter) {
        ands.add(filter);
        return this;
    }

    public QFilter[] toArray() {
        return new QFilter[]{this};
    }

    public boolean test(DynamicObject row) {
        Object rowValue = normalize(row.get(property));
        boolean match;
        switch (cp) {
            case QCP.equals:
                match = compare(rowValue, normalize(value)) == 0;
                break;
            case QCP.in:
                match = values().stream().anyMatch(one -> compare(rowValue, normalize(one)) == 0);
                break;
            case QCP.large_equals:
                match = rowValue != null && value != null && compare(rowValue, normalize(value)) >= 0;
                break;
            case QCP.less_equals:
                match = rowValue != null && value != null && compare(rowValue, normalize(value)) <= 0;
                break;
            // Only the four operators above are evaluated, and any other throws; the platform's
            // QFilter accepts many more, such as like and not_equals.
            default:
                throw new IllegalArgumentException("unsupported compare type " + cp);
        }
        return match && ands.stream().allMatch(filter -> filter.test(row));
    }

    private Collection<?> values() {
        if (value instanceof Collection) {
            return (Collection<?>) value;
        }
        if (value instanceof Object[]) {
            return Arrays.asList((Object[]) value);
        }
        return Collections.singletonList(value);
    }

    /** Puts a reference, a number or an enum in the form rows are compared in. */
    public static Object normalize(Object value) {
        if (value instanceof DynamicObject) {
            value = ((DynamicObject) value).getPkValue();
        }
        if (value instanceof Number) {
            return new BigDecimal(value.toString());
        }
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        return value;
    }

    /** Orders normalized values; null sorts before any value and unlike types compare as text. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static int compare(Object left, Object right) {
        if (left == null || right == null) {
            return left == right ? 0 : (left == null ? -1 : 1);
        }
        if (left.getClass() == right.getClass() && left instanceof Comparable) {
            return ((Comparable) left).compareTo(right);
        }
        return String.valueOf(left).compareTo(String.valueOf(right));
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder(property + " " + cp + " " + value);
        ands.forEach(filter -> text.append(" AND ").append(filter));
        return text.toString();
    }
}
