// Stand-in for the platform's DataSet row; a null value stays null.
package kd.bos.algo;

import java.math.BigDecimal;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;

public class Row {
    private final DynamicObject row;

    Row(DynamicObject row) {
        this.row = row;
    }

    public Long getLong(String name) {
        return row.get(name) == null ? null : row.getLong(name);
    }

    public BigDecimal getBigDecimal(String name) {
        return row.get(name) == null ? null : row.getBigDecimal(name);
    }

    public Date getDate(String name) {
        return row.getDate(name);
    }

    public String getString(String name) {
        return row.getString(name);
    }
}
