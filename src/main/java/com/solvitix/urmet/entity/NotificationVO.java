/*
 * Carries a push message through an Intent as a Parcelable. writeToParcel writes eight strings and
 * then the int notifyId, and the Parcel constructor, reached through CREATOR, reads them back in
 * that same order. The setters fill the object before it is sent.
 */
package com.solvitix.urmet.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 通知实体类: a push message turned into a notification (CustomHandler). Parcelable because
 * CustomReceiver reads it back with getParcelableExtra.
 */
public class NotificationVO implements Parcelable {

	private String did;
	private String title;
	private String content;
	// "yyyy-MM-dd HH:mm:ss"
	private String date;
	// message type as stored in t_push
	private String type;
	// PushType of the payload
	private String pushType;
	// picture URL, may be null
	private String url;
	private String name;
	private int notifyId;

	public NotificationVO() {
	}

	/**
	 * The reads must match writeToParcel field by field. A new field has to go at the same place
	 * in both methods, or every later value shifts into the wrong field.
	 */
	protected NotificationVO(Parcel in) {
		did = in.readString();
		title = in.readString();
		content = in.readString();
		date = in.readString();
		type = in.readString();
		pushType = in.readString();
		url = in.readString();
		name = in.readString();
		notifyId = in.readInt();
	}

	/**
	 * Android finds this field by the name CREATOR when it unparcels the object, so it must stay
	 * public static final.
	 */
	public static final Creator<NotificationVO> CREATOR = new Creator<NotificationVO>() {
		@Override
		public NotificationVO createFromParcel(Parcel in) {
			return new NotificationVO(in);
		}

		@Override
		public NotificationVO[] newArray(int size) {
			return new NotificationVO[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeString accepts null, so a null url or name comes back null on the other side.
		dest.writeString(did);
		dest.writeString(title);
		dest.writeString(content);
		dest.writeString(date);
		dest.writeString(type);
		dest.writeString(pushType);
		dest.writeString(url);
		dest.writeString(name);
		dest.writeInt(notifyId);
	}

	@Override
	public int describeContents() {
		// This returns 0 because no file descriptors are written into the parcel.
		return 0;
	}

	public String getDid() {
		return did;
	}

	public void setDid(String did) {
		this.did = did;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPushType() {
		return pushType;
	}

	public void setPushType(String pushType) {
		this.pushType = pushType;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getNotifyId() {
		return notifyId;
	}

	public void setNotifyId(int notifyId) {
		this.notifyId = notifyId;
	}
}
