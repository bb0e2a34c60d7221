// Stand-in for the platform's DynamicObject: an entity name and a map of property values.
package kd.bos.dataentity.entity;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

public class DynamicObject {
    private final String entityName;
    private final Map<String, Object> values = new TreeMap<>();

    /** Takes the property values as name, value pairs. */
    public DynamicObject(String entityName, Object... nameValues) {
        this.entityName = entityName;
        for (int i = 0; i < nameValues.length; i += 2) {
            values.put((String) nameValues[i], nameValues[i + 1]);
        }
    }

    public String getEntityName() {
        return entityName;
    }

    public Object get(String name) {
        // Unknown names give null here; the platform throws for names outside the entity type.
        return values.get(name);
    }

    public void set(String name, Object value) {
        values.put(name, value);
    }

    public String getString(String name) {
        Object value = get(name);
        return value == null ? null : value.toString();
    }

    public long getLong(String name) {
        Object value = get(name);
        return value == null ? 0L : Long.parseLong(value.toString());
    }

    public BigDecimal getBigDecimal(String name) {
        Object value = get(name);
        return value == null ? BigDecimal.ZERO : new BigDecimal(value.toString());
    }

    public Date getDate(String name) {
        return (Date) get(name);
    }

    public DynamicObjectCollection getDynamicObjectCollection(String name) {
        // Any name gets an empty collection, stored on first call; the platform throws instead.
        return (DynamicObjectCollection) values.computeIfAbsent(name, k -> new DynamicObjectCollection());
    }

    /** A deep copy, entry rows included, as the store hands out and keeps. */
    public DynamicObject copy() {
        DynamicObject copy = new DynamicObject(entityName);
        values.forEach((name, value) -> copy.set(name, value instanceof DynamicObjectCollection
                ? new DynamicObjectCollection(((DynamicObjectCollection) value).stream().map(DynamicObject::copy).toArray(DynamicObject[]::new))
                : value));
        return copy;
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
