/*
 * Reports the outcome of an unregister call as a numeric code and a message. Static factories
 * build success and failure responses, and isSuccessful is true only for code 0.
 */
package com.syvotec.wozhuan3.common.domain;

import java.util.Map;

public class UnRegResponse {
	public static final int RESULT_CODE_SUCCESS = 0;
	public static final int RESULT_CODE_FAILED = 2;
	public static final int RESULT_CODE_FAILED_INPUTS_NOT_VALID = 1;
	public static final int RESULT_CODE_FAILED_DATABASE_ERROR = 4;
	public static final int RESULT_CODE_FAILED_NOKNOWN_ERROR = 5;

	private int code;
	private String message;
	private String time;
	private Map<String, String> otherProps;

	/**
	 * Without an explicit code, a failure is reported as RESULT_CODE_FAILED_INPUTS_NOT_VALID,
	 * which is code 1.
	 */
	public static UnRegResponse failed(String message) {
		return failed(message, RESULT_CODE_FAILED_INPUTS_NOT_VALID);
	}

	public static UnRegResponse failed(String message, int code) {
		UnRegResponse response = new UnRegResponse();
		response.setMessage(message);
		response.setCode(code);
		return response;
	}

	/**
	 * A success response carries code 0 and a null message.
	 */
	public static UnRegResponse success() {
		UnRegResponse response = new UnRegResponse();
		response.setCode(RESULT_CODE_SUCCESS);
		return response;
	}

	{
		// Runs for every instance, including those built by the factories, so time holds the
		// moment of creation in epoch milliseconds as text.
		time = String.valueOf(System.currentTimeMillis());
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public boolean isSuccessful() {
		return code == RESULT_CODE_SUCCESS;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	@Override
	public String toString() {
		return "LoginResponse{" + "code=" + code + ", message='" + message + "}";
	}

}
