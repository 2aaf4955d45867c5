/*
 * Stand-in for the salary platform's data helper: one in-memory table per entity name, shared
 * in the JVM. Rows are handed out as copies, so a change is kept only through saveOne or
 * updateOne. Every field of a row is returned, whatever the selected fields.
 */
package kd.swc.hsbp.business.servicehelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Stream;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.db.DB;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class SWCDataServiceHelper {
    private static final Map<String, List<DynamicObject>> TABLES = new ConcurrentHashMap<>();

    private final String entityName;

    public SWCDataServiceHelper(String entityName) {
        this.entityName = entityName;
    }

    private List<DynamicObject> table() {
        return TABLES.computeIfAbsent(entityName, name -> new CopyOnWriteArrayList<>());
    }

    public DynamicObject generateEmptyDynamicObject() {
        return BusinessDataServiceHelper.newDynamicObject(entityName);
    }

    public DynamicObject[] query(String fields, QFilter[] filters, String orderBys) {
        Stream<DynamicObject> rows = table().stream().filter(row -> Arrays.stream(filters).allMatch(f -> f.test(row)));
        if (orderBys != null && !orderBys.trim().isEmpty()) {
            rows = rows.sorted(comparator(orderBys));
        }
        return rows.map(DynamicObject::copy).toArray(DynamicObject[]::new);
    }

    public DynamicObject[] queryOriginalArray(String fields, QFilter[] filters) {
        return query(fields, filters, null);
    }

    public DynamicObjectCollection queryOriginalCollection(String fields, QFilter[] filters) {
        return new DynamicObjectCollection(Arrays.asList(query(fields, filters, null)));
    }

    public DynamicObject queryOne(String fields, QFilter[] filters, String orderBys) {
        DynamicObject[] rows = query(fields, filters, orderBys);
        return rows.length == 0 ? null : rows[0];
    }

    public DynamicObject queryOne(String fields, QFilter[] filters) {
        return queryOne(fields, filters, null);
    }

    public DynamicObject queryOne(Object id) {
        return queryOne("id", new QFilter[]{new QFilter("id", QCP.equals, id)});
    }

    public Object saveOne(DynamicObject row) {
        if (row.getPkValue() == null) {
            row.set("id", DB.genLongId(entityName));
        }
        table().add(row.copy());
        return row.getPkValue();
    }

    public void updateOne(DynamicObject row) {
        deleteByFilter(new QFilter[]{new QFilter("id", QCP.equals, row.getPkValue())});
        table().add(row.copy());
    }

    public void deleteByFilter(QFilter[] filters) {
        table().removeIf(row -> Arrays.stream(filters).allMatch(f -> f.test(row)));
    }

    /** "a desc,b" : each field ascending unless followed by desc. */
    private static Comparator<DynamicObject> comparator(String orderBys) {
        List<Comparator<DynamicObject>> parts = new ArrayList<>();
        for (String orderBy : orderBys.split(",")) {
            String[] words = orderBy.trim().split("\\s+");
            Comparator<DynamicObject> part = (a, b) -> QFilter.compare(QFilter.normalize(a.get(words[0])),
                    QFilter.normalize(b.get(words[0])));
            parts.add(words.length > 1 && "desc".equalsIgnoreCase(words[1]) ? part.reversed() : part);
        }
        return parts.stream().reduce(Comparator::thenComparing).orElse((a, b) -> 0);
    }
}
