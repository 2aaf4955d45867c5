/*
 * Stand-in for the platform's data row: named values read and written on dotted paths
 * ("salarycalendar.employee.id"). A reference is either another DynamicObject or its id, so
 * "<ref>.id" reads the id in both cases. Absent values read as null (getLong, getString), false
 * and 0.
 */
package kd.bos.dataentity.entity;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.entity.MainEntityType;

public class DynamicObject {
    private final MainEntityType dataEntityType;
    private final Map<String, Object> values = new LinkedHashMap<>();

    public DynamicObject(MainEntityType dataEntityType) {
        this.dataEntityType = dataEntityType;
    }

    public DynamicObject(MainEntityType dataEntityType, Object pk) {
        this(dataEntityType);
        set("id", pk);
    }

    public Object getPkValue() {
        return values.get("id");
    }

    public Object get(String path) {
        int dot = path.indexOf('.');
        Object value = values.get(dot < 0 ? path : path.substring(0, dot));
        if (dot < 0 || value == null) {
            return value;
        }
        String rest = path.substring(dot + 1);
        if (value instanceof DynamicObject) {
            return ((DynamicObject) value).get(rest);
        }
        // a reference kept as its id
        return "id".equals(rest) ? value : null;
    }

    public void set(String name, Object value) {
        values.put(name, value);
    }

    /** The value on the path, a referenced row read as its id. */
    private Object plain(String path) {
        Object value = get(path);
        return value instanceof DynamicObject ? ((DynamicObject) value).getPkValue() : value;
    }

    public String getString(String path) {
        Object value = plain(path);
        return value == null ? null : String.valueOf(value);
    }

    public Long getLong(String path) {
        Object value = plain(path);
        if (value == null || "".equals(value)) {
            return null;
        }
        return value instanceof Number ? ((Number) value).longValue() : Long.valueOf(value.toString());
    }

    public int getInt(String path) {
        Object value = get(path);
        if (value == null || "".equals(value)) {
            return 0;
        }
        return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(value.toString());
    }

    public boolean getBoolean(String path) {
        Object value = get(path);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        return value != null && ("1".equals(value.toString()) || "true".equalsIgnoreCase(value.toString()));
    }

    public Date getDate(String path) {
        return (Date) get(path);
    }

    public DynamicObjectCollection getDynamicObjectCollection(String name) {
        Object value = values.get(name);
        if (value == null) {
            value = new DynamicObjectCollection();
            values.put(name, value);
        }
        return (DynamicObjectCollection) value;
    }

    /** A row as the data layer hands it out: its own value map, sharing referenced objects. */
    public DynamicObject copy() {
        DynamicObject copy = new DynamicObject(dataEntityType);
        copy.values.putAll(values);
        return copy;
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
