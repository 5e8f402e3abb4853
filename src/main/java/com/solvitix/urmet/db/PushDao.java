/*
 * Data access for the t_push table on top of BasicDao, adding three operations: deleting every
 * push whose did is outside a given list, a grouped count query, and a query filtered by an IN
 * list with optional ordering and paging. Both query methods read each cursor row into a
 * column-name-to-string map and convert it to a PushVO through FieldUtils.convertBeanByMap. All
 * three run on the inherited sqlite handle and tableName; DBManager supplies the handle through
 * the SQLiteDatabase constructor.
 */
package com.solvitix.urmet.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solvitix.urmet.entity.PageVO;
import com.solvitix.urmet.entity.PushVO;
import com.solvitix.urmet.utils.MyLog;
import com.solvitix.urmet.utils.Utils;
import com.welteren.core.utils.DataConvertUtils;
import com.welteren.core.utils.FieldUtils;
import com.welteren.core.utils.SignEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PushDao extends BasicDao<PushVO> {
    public static final String TABLE_NAME = "t_push";
    private static PushDao pushDao;

    public static PushDao initInstance() {
        if (pushDao == null)
            pushDao = new PushDao();
        return pushDao;
    }

    public PushDao() {
        super(TABLE_NAME);
    }

    public PushDao(SQLiteDatabase db) {
        super(db, TABLE_NAME);
    }


    /**
     * <br>功能简述:删除机身ID不在给定列表中的Push
     */
    public int deleteExistPush(List<String> dids) {
        // When the list is empty, nothing is deleted and 0 is returned before any SQL is built.
        if (Utils.isEmpty(dids) || dids.isEmpty()) return 0;
        // getSqlStrByStr joins the dids with SignEnum.SIGN_1 into the text placed between the
        // parentheses; the values go into the SQL text itself, which is why the selection-args
        // array below is empty.
        String strDids = DataConvertUtils.getSqlStrByStr(SignEnum.SIGN_1, dids);
        StringBuffer sqlBuffer = new StringBuffer(" did not in (").append(strDids).append(")");
        // SQLiteDatabase.delete returns the number of rows removed, here every row whose did is
        // not in the list.
        return sqlite.delete(tableName, sqlBuffer.toString(), new String[]{});
    }


    /**
     * <br>功能简述:查询条件进行拼装查询
     */
    public List<PushVO> getConditionPush(String Condition, PushVO vo) {
        List<PushVO> results = new ArrayList<>();
        Map<String, Object> temps;
        Cursor cursor = null;
        try {
            StringBuffer sqlBuff = new StringBuffer();
            // The statement takes the shape select <Condition>,count(did) as count from t_push
            // where 1=1 [and col=? ...] group by <Condition>; the 1=1 lets every filter start with
            // "and". For example, Condition "did" with a vo whose type is 2 gives one row per did,
            // with that did's count of type-2 pushes.
            sqlBuff.append("select ").append(Condition).append(",count(did) as count from ").append(tableName);
            sqlBuff.append(" where ").append(" 1=1 ");
            List<String> args = new ArrayList<String>();
            // Each non-empty field of vo becomes an equality filter whose value is bound as a
            // string through its ? placeholder; a vo with no set fields adds no filter.
            Map<String, Object> columnMap = SQLHelper.convertMapByBean(vo);
            for (Map.Entry<String, Object> entry : columnMap.entrySet()) {
                String key = entry.getKey();
                Object value = entry.getValue();
                sqlBuff.append(" and ").append(key).append("=?");
                args.add(String.valueOf(value));
            }
            sqlBuff.append(" group by ").append(Condition);

            cursor = sqlite.rawQuery(sqlBuff.toString(), args.toArray(new String[]{}));
            // One map serves every row; each row rewrites every column, so no value carries over
            // from the previous row.
            temps = new HashMap<String, Object>();
            while (cursor.moveToNext()) {
                int position = cursor.getPosition();
                int columnCount = cursor.getColumnCount();
                for (int i = 0; i < columnCount; i++) {
                    String columnName = cursor.getColumnName(i);
                    String columnValue = cursor.getString(i);
                    // A null or empty id column is replaced by the 0-based cursor position, so the
                    // third row gets "2".
                    if ("id".equals(columnName) && (columnValue == null || columnValue.length() <= 0)) {
                        columnValue = String.valueOf(position);
                    }
                    temps.put(columnName, columnValue);
                }
                PushVO result = (PushVO) FieldUtils.convertBeanByMap(PushVO.class, temps);
                results.add(result);
            }
        } catch (Exception e) {
            MyLog.e("PushDao", e.toString(), e);
        } finally {
            if (cursor != null) cursor.close();
        }
        return results;
    }


    /**
     * <br>功能简述:查询条件进行拼装查询
     */
    public List<PushVO> getMorePush(String field, List<String> params, PageVO pageVO, int offset, int limit) {
        List<PushVO> results = new ArrayList<>();
        Map<String, Object> temps;
        Cursor cursor = null;
        try {
            StringBuffer sqlBuff = new StringBuffer();
            sqlBuff.append("select * from ").append(tableName);
            sqlBuff.append(" where ").append(" 1=1 ");
            List<String> args = new ArrayList<String>();

            // An empty params list adds no IN filter, so the query covers the whole table; params
            // must not be null, because isEmpty is called on it.
            if (!params.isEmpty()) {
                sqlBuff.append(" and ").append(field).append(" in ( ");

                int index = 0;
                // Writes one placeholder per value, with a comma after every one but the last:
                // three values give " in (  ?, ?, ? ) ", bound to the values in list order.
                for (String param : params) {
                    index++;
                    if (index == params.size()) {
                        sqlBuff.append(" ? ");
                    } else {
                        sqlBuff.append(" ?,");
                    }
                    args.add(param);
                }
                sqlBuff.append(" ) ");
            }
            // Ordering is added only when pageVO names a field; its sort text follows as given,
            // e.g. "createTime DESC".
            if (pageVO != null && pageVO.getField() != null && !"".equals(pageVO.getField()))
                sqlBuff.append(" order by ").append(pageVO.getField()).append(" ").append(pageVO.getSort());
            // The limit clause appears only when limit or offset is non-zero, so both 0 means no
            // paging; otherwise the values go through the Utils.isEmpty checks, which fall back to
            // 10 and 0.
            if (limit != 0 || offset != 0)
                sqlBuff.append(" limit ").append(Utils.isEmpty(limit) ? 10 : limit).append(" offset ").append(Utils.isEmpty(offset) ? 0 : offset);
            cursor = sqlite.rawQuery(sqlBuff.toString(), args.toArray(new String[]{}));
            temps = new HashMap<String, Object>();
            while (cursor.moveToNext()) {
                // Same row conversion as getConditionPush: the map is reused, and an empty id
                // becomes the cursor position.
                int position = cursor.getPosition();
                int columnCount = cursor.getColumnCount();
                for (int i = 0; i < columnCount; i++) {
                    String columnName = cursor.getColumnName(i);
                    String columnValue = cursor.getString(i);
                    if ("id".equals(columnName) && (columnValue == null || columnValue.length() <= 0)) {
                        columnValue = String.valueOf(position);
                    }
                    temps.put(columnName, columnValue);
                }
                PushVO result = (PushVO) FieldUtils.convertBeanByMap(PushVO.class, temps);
                results.add(result);
            }
        } catch (Exception e) {
            MyLog.e("PushDao", e.toString(), e);
        } finally {
            if (cursor != null) cursor.close();
        }
        return results;
    }


}
