/*
 * Generic SQLite access for one table whose rows map to beans of type T. Each query method turns a
 * bean into a column-to-value map with SQLHelper.convertMapByBean. It then ANDs one "column=?"
 * test per entry onto a leading " 1=1 ", binding each value as its String.valueOf text. Read
 * methods turn each result row back into a bean with FieldUtils.convertBeanByMap. Only the
 * two-argument constructor sets sqlite, so otherwise a subclass must set it before any query.
 * Errors are logged and swallowed, so callers see 0, null or a possibly partial list rather than
 * an exception.
 */
package com.solvitix.urmet.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solvitix.urmet.entity.PageVO;
import com.solvitix.urmet.utils.MyLog;
import com.solvitix.urmet.utils.Utils;
import com.welteren.core.utils.FieldUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BasicDao<T> {

    private final static String TAG = "BasicDao";

    /**
     * Open database every query runs against; left null by the one-argument constructor.
     */
    protected SQLiteDatabase sqlite;

    protected String tableName;

    /**
     * Default offset used by findBatch when start is empty.
     */
    private static final int START = 0;

    /**
     * Default page size used by findBatch when limit is empty.
     */
    private static final int LIMIT = 10;

    public BasicDao(String tableName) {
        super();
        this.tableName = tableName;
    }

    public BasicDao(SQLiteDatabase sqlite, String tableName) {
        super();
        this.sqlite = sqlite;
        this.tableName = tableName;
    }

    /**
     * Builds the CREATE TABLE statement from the bean class's fields as SQLHelper maps them to
     * ColumnType values.
     */
    public String getCreateTableString(Class<T> clazz) {
        Map<String, ColumnType> clmMap = SQLHelper.convertColumnByBean(clazz);
        return SQLHelper.formCreateTableSqlString(tableName, clmMap);
    }

    public String getDeleteTableString() {
        return SQLHelper.formDeleteTableSqlString(tableName);
    }

    /**
     * Binds every map entry as text, so a null value is stored as the string "null"; returns the
     * new row id, or 0 if the insert throws.
     */
    public long insert(T bean) {
        long rowId = 0;
        try {
            ContentValues values = new ContentValues();
            Map<String, Object> map = SQLHelper.convertMapByBean(bean);
            Set<Map.Entry<String, Object>> set = map.entrySet();
            for (Map.Entry<String, Object> entry : set) {
                values.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
            rowId = sqlite.insertOrThrow(tableName, null, values);
        } catch (Exception e) {
            MyLog.e(TAG,e.toString(),e);
        }
        return rowId;
    }

    /**
     * Sets the columns in valueMap on the rows matching every field of bean. An empty valueMap
     * returns 0 without touching the table, while a filter map with no entries leaves only " 1=1
     * ", which matches every row. Returns the number of rows changed, or 0 on error.
     */
    public long update(Map<String, Object> valueMap, T bean) {
        int updateCount = 0;
        Set<Map.Entry<String, Object>> set = null;
        try {
            ContentValues values = new ContentValues();
            if (valueMap.isEmpty()) {
                return 0;
            }
            set = valueMap.entrySet();
            for (Map.Entry<String, Object> entry : set) {
                values.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
            // The leading " 1=1 " lets every filter term start with " and ", e.g. a filter map
            // {name: "a", type: 2} gives " 1=1  and name=? and type=?" with args ["a", "2"].
            StringBuffer where = new StringBuffer();
            where.append(" 1=1 ");
            Map<String, Object> sMap = SQLHelper.convertMapByBean(bean);
            set = sMap.entrySet();
            List<String> valueList = new ArrayList<>();
            String key = "";
            Object value = null;
            for (Map.Entry<String, Object> entry : set) {
                key = entry.getKey();
                value = entry.getValue();
                where.append(" and ").append(key).append("=?");
                valueList.add(String.valueOf(value));
            }
            updateCount = sqlite.update(tableName, values, where.toString(), valueList.toArray(new String[0]));
        } catch (Exception e) {
            MyLog.e(TAG,e.toString(),e);
        }
        return updateCount;
    }

    /**
     * valueBean supplies the new values and whereBean the filter, with the same stringified
     * binding as insert.
     */
    public long update(T valueBean, T whereBean) {
        // Returns 0 without touching the table when valueBean yields no columns; a whereBean that
        // yields no columns matches every row.
        int updateCount = 0;
        Set<Map.Entry<String, Object>> set = null;
        try {
            ContentValues values = new ContentValues();
            Map<String, Object> map = SQLHelper.convertMapByBean(valueBean);
            if (map.isEmpty()) {
                return 0;
            }
            set = map.entrySet();
            for (Map.Entry<String, Object> entry : set) {
                values.put(entry.getKey(), String.valueOf(entry.getValue()));
            }

            StringBuffer where = new StringBuffer();
            where.append(" 1=1 ");
            Map<String, Object> sMap = SQLHelper.convertMapByBean(whereBean);
            set = sMap.entrySet();
            List<String> valueList = new ArrayList<>();
            String key = "";
            Object value = null;
            for (Map.Entry<String, Object> entry : set) {
                key = entry.getKey();
                value = entry.getValue();
                where.append(" and ").append(key).append("=?");
                valueList.add(String.valueOf(value));
            }
            updateCount = sqlite.update(tableName, values, where.toString(), valueList.toArray(new String[0]));
        } catch (Exception e) {
            MyLog.e(TAG,e.toString(),e);
        }
        return updateCount;
    }

    /**
     * Deletes rows matching every field of bean; a bean whose map is empty deletes every row in
     * the table. Returns the deleted count, or 0 on error.
     */
    public long delete(T bean) {
        int deleteCount = 0;
        try {
            Map<String, Object> map = SQLHelper.convertMapByBean(bean);
            Set<Map.Entry<String, Object>> set = map.entrySet();
            StringBuffer where = new StringBuffer();
            where.append(" 1=1 ");
            List<String> valueList = new ArrayList<>();
            String key = "";
            Object value = null;
            for (Map.Entry<String, Object> entry : set) {
                key = entry.getKey();
                value = entry.getValue();
                where.append(" and ").append(key).append("=?");
                valueList.add(String.valueOf(value));
            }
            deleteCount = sqlite.delete(tableName, where.toString(), valueList.toArray(new String[0]));
        } catch (Exception e) {
            MyLog.e(TAG,e.toString(),e);
        }
        return deleteCount;
    }

    /**
     * Returns the first row matching every field of bean, built as a new instance of bean's
     * runtime class, or null when nothing matches or the query fails.
     */
    public T find(T bean) {
        T mBean = null;
        Cursor cursor = null;
        try {
            StringBuffer rawSql = new StringBuffer();
            rawSql.append("select * from ").append(tableName);
            rawSql.append(" where ").append(" 1=1 ");
            List<String> valueList = new ArrayList<>();
            Map<String, Object> map = SQLHelper.convertMapByBean(bean);
            Set<Map.Entry<String, Object>> set = map.entrySet();
            String key = "";
            Object value = null;
            for (Map.Entry<String, Object> entry : set) {
                key = entry.getKey();
                value = entry.getValue();
                rawSql.append(" and ").append(key).append("=?");
                valueList.add(String.valueOf(value));
            }
            // With limit 1 offset 0 the loop below reads at most one row.
            rawSql.append(" limit ").append(1);
            rawSql.append(" offset ").append(0);
            cursor = sqlite.rawQuery(rawSql.toString(), valueList.toArray(new String[0]));
            Map<String, Object> resultMap = new HashMap<>();
            while (cursor.moveToNext()) {
                int columnCount = cursor.getColumnCount();
                for (int i = 0; i < columnCount; i++) {
                    String columnName = cursor.getColumnName(i);
                    // Every column is read as a string, so convertBeanByMap receives text for all
                    // fields.
                    String val = cursor.getString(i);
                    resultMap.put(columnName, val);
                }
            }
            if (!resultMap.isEmpty()) {
                mBean = (T) FieldUtils.convertBeanByMap(bean.getClass(), resultMap);
            }
        } catch (Exception e) {
            MyLog.e(TAG,e.toString(),e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return mBean;
    }

    /**
     * Returns one page of rows matching bean's fields; a null bean adds no filter terms. Ordering
     * is added only when page names a non-empty field, followed by page's sort text as given.
     */
    public List<T> findBatch(T bean, PageVO page, Integer start, Integer limit) {
        List<T> list = new ArrayList<>();
        T mBean = null;
        Cursor cursor = null;
        try {
            StringBuffer rawSql = new StringBuffer();
            rawSql.append("select * from ").append(tableName);
            rawSql.append(" where ").append(" 1=1 ");
            List<String> valueList = new ArrayList<>();
            Map<String, Object> map = new HashMap<>();
            if (bean != null) {
                map = SQLHelper.convertMapByBean(bean);
            }
            Set<Map.Entry<String, Object>> set = map.entrySet();
            String key = "";
            Object value = null;
            for (Map.Entry<String, Object> entry : set) {
                key = entry.getKey();
                value = entry.getValue();
                rawSql.append(" and ").append(key).append("=?");
                valueList.add(String.valueOf(value));
            }

            if (page != null) {
                if (page.getField() != null && !"".equals(page.getField())) {
                    rawSql.append(" order by ").append(page.getField()).append(" ").append(page.getSort());
                }
            }
            // Limit and offset fall back to 10 and 0 when Utils.isEmpty reports them empty, e.g.
            // start 20 with limit null gives " limit 10 offset 20".
            rawSql.append(" limit ").append(Utils.isEmpty(limit) ? LIMIT : limit.intValue());
            rawSql.append(" offset ").append(Utils.isEmpty(start) ? START : start.intValue());
            cursor = sqlite.rawQuery(rawSql.toString(), valueList.toArray(new String[0]));
            int pos = 0;
            // One map is reused for every row; each row writes every column again, so no values
            // carry over between rows.
            Map<String, Object> resultMap = new HashMap<>();
            while (cursor.moveToNext()) {
                // Cursor positions count from 0 within this result, so with offset 20 the first
                // returned row gets id "0", not its stored id.
                pos = cursor.getPosition();
                int columnCount = cursor.getColumnCount();
                for (int i = 0; i < columnCount; i++) {
                    String columnName = cursor.getColumnName(i);
                    String val = cursor.getString(i);
                    if ("id".equals(columnName)) {// the id column is replaced by the row position
                        val = String.valueOf(pos);
                    }
                    resultMap.put(columnName, val);
                }
                // The runtime class of bean decides the type built for each row.
                mBean = (T) FieldUtils.convertBeanByMap(bean.getClass(), resultMap);
                list.add(mBean);
            }
        } catch (Exception e) {
            MyLog.e(TAG,e.toString(),e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }


    /**
     * Matches rows equal to any of the given beans: each bean's fields are ANDed and the beans are
     * ORed inside one parenthesised group. A null or empty list runs no query and returns an empty
     * list. Every result is built as the class of the first bean.
     */
    public List<T> findBatch(List<T> beans, PageVO page, Integer start, Integer limit) {
        List<T> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            StringBuffer rawSql = new StringBuffer();
            rawSql.append("select * from ").append(tableName);
            rawSql.append(" where ").append(" 1=1 ");
            List<String> valueList = new ArrayList<>();
            List<Map<String, Object>> mapList = new ArrayList<>();
            T beanT = null;
            if (beans != null && !beans.isEmpty()) {
                beanT = beans.get(0);
                for (T bean : beans) {
                    Map<String, Object> map = SQLHelper.convertMapByBean(bean);
                    mapList.add(map);
                }
                if (!mapList.isEmpty()) {
                    rawSql.append(" and ( ");
                }
                // E.g. beans {a:1, b:2} and {a:3} give " and ( a=? and b=? or a=? ) " with args
                // ["1","2","3"]; SQL binds AND tighter than OR, so this reads (a=1 and b=2) or
                // a=3.
                int index = 0;
                for (Map<String, Object> map : mapList) {
                    if (index > 0) {
                        rawSql.append(" or ");
                    }
                    Set<Map.Entry<String, Object>> set = map.entrySet();
                    Iterator<Map.Entry<String, Object>> it = set.iterator();
                    String key = "";
                    Object value = null;
                    int i = 0;
                    while (it.hasNext()) {
                        Map.Entry<String, Object> entry = it.next();
                        // The per-bean counter only places " and " between that bean's own terms;
                        // " or " between beans comes from index.
                        if (i++ > 0) {
                            rawSql.append(" and ");
                        }
                        key = entry.getKey();
                        value = entry.getValue();
                        rawSql.append(key).append("=?");
                        valueList.add(String.valueOf(value));
                    }
                    index++;
                }
                if (!mapList.isEmpty()) {
                    rawSql.append(" ) ");
                }

                if (page != null) {
                    if (page.getField() != null && !"".equals(page.getField())) {
                        rawSql.append(" order by ").append(page.getField()).append(" ").append(page.getSort());
                    }
                }
                // Same defaults as the single-bean form: 10 rows from offset 0.
                rawSql.append(" limit ").append(Utils.isEmpty(limit) ? LIMIT : limit.intValue());
                rawSql.append(" offset ").append(Utils.isEmpty(start) ? START : start.intValue());
                cursor = sqlite.rawQuery(rawSql.toString(), valueList.toArray(new String[0]));
                int pos = 0;
                Map<String, Object> resultMap = new HashMap<>();
                while (cursor.moveToNext()) {
                    pos = cursor.getPosition();
                    int columnCount = cursor.getColumnCount();
                    for (int i = 0; i < columnCount; i++) {
                        String columnName = cursor.getColumnName(i);
                        String val = cursor.getString(i);
                        if ("id".equals(columnName)) {// the id column is replaced by the row position
                            val = String.valueOf(pos);
                        }
                        resultMap.put(columnName, val);
                    }
                    T mBean = (T) FieldUtils.convertBeanByMap(beanT.getClass(), resultMap);
                    list.add(mBean);
                }
            }
        } catch (Exception e) {
            MyLog.e(TAG,e.toString(),e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Counts rows matching every field of bean; a null bean counts the whole table. Returns 0 if
     * the query fails.
     */
    public int getCount(T bean) {
        int count = 0;
        Cursor cursor = null;
        try {
            StringBuffer rawSql = new StringBuffer();
            rawSql.append("select count(*) as total from ").append(tableName);
            rawSql.append(" where ").append(" 1=1 ");
            List<String> valueList = new ArrayList<>();
            Map<String, Object> map = new HashMap<>();
            if (bean != null) {
                map = SQLHelper.convertMapByBean(bean);
            }
            Set<Map.Entry<String, Object>> set = map.entrySet();
            String key = "";
            Object value = null;
            for (Map.Entry<String, Object> entry : set) {
                key = entry.getKey();
                value = entry.getValue();
                rawSql.append(" and ").append(key).append("=?");
                valueList.add(String.valueOf(value));
            }
            cursor = sqlite.rawQuery(rawSql.toString(), valueList.toArray(new String[0]));
            // count(*) yields a single row, so the loop sets count once.
            while (cursor.moveToNext()) {
                count = cursor.getInt(0);
            }
        } catch (Exception e) {
            MyLog.e(TAG,e.toString(),e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }
}
