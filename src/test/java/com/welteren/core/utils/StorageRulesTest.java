/*
 * Checks three helpers that the storage layer and packet reader use. SQLHelper builds a column map
 * from a DeviceVO, and FieldUtils builds a typed bean back from a text row. DataConvertUtils
 * builds a quoted SQL value list, and PublicFunction.getLong reads byte ranges of a packet header
 * as unsigned numbers.
 */
package com.welteren.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.solvitix.urmet.db.SQLHelper;
import com.solvitix.urmet.entity.DeviceVO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** The rules the storage and the packet reader rest on. */
@RunWith(RobolectricTestRunner.class)
public class StorageRulesTest {

    @Test
    public void beanToColumnsKeepsOnlySetValuesAndCursorTextComesBackTyped() throws Exception {
        DeviceVO device = new DeviceVO("-1", "DID-1", "Hall", "admin", "  ", "");
        device.setIsOnline(1);
        device.setSubcribe(true);
        device.setCreateTime(1700000000000L);
        // Only fields with a value become columns: the whitespace-only and empty constructor
        // arguments leave none, and the static serialVersionUID is skipped.
        Map<String, Object> columns = SQLHelper.convertMapByBean(device);
        assertEquals("Hall", columns.get("name"));
        assertFalse("blank values are no filter", columns.containsKey("password"));
        assertFalse(columns.containsKey("ip"));
        assertFalse(columns.containsKey("serialVersionUID"));
        assertTrue(SQLHelper.convertColumnByBean(DeviceVO.class).containsKey("did"));

        // Every value is text, as a cursor gives it; convertBeanByMap parses each one by its
        // field's type into Integer, Boolean or Long.
        Map<String, Object> row = new HashMap<>();
        row.put("did", "DID-1");
        row.put("isOnline", "2");
        row.put("subcribe", "true");
        row.put("createTime", "1700000000000");
        row.put("count", "4");
        DeviceVO read = (DeviceVO) FieldUtils.convertBeanByMap(DeviceVO.class, row);
        assertEquals("DID-1", read.getDid());
        assertEquals(Integer.valueOf(2), read.getIsOnline());
        assertEquals(Boolean.TRUE, read.getSubcribe());
        assertEquals(Long.valueOf(1700000000000L), read.getCreateTime());
        // name is absent from the row, so it stays null.
        assertNull(read.getName());
    }

    @Test
    public void sqlListQuotesEachValue() {
        assertEquals("'a','b'", DataConvertUtils.getSqlStrByStr(SignEnum.SIGN_1, Arrays.asList("a", "b")));
        // A quote inside a value is doubled, as SQL string literals need.
        assertEquals("'it''s'", DataConvertUtils.getSqlStrByStr(SignEnum.SIGN_1, Arrays.asList("it's")));
    }

    @Test
    public void packetHeaderFieldsReadAsUnsignedNumbers() {
        byte[] header = new byte[16];
        header[0] = 1;
        header[4] = (byte) 0x86;
        header[5] = 0x03;
        header[12] = (byte) 0xFF;
        header[13] = 0x01;
        // Bytes 0 to 3 are 1, 0, 0, 0, read as 1.
        assertEquals(1, PublicFunction.getLong(header, 0, 3));
        // Bytes are read low first: 0x86 (134) plus 0x03 times 256 gives 902, where a signed byte
        // would have given -122 for 0x86; likewise 0xFF (255) plus 0x01 times 256 gives 511.
        assertEquals(902, PublicFunction.getLong(header, 4, 5));
        assertEquals(511, PublicFunction.getLong(header, 12, 15));
    }
}
