/*
 * Callback for a file job: start, finished file path, or error code.
 */
package com.dalmeren.func.audio;

public interface FileListener {
	void onStart();
	void onSuccess(String filePath);
	void onError(int code);
}
