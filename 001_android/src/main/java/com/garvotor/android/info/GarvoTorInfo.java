/*
 * Holds the fields of a payment order, turns them into a URL query string signed with an MD5
 * digest, and carries them between Android components as a Parcelable. buildPayParams appends the
 * non-empty fields as encoded name=value pairs, then calls computeSign, which joins the trimmed
 * values with '#' in its own fixed order, adds the private key last and hashes the result. The key
 * goes into the digest but never into the query. writeToParcel and CREATOR must handle the same
 * eighteen fields in the same order.
 */
package com.garvotor.android.info;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.garvotor.outsdk.UrlEncoder;
import com.garvotor.outsdk.Md5Util;

/**
 * 
 * 支付数据类.
 * 
 */
public class GarvoTorInfo implements Parcelable {
	private static final String SIGN_TYPE = "md5";
	private static final String COMPONENT_ID = "2";
	private String amount;
	private String appExt1;
	private String appExt2;
	private String appKey;
	private String appUserId;
	private String appUserName;
	private String productId;
	private String notifyUri;
	private String returnUri;
	private String payMode;
	private String platformId;
	private String productName;
	private String signType;
	private String qiHooUserId;
	private String appName;
	private String bankCode;
	private String privateKey;
	private String signAttr;

	public String getQiHooUserId() {
		return qiHooUserId;
	}

	public void setQiHooUserId(String qiHooUserId) {
		this.qiHooUserId = qiHooUserId;
	}

	/**
	 * Used by CREATOR, which then fills every field from the parcel.
	 */
	private GarvoTorInfo(){
	}

	/**
	 * Only product name and amount come from the caller; pay mode, sign type and platform id get
	 * fixed defaults here, and the other fields stay null until their setters run.
	 */
	public GarvoTorInfo(String productName, String amount) {
		this.productName = productName;
		this.amount = amount;
		this.payMode = "21";
		this.signType = SIGN_TYPE;
		this.platformId = COMPONENT_ID;
	}
	
	public static final Parcelable.Creator<GarvoTorInfo> CREATOR = new Parcelable.Creator<GarvoTorInfo>() {
		public GarvoTorInfo createFromParcel(Parcel source) {
			// Reads must follow writeToParcel's order exactly; since every entry is a string,
			// swapping two lines would put values in the wrong fields without any error.
			GarvoTorInfo p = new GarvoTorInfo();
			p.appKey = source.readString();
			p.payMode = source.readString();
			p.notifyUri = source.readString();
			p.returnUri = source.readString();
			p.platformId = source.readString();
			p.productId = source.readString();
			p.productName = source.readString();
			p.amount = source.readString();
			p.appUserName = source.readString();
			p.appUserId = source.readString();
			p.appExt1 = source.readString();
			p.appExt2 = source.readString();
			p.signType = source.readString();
			p.qiHooUserId = source.readString();
			p.appName = source.readString();
			p.bankCode = source.readString();
			p.privateKey = source.readString();
			p.signAttr = source.readString();
			return p;
		}

		public GarvoTorInfo[] newArray(int size) {
			return new GarvoTorInfo[size];
		}
	};

	/**
	 * Null and empty values are skipped, so absent fields add no separator, and the first stored
	 * value gets no leading '#'.
	 */
	private void appendValue(StringBuffer sb, String value) {
		if (value != null && !value.equals("")) {
			if (sb.length() != 0) {
				sb.append("#");
			}
			sb.append(value.trim());
		}
	}

	/**
	 * Example: amount "100", appKey "k", productName "p", privateKey "s" with the constructor
	 * defaults and everything else unset gives "100#k#21#2#p#md5#s" before hashing. Reordering
	 * these calls changes the digest.
	 */
	private String computeSign() {
		StringBuffer sb = new StringBuffer();
		
		appendValue(sb, this.amount);
		appendValue(sb, this.appExt1);
		appendValue(sb, this.appExt2);
		appendValue(sb, this.appKey);
		appendValue(sb, this.appUserId);
		appendValue(sb, this.appUserName);
		if(!TextUtils.isEmpty(this.bankCode)){
			appendValue(sb, this.bankCode);
		}
		appendValue(sb, this.notifyUri);
		// The digest takes notifyUri before payMode, the reverse of buildPayParams, so the two
		// orders are kept separately.
		appendValue(sb, this.payMode);
		appendValue(sb, this.platformId);
		appendValue(sb, this.productId);
		appendValue(sb, this.productName);
		if(!TextUtils.isEmpty(this.returnUri)){
			appendValue(sb, this.returnUri);
		}
		if(!TextUtils.isEmpty(this.signAttr)){
			appendValue(sb, this.signAttr);
		}
		appendValue(sb, this.signType);
		appendValue(sb, this.qiHooUserId);
		// The private key is hashed but never appended by buildPayParams, and appName is used by
		// neither method.
		appendValue(sb, this.privateKey);
		return Md5Util.md5(sb.toString());
	}

	/**
	 * Only the value is URL-encoded; names are written as given. The first pair opens with '?', so
	 * the result is a query suffix, or an empty string when every value is null or empty.
	 */
	private void appendParam(StringBuffer sb, String name, String value) {
		if (value != null && !value.equals("")) {
			if (sb.length() == 0) {
				sb.append("?");
			} else {
				sb.append("&");
			}
			sb.append(name).append("=").append(UrlEncoder.encode(value));
		}
	}

	/**
	 * Query values are encoded untrimmed whereas computeSign trims them; the sign pair is appended
	 * after every other field.
	 */
	public String buildPayParams() {
		StringBuffer sb = new StringBuffer();
		
		appendParam(sb, "amount", this.amount);
		appendParam(sb, "app_ext1", this.appExt1);
		appendParam(sb, "app_ext2", this.appExt2);
		appendParam(sb, "app_key", this.appKey);
		appendParam(sb, "app_uid", this.appUserId);
		appendParam(sb, "app_uname", this.appUserName);
		appendParam(sb, "bank_code", this.bankCode);
		appendParam(sb, "pay_mode", this.payMode);
		appendParam(sb, "notify_uri", this.notifyUri);
		if(this.returnUri != null){
			appendParam(sb, "return_uri", this.returnUri);
		}
		appendParam(sb, "platform_id", this.platformId);
		appendParam(sb, "product_id", this.productId);
		appendParam(sb, "product_name", this.productName);
		appendParam(sb, "sign_type", this.signType);
		appendParam(sb, "user_id", this.qiHooUserId);
		if(!TextUtils.isEmpty(this.signAttr)){
			appendParam(sb, "sign_attr", this.signAttr);
		}
		String mySign = computeSign();
		appendParam(sb, "sign", mySign);
		
		return sb.toString();
	}

	/**
	 * Yields "?client_id=" followed by the encoded app key and then "&dest_url=oob"; when the key
	 * is null or empty the string starts with "?dest_url=oob".
	 */
	public String buildAuthParams() {
		StringBuffer sb = new StringBuffer();
		
		appendParam(sb, "client_id", this.appKey);
		appendParam(sb, "dest_url", "oob");
		
		return sb.toString();
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getAmount() {
		return amount;
	}

	public String getAppUserName() {
		return appUserName;
	}

	public String getProductName() {
		return productName;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setAppExt1(String appExt1) {
		this.appExt1 = appExt1;
	}

	public void setAppExt2(String appExt2) {
		this.appExt2 = appExt2;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public void setAppUserId(String appUserId) {
		this.appUserId = appUserId;
	}

	public void setAppUserName(String appUserName) {
		this.appUserName = appUserName;
	}

	public void setNotifyUri(String notifyPath) {
		this.notifyUri = notifyPath;
	}

	public void setReturnUri(String returnPath) {
		this.returnUri = returnPath;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public void setBankCode(String bankCode) {
		this.bankCode = bankCode;
	}

	public void setPrivate_key(String private_key) {
		this.privateKey = private_key;
	}

	public void setSign_attr(String sign_attr) {
		this.signAttr = sign_attr;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.appKey);
		dest.writeString(this.payMode);
		dest.writeString(this.notifyUri);
		dest.writeString(this.returnUri);
		dest.writeString(this.platformId);
		dest.writeString(this.productId);
		dest.writeString(this.productName);
		dest.writeString(this.amount);
		dest.writeString(this.appUserName);
		dest.writeString(this.appUserId);
		dest.writeString(this.appExt1);
		dest.writeString(this.appExt2);
		dest.writeString(this.signType);
		dest.writeString(this.qiHooUserId);
		dest.writeString(this.appName);
		dest.writeString(this.bankCode);
		dest.writeString(this.privateKey);
		dest.writeString(this.signAttr);
	}
}
