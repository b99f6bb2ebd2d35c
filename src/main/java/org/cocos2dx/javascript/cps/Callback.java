/*
 * onResponse gets the reply body as a String and onFailure gets the IOException, and both run on
 * the AsyncHttpHelper worker thread.
 */
package org.cocos2dx.javascript.cps;

/**
 * Receives the result of an AsyncHttpHelper request. The url is the one the request was given,
 * without the query that AsyncHttpHelper appended.
 */
public interface Callback {

    void onResponse(String url, Object data);

    void onFailure(String url, Throwable error);
}
