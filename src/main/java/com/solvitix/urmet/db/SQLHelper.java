/*
 * Reflection helpers that build SQLite table statements and turn entity objects into maps.
 * convertColumnByBean reads a class's own declared fields into column names with types, and
 * formCreateTableSqlString turns such a map into a CREATE TABLE statement. convertMapByBean reads
 * an object's non-empty field values into the name-to-value maps that DBManager and PushDao use
 * for updates and filters.
 */
package com.solvitix.urmet.db;

import com.solvitix.urmet.utils.MyLog;
import com.solvitix.urmet.utils.Utils;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class SQLHelper {

    private static final String TAG = "SQLHelper";

    /**
     * @param tableName   表名称
     * @param columnNames 字段名称
     * @return String       SQL 语句
     * @Description: 拼接 创建 表 SQL 语句
     */
    public static String formCreateTableSqlString(String tableName, Map<String, ColumnType> columnNames) {
        // A map of name to varchar and time to timestamp gives "CREATE TABLE IF NOT EXISTS t (
        // name <type>, time <type>);" in HashMap iteration order, each type text coming from
        // ColumnType.getValue. deleteCharAt strips the trailing comma, so the map must hold at
        // least one column.
        StringBuffer sb = new StringBuffer("CREATE TABLE IF NOT EXISTS " + tableName + " (");
        for (Map.Entry<String, ColumnType> entry : columnNames.entrySet()) {
            sb.append(" ").append(entry.getKey()).append(" ").append(entry.getValue().getValue()).append(",");
        }
        sb.deleteCharAt(sb.lastIndexOf(","));
        sb.append(");");
        System.out.println(sb.toString());
        return sb.toString();
    }

    /**
     * @param tableName 表名称
     * @return String     删除 表 SQL 语句
     * @Description: 拼接删除 表 SQL 语句
     */
    public static String formDeleteTableSqlString(String tableName) {
        return "DROP TABLE IF EXISTS " + tableName;
    }

    /**
     * Only boxed classes match, so a primitive int field (int.class) falls through to varchar like
     * any unlisted type; Boolean is stored as varchar and Byte as integer.
     */
    private static ColumnType columnTypeOf(Object clazz) {
        if (clazz.equals(Integer.class)) {
            return ColumnType.integer;
        } else if (clazz.equals(String.class)) {
            return ColumnType.varchar;
        } else if (clazz.equals(Double.class)) {
            return ColumnType.double_point;
        } else if (clazz.equals(Float.class)) {
            return ColumnType.float_point;
        } else if (clazz.equals(Byte.class)) {
            return ColumnType.integer;
        } else if (clazz.equals(Boolean.class)) {
            return ColumnType.varchar;
        } else if (clazz.equals(Date.class)) {
            return ColumnType.timestamp;
        } else {
            return ColumnType.varchar;
        }
    }

    /**
     * 描述：对象字段转列表.
     *
     * @param clazz 需要转换的 class
     */
    public static Map<String, ColumnType> convertColumnByBean(Class clazz) {
        Map<String, ColumnType> columnMap = new HashMap<String, ColumnType>();
        if (clazz == null) return columnMap;
        try {
            // getDeclaredFields covers only fields declared on clazz itself, not inherited ones;
            // serialVersionUID and $change are skipped, and an exception ends the scan, returning
            // the columns gathered so far.
            Field[] fieldList = clazz.getDeclaredFields();
            for (Field field : fieldList) {
                if ("serialVersionUID".equalsIgnoreCase(field.getName())) {
                    continue;
                }
                boolean isAccessible = field.isAccessible();
                field.setAccessible(true);
                Class typeClazz = field.getType();
                if (typeClazz != null) {
                    if (typeClazz.equals(-1)) {
                        continue;
                    } else if (typeClazz.equals("id")) {
                        columnMap.put(field.getName(), ColumnType.auto_increment);
                        continue;
                    } else {
                        if (field.getName().equals("$change")) {
                            continue;
                        }
                        columnMap.put(field.getName(), columnTypeOf(typeClazz));
                    }
                }
                field.setAccessible(isAccessible);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return columnMap;
    }

    /**
     * 描述：对象字段转Map.
     *
     * @param bean 需要转换的 bean
     */
    public static Map<String, Object> convertMapByBean(Object bean) {
        Map<String, Object> map = new HashMap<String, Object>();
        // An empty bean, as Utils.isEmpty judges it, yields an empty map; in PushDao that means a
        // query with no filters.
        if (Utils.isEmpty(bean)) return map;
        try {
            Field[] fieldList = bean.getClass().getDeclaredFields();
            for (Field field : fieldList) {
                if ("serialVersionUID".equalsIgnoreCase(field.getName())) {
                    continue;
                }
                boolean isAccessible = field.isAccessible();
                field.setAccessible(true);
                // setAccessible(true) lets private fields be read. Values that Utils.isEmpty
                // rejects are left out, so the map holds only set fields, and a failure partway
                // through is logged and returns the fields read so far.
                Object fieldValue = field.get(bean);
                if (!Utils.isEmpty(fieldValue))
                    map.put(field.getName(), fieldValue);
                field.setAccessible(isAccessible);
            }
        } catch (Exception e) {
            MyLog.e(TAG, "object field convert Map failure" + e.toString(), e);
        }
        return map;
    }
}
