/*
 * Carries the parameters of a publish or comment request between screens as a Parcelable. It holds
 * six string fields with getters and setters, and they are written to and read from a Parcel in
 * one fixed order. CREATOR rebuilds instances through the Parcel constructor.
 */
package com.lenovo.mgc.ui.publish;

import android.os.Parcel;
import android.os.Parcelable;

public class MessageExtra implements Parcelable {

	/**
	 * Android uses this when unpacking the object from an intent extra or a bundle argument.
	 */
	public static final Parcelable.Creator<MessageExtra> CREATOR = new Parcelable.Creator<MessageExtra>() {

		@Override
		public MessageExtra createFromParcel(Parcel source) {
			
			return new MessageExtra(source);
		}

		@Override
		public MessageExtra[] newArray(int size) {
			
			return new MessageExtra[size];
		}
		

	};
	/**
	 * 提交的url
	 */
	private String submitUrl = "";
	/**
	 * 引用对象的ID
	 */
	private String refId = "";
	/**
	 * 回复给谁的.没有为0
	 */
	private String replyTo = "0";
	/**
	 * 被回复人的NickName
	 */
	private String replyToNickName = "";
	/**
	 * 引用类型
	 */
	private String refType = "";
	
	private String other = "";

	public MessageExtra() {
	}

	/**
	 * Reads the fields in exactly the order writeToParcel writes them; changing the order, or
	 * adding a field in only one of the two methods, would shift every later value.
	 */
	public MessageExtra(Parcel parcel) {
		this.submitUrl = parcel.readString();
		this.refId = parcel.readString();
		this.replyTo = parcel.readString();
		this.replyToNickName = parcel.readString();
		this.refType = parcel.readString();
		this.other = parcel.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// A field set to null through a setter is written as null and comes back as null, not as
		// its default value.
		dest.writeString(submitUrl);
		dest.writeString(refId);
		dest.writeString(replyTo);
		dest.writeString(replyToNickName);
		dest.writeString(refType);
		dest.writeString(other);

	}

	public void setOther(String other) {
		this.other = other;
	}
	
	public String getOther() {
		return other;
	}

	public void setSubmitUrl(String submitUrl) {
		this.submitUrl = submitUrl;
	}

	public String getSubmitUrl() {
		return submitUrl;
	}

	public String getRefId() {
		return refId;
	}

	public void setRefId(String refId) {
		this.refId = refId;
	}

	public String getReplyTo() {
		return replyTo;
	}

	public void setReplyTo(String replyTo) {
		this.replyTo = replyTo;
	}

	public String getReplyToNickName() {
		return replyToNickName;
	}

	public void setReplyToNickName(String replyToNickName) {
		this.replyToNickName = replyToNickName;
	}

	public String getRefType() {
		return refType;
	}

	public void setRefType(String refType) {
		this.refType = refType;
	}

}
