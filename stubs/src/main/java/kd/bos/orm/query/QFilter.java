// Stand-in for the platform's QFilter, with the operators "=" and "in"; values compare by their
// string form.
package kd.bos.orm.query;

import java.util.Arrays;
import java.util.Collection;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter {
    private static final String ENTRY = "entryentity.";
    private final String property;
    private final String cp;
    private final Object value;

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    /**
     * Whether the bill, or the given entry row of it, matches. With no row, a filter on an entry
     * property keeps the bill when any of its rows matches.
     */
    public boolean matches(DynamicObject bill, DynamicObject row) {
        if (!property.startsWith(ENTRY)) {
            return test(bill.get(property));
        }
        String name = property.substring(ENTRY.length());
        return row != null ? test(row.get(name))
                : bill.getDynamicObjectCollection("entryentity").stream().anyMatch(r -> test(r.get(name)));
    }

    private boolean test(Object actual) {
        String text = String.valueOf(actual);
        if ("in".equals(cp)) {
            Collection<?> values = value instanceof Object[] ? Arrays.asList((Object[]) value) : (Collection<?>) value;
            return values.stream().anyMatch(v -> String.valueOf(v).equals(text));
        }
        return String.valueOf(value).equals(text);
    }
}
