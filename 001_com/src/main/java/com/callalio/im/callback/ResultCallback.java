package com.callalio.im.callback;

/** The answer to a request made through MainService (nameSID: the request's packet code). */
public interface ResultCallback {
	void onResult(int nameSID, boolean result, String localMessage);
}
