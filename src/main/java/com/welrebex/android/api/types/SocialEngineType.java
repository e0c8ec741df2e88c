/*
 * Three social engines whose integer codes 0 to 2 equal their ordinals.
 */
package com.welrebex.android.api.types;

public enum SocialEngineType {

	FACEBOOK(0),
	TWITTER(1),
	GOOGLE(2);
	
	private int code;
	
	private SocialEngineType(int code) {
		this.code = code;
	}
	
	public int getCode() {
		return code;
	}
}
