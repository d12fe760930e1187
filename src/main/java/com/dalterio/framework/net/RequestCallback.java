/*
 * Receives either the parsed Response for code 200, or an error code with its message.
 */
package com.dalterio.framework.net;

/**
 * Answer of a request sent through RequestClient. Both methods are called on the main thread.
 */
public interface RequestCallback {

    void onSuccess(Response response);

    void onFailure(int errorCode, String message);
}
