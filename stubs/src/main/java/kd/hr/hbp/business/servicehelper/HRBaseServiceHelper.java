// Stand-in for the platform's HRBaseServiceHelper: an in-memory store per entity, shared by all helpers.
package kd.hr.hbp.business.servicehelper;

import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.tx.TX;
import kd.bos.orm.query.QFilter;

public class HRBaseServiceHelper {

    /**
     * Rows live only in this static map, one per entity name, and every helper of that entity
     * shares it; the platform helper reads and writes the database instead, so nothing stored here
     * outlasts the JVM.
     */
    private static final Map<String, Map<String, DynamicObject>> STORE = new ConcurrentHashMap<>();

    private final Map<String, DynamicObject> rows;

    public HRBaseServiceHelper(String entityName) {
        rows = STORE.computeIfAbsent(entityName, name -> new LinkedHashMap<>());
    }

    public DynamicObject queryOriginalOne(String fields, Object pk) {
        DynamicObject row = rows.get(String.valueOf(pk));
        return row == null ? null : select(row, fields);
    }

    public DynamicObject[] queryOriginalArray(String fields, QFilter[] filters) {
        return query(fields, filters, null);
    }

    public DynamicObject[] query(String fields, QFilter[] filters) {
        return query(fields, filters, null);
    }

    public DynamicObject[] query(String fields, QFilter[] filters, String orderBys) {
        Stream<DynamicObject> found = rows.values().stream()
                .filter(row -> Arrays.stream(filters).allMatch(filter -> filter.test(row)));
        if (orderBys != null) {
            found = found.sorted(order(orderBys));
        }
        return found.map(row -> select(row, fields)).toArray(DynamicObject[]::new);
    }

    public DynamicObject[] loadDynamicObjectArray(Object[] pks) {
        return Arrays.stream(pks).map(pk -> rows.get(String.valueOf(pk))).filter(Objects::nonNull)
                .map(DynamicObject::copy).toArray(DynamicObject[]::new);
    }

    /**
     * Stores copies of the rows under their ids; inside an open transaction the write waits for its commit.
     */
    public void save(DynamicObject[] dynamicObjects) {
        DynamicObject[] copies = Arrays.stream(dynamicObjects).map(DynamicObject::copy).toArray(DynamicObject[]::new);
        Runnable write = () -> Arrays.stream(copies).forEach(copy -> rows.put(copy.getString("id"), copy));
        if (TX.current() == null) {
            write.run();
        } else {
            TX.current().defer(write);
        }
    }

    /**
     * The selected fields of a row, dotted ones under their dotted name; a reference gives its id.
     */
    private static DynamicObject select(DynamicObject row, String fields) {
        DynamicObject selected = new DynamicObject();
        for (String field : fields.split(",")) {
            Object value = row.get(field.trim());
            selected.set(field.trim(), value instanceof DynamicObject ? ((DynamicObject) value).get("id") : value);
        }
        return selected;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private static Comparator<DynamicObject> order(String orderBys) {
        Comparator<DynamicObject> order = (first, second) -> 0;
        for (String orderBy : orderBys.split(",")) {
            String[] parts = orderBy.trim().split("\\s+");
            Comparator<DynamicObject> by = Comparator.comparing(row -> (Comparable) row.get(parts[0]),
                    Comparator.nullsFirst(Comparator.naturalOrder()));
            order = order.thenComparing(parts.length > 1 && "desc".equalsIgnoreCase(parts[1]) ? by.reversed() : by);
        }
        return order;
    }
}
