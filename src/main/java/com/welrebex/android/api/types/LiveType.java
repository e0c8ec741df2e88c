/*
 * Four live-session commands, each carrying the lowercase string code that getCode returns.
 */
package com.welrebex.android.api.types;

public enum LiveType {

	START("start"),
	PAUSE("pause"),
	STOP("stop"),
	CANCEL("cancel");

	private String code;

	private LiveType(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
