// Stand-in for the platform's QueryServiceHelper: flat rows from the in-memory store, keyed by the
// selected property names as written.
package kd.bos.servicehelper;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;

public class QueryServiceHelper {
    private static final String ENTRY = "entryentity.";

    /** One row a bill, or one a matching entry row when an entry property is selected. */
    public static DynamicObjectCollection query(String entityName, String selectProperties, QFilter[] filters) {
        String[] properties = selectProperties.split(",");
        boolean byEntry = Arrays.stream(properties).anyMatch(p -> p.startsWith(ENTRY));
        DynamicObjectCollection rows = new DynamicObjectCollection();
        for (DynamicObject bill : BusinessDataServiceHelper.load(entityName, selectProperties, filters)) {
            List<DynamicObject> entries = byEntry ? bill.getDynamicObjectCollection("entryentity") : Collections.singletonList(null);
            for (DynamicObject entry : entries) {
                if (entry != null && !Arrays.stream(filters).allMatch(f -> f.matches(bill, entry))) {
                    continue;
                }
                DynamicObject row = new DynamicObject(entityName);
                for (String property : properties) {
                    row.set(property, property.startsWith(ENTRY) ? entry.get(property.substring(ENTRY.length())) : bill.get(property));
                }
                rows.add(row);
            }
        }
        return rows;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static DataSet queryDataSet(String algoKey, String entityName, String selectProperties, QFilter[] filters, String orderBy) {
        DynamicObjectCollection rows = query(entityName, selectProperties, filters);
        if (orderBy != null) {
            // The platform takes an order string such as "a desc, b"; this stub sorts ascending by
            // one property named exactly.
            rows.sort(Comparator.comparing(row -> (Comparable) row.get(orderBy)));
        }
        return new DataSet(rows);
    }
}
