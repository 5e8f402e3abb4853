/*
 * Lists the column kinds for generated tables, each carrying the SQL type text getValue returns;
 * auto_increment yields an auto-incrementing integer primary key.
 */
package com.solvitix.urmet.db;

public enum ColumnType {

    auto_increment("integer PRIMARY KEY AUTOINCREMENT"),
    integer("integer"), longint("long"), varchar("varchar"), float_point("float"), double_point("double"), timestamp("timestamp");

    private String value;

    public String getValue() {
        return value;
    }

    ColumnType(String value) {
        this.value = value;
    }

}
