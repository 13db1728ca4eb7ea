/*
 * Collects login request parameters through setters and renders them as a URL query string,
 * skipping null or empty values and URL-encoding each value.
 */
package com.garvotor.android.info;

import android.text.TextUtils;

import com.garvotor.outsdk.UrlEncoder;

public class QiHooLoginInfo {

	private String clientId;
	private String responseType;
	private String display;
	private String redirectUri;
	private String scope;
	private String state;
	
	/**
	 * Puts '?' before the first pair and '&' before later ones; names are written unencoded.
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
	
	public String buildLoginUrl(){
		StringBuffer sb = new StringBuffer();
		
		appendParam(sb, "client_id", clientId);
		appendParam(sb, "response_type", responseType);
		// An empty state is replaced by the literal "state" and stored back in the field, so this
		// call and later ones include a state pair.
		if(TextUtils.isEmpty(state)){
			state = "state";
		}
		appendParam(sb, "state", state);
		appendParam(sb, "display", display);
		appendParam(sb, "redirect_uri", redirectUri);
		appendParam(sb, "scope", scope);
				
		return sb.toString();
	}

	public void setClient_id(String client_id) {
		this.clientId = client_id;
	}

	public void setDisplay(String display) {
		this.display = display;
	}

	public void setRedirect_uri(String redirect_uri) {
		this.redirectUri = redirect_uri;
	}

	public void setResponse_type(String response_type) {
		this.responseType = response_type;
	}

	public void setScope(String scope) {
		this.scope = scope;
	}

	public void setState(String state) {
		this.state = state;
	}
}
