package com.callalio.enet.extract;

/** Result of a TextExtractor: format 1 is the file's text (at most the length asked for). */
public interface TextExtractCallback<T> {
	void onResult(int format, T result);

	void onError(int errorCode, String errMsg);
}
