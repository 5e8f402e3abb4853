/*
 * Nests one listener interface that receives a list of RecordListVO on success, or a message on
 * failure.
 */
package com.welteren.gcd10000.core;

import com.welteren.gcd10000.core.entity.RecordListVO;

import java.util.List;

/**
 * Callbacks of DevicesManage queries.
 */
public class DevRetCallback {

	public interface GetRecordInfoByDayListener {
		void onSuccess(List<RecordListVO> list);

		void onFail(String msg);
	}
}
