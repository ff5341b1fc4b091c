package com.callalio.callback;

import java.util.List;

/**
 * Result of a loader's page request: the items of the page, or an error code with its message.
 */
public interface LoadCallback<T> {
    void onSuccess(List<T> list);

    void onError(int code, String msg);
}
