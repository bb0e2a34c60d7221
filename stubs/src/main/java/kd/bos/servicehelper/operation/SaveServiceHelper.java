// Stand-in for the platform's SaveServiceHelper. It also holds the in-memory store behind the
// stand-in service helpers; the store keeps copies, by entity and id.
package kd.bos.servicehelper.operation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.atomic.AtomicLong;

import kd.bos.dataentity.entity.DynamicObject;

public class SaveServiceHelper {
    private static final Map<String, Map<String, DynamicObject>> STORE = new ConcurrentHashMap<>();
    private static final AtomicLong IDS = new AtomicLong(900000);

    /** Stores the objects, giving an id to each that has none. */
    public static Object[] save(DynamicObject[] objects) {
        for (DynamicObject object : objects) {
            if (object.get("id") == null) {
                object.set("id", IDS.incrementAndGet());
            }
        }
        update(objects);
        return objects;
    }

    public static void update(DynamicObject[] objects) {
        for (DynamicObject object : objects) {
            STORE.computeIfAbsent(object.getEntityName(), k -> new ConcurrentSkipListMap<>())
                    .put(String.valueOf(object.get("id")), object.copy());
        }
    }

    /** Copies of all stored objects of the entity. */
    public static List<DynamicObject> stored(String entityName) {
        List<DynamicObject> copies = new ArrayList<>();
        STORE.getOrDefault(entityName, Map.of()).values().forEach(o -> copies.add(o.copy()));
        return copies;
    }

    public static void clear() {
        STORE.clear();
    }
}
