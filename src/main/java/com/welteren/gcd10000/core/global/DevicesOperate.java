/*
 * Entry point for raw command packets from devices. It checks the header, reads the type, command
 * and payload length, decodes the payload as UTF-8 and passes everything to
 * DevicesManage.receiveCmd. setCallBack stores one listener both here and on DevicesManage. For
 * record-info-by-day replies from ids starting with "URM", the waiting listener is moved to a
 * fixed key before dispatch.
 */
package com.welteren.gcd10000.core.global;

import android.util.Log;

import com.welteren.core.utils.PublicFunction;
import com.welteren.gcd10000.core.P2PInterface.IReceiveSettingListener;

import java.util.Set;

public class DevicesOperate {

	private static final String TAG = "DevicesOperate";
    private static DevicesOperate manager;

    private DevicesOperate() {

    }

    public static synchronized DevicesOperate getInstance() {
        if (manager == null) {
            synchronized (DevicesOperate.class) {
                manager = new DevicesOperate();
            }
        }
        return manager;
    }

    /**
     * The same listener is set in both places, so callbacks raised by either class reach it.
     */
    public void setCallBack(IReceiveSettingListener listener) {
    	mSettingListener = listener;
		DevicesManage.mSettingListener = listener;
    }

	static IReceiveSettingListener mSettingListener;

	/**
	 * Parses a received command packet and forwards it to DevicesManage.
	 *
	 * @param did
	 * @param dataBytes
	 */
	public static void receiveCommand(String did, byte[] dataBytes) {
		if (dataBytes == null || dataBytes.length < ConstantsCore.HEAD_LEN) {
			return;
		}
		// Reads the header fields: bytes 0 to 3 hold the type, 4 to 5 the command and 12 to 15 the
		// payload length.
		int type = PublicFunction.getLong(dataBytes, 0, 3);

		int cmd = PublicFunction.getLong(dataBytes, 4, 5);

		int dataLen = PublicFunction.getLong(dataBytes, 12, 15);

		// Rejects a zero or negative length, and any length larger than the bytes after the
		// header. For example, a 100-byte packet with a 16-byte header allows at most 84.
		if (dataLen <= 0 || dataLen > dataBytes.length - ConstantsCore.HEAD_LEN) {
			return;
		}

		// payload after the 16-byte header, as UTF-8
		String data = "";
		try {
			data = new String(dataBytes, ConstantsCore.HEAD_LEN, dataLen, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, e.toString());
			return;
		}
		// CMD_HTTP goes to the static receiveCmd; every other command goes through the instance.
		if (ConstantsCore.CMD_HTTP == cmd) {
			DevicesManage.receiveCmd(did, type, cmd, dataLen, data, dataBytes);
		} else {
			// The listener under the first key that starts with did, in set iteration order, is
			// moved to "<did>_0" before dispatch.
			if (cmd == ConstantsCore.CMD_RECORDINFO_BY_DAY && did.startsWith("URM")) {
				Set<String> keys = DevicesManage.getRecordInfoByDayListenerMap.keySet();
				String timeKey = null;
				for (String key : keys) {
					if (key.startsWith(did)) {
						timeKey = key;
						break;
					}
				}
				DevicesManage.getRecordInfoByDayListenerMap.put(did+"_"+0, DevicesManage.getRecordInfoByDayListenerMap.get(timeKey));
				DevicesManage.getRecordInfoByDayListenerMap.remove(timeKey);
				DevicesManage.getInstance().receiveCmd(did, type, cmd, dataLen, data, dataBytes);
			} else {
				DevicesManage.getInstance().receiveCmd(did, type, cmd, dataLen, data, dataBytes);
			}

		}

	}

	public static void sendLog(String message) {
	}
}
