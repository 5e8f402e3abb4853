package com.solvitix.urmet.entity;

import java.io.Serializable;
import java.util.Collections;
import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;

/**
 * 推送消息实体类 (t_push): one stored push/alarm message.
 *
 * Persisted by reflection (SQLHelper/BasicDao/PushDao): every declared field except
 * serialVersionUID is a column named after the field, and every non-empty field is an equality
 * filter when the bean is used as a query. So only columns are declared, boxed and null by
 * default. count is also the alias of PushDao.getConditionPush's count(did). The device name
 * shown in lists and the list selection only live while the app runs and are kept in the nested
 * {@link RowState}, outside the declared fields.
 *
 * A row is identified by type, did, channel and time (the keys DBManager.updatePush and
 * removePush use); equals and hashCode compare those four, so List.contains/indexOf/removeAll
 * find the same row in another list.
 */
public class PushVO implements Serializable {
	private static final long serialVersionUID = 7459911630382683417L;

	// 消息类型: "1" motion, "4"..."11" see CustomHandler
	private String type;
	// 设备DID
	private String did;
	// 通道
	private String channel;
	// title of the push (the device name at the time it arrived)
	private String name;
	// 时间 "yyyy-MM-dd HH:mm:ss"
	private String time;
	// 内容/事件码: "1" enter, "2" leave
	private String code;
	// badge count when stored; in grouped queries the number of rows of the did
	private String count;
	// "true" once the message has been looked at
	private Boolean lookup;

	public PushVO() {
	}

	public PushVO(String type, String did, String channel, String time) {
		this.type = type;
		this.did = did;
		this.channel = channel;
		this.time = time;
	}

	public PushVO(String type, String did, String channel, String name, String time, String code, String count) {
		this.type = type;
		this.did = did;
		this.channel = channel;
		this.name = name;
		this.time = time;
		this.code = code;
		this.count = count;
	}

	public String getType() {
		return type;
	}

	public String getDid() {
		return did;
	}

	public void setDid(String did) {
		this.did = did;
	}

	public String getChannel() {
		return channel;
	}

	public String getName() {
		return name;
	}

	public String getTime() {
		return time;
	}

	public String getCode() {
		return code;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public void setLookup(Boolean lookup) {
		this.lookup = lookup;
	}

	/**
	 * Current name of the device, filled in from FList for display. Not a column.
	 */
	public String getDevName() {
		RowState state = RowState.get(this);
		return state == null ? null : state.devName;
	}

	public void setDevName(String devName) {
		RowState.of(this).devName = devName;
	}

	/**
	 * Selection in the message list; null until set. Not a column.
	 */
	public Boolean getSelected() {
		RowState state = RowState.get(this);
		return state == null ? null : state.selected;
	}

	public void setSelected(boolean selected) {
		RowState.of(this).selected = selected;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof PushVO)) {
			return false;
		}
		PushVO other = (PushVO) o;
		return Objects.equals(type, other.type) && Objects.equals(did, other.did)
				&& Objects.equals(channel, other.channel) && Objects.equals(time, other.time);
	}

	@Override
	public int hashCode() {
		return Objects.hash(type, did, channel, time);
	}

	/**
	 * Display-only state of a row. It lives in this nested class so that SQLHelper, which reads
	 * every declared field of PushVO (statics included), never sees it. Entries are weakly keyed
	 * by the row (by equals, i.e. by its four key columns), so they go away with the beans. A
	 * write moves the entry onto the bean that makes it, so a reloaded row's state does not go
	 * away with the old bean it equals.
	 */
	private static final class RowState {
		private static final Map<PushVO, RowState> STATES = Collections.synchronizedMap(new WeakHashMap<PushVO, RowState>());

		volatile String devName;
		volatile Boolean selected;

		static RowState get(PushVO row) {
			return STATES.get(row);
		}

		static RowState of(PushVO row) {
			synchronized (STATES) {
				// WeakHashMap keeps the first key of equal ones, so the entry is taken out first
				RowState state = STATES.remove(row);
				if (state == null) {
					state = new RowState();
				}
				STATES.put(row, state);
				return state;
			}
		}
	}
}
