// Stand-in for the platform's QFilter: "=" and "in" evaluated on stored rows, joined by and.
package kd.bos.orm.query;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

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

    public QFilter and(String property, String cp, Object value) {
        return and(new QFilter(property, cp, value));
    }

    public String getProperty() {
        return property;
    }

    /**
     * Whether a stored row meets this filter and every filter joined to it.
     */
    public boolean test(DynamicObject row) {
        Object actual = row.get(property);
        // Any operator other than "in" is tested here as plain equality, so a filter built with
        // another operator, such as ">", matches only rows whose value equals it; the platform's
        // QFilter applies the operator itself.
        boolean met = QCP.in.equals(cp) ? values().stream().anyMatch(one -> same(actual, one)) : same(actual, value);
        return met && ands.stream().allMatch(filter -> filter.test(row));
    }

    private Collection<?> values() {
        if (value instanceof Collection) {
            return (Collection<?>) value;
        }
        return value instanceof Object[] ? Arrays.asList((Object[]) value) : Collections.singletonList(value);
    }

    private static boolean same(Object first, Object second) {
        first = first instanceof DynamicObject ? ((DynamicObject) first).get("id") : first;
        if (first instanceof Number && second instanceof Number) {
            return new BigDecimal(first.toString()).compareTo(new BigDecimal(second.toString())) == 0;
        }
        return Objects.equals(first, second);
    }

    @Override
    public String toString() {
        return property + " " + cp + " " + (value instanceof Object[] ? Arrays.toString((Object[]) value) : value)
                + ands.stream().map(filter -> " and " + filter).collect(Collectors.joining());
    }
}
