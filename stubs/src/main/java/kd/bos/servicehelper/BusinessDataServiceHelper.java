// Stand-in for the platform's BusinessDataServiceHelper, reading the in-memory store.
package kd.bos.servicehelper;

import java.util.Arrays;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.SaveServiceHelper;

public class BusinessDataServiceHelper {
    public static DynamicObject newDynamicObject(String entityName) {
        return new DynamicObject(entityName);
    }

    /** Copies of the stored bills, with all their properties and entry rows, that match every filter. */
    public static DynamicObject[] load(String entityName, String selectProperties, QFilter[] filters) {
        return SaveServiceHelper.stored(entityName).stream()
                .filter(bill -> Arrays.stream(filters).allMatch(f -> f.matches(bill, null)))
                .toArray(DynamicObject[]::new);
    }
}
