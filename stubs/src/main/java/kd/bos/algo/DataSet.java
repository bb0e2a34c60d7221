// Stand-in for the platform's DataSet: rows already in memory.
package kd.bos.algo;

import java.util.Iterator;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

public class DataSet implements Iterable<Row>, AutoCloseable {
    private final List<DynamicObject> rows;

    public DataSet(List<DynamicObject> rows) {
        this.rows = rows;
    }

    public boolean isEmpty() {
        return rows.isEmpty();
    }

    @Override
    public Iterator<Row> iterator() {
        // Platform DataSets iterate only once; this stub iterates repeatedly.
        return rows.stream().map(Row::new).iterator();
    }

    @Override
    public void close() {
    }
}
