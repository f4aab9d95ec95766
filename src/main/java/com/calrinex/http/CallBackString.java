/*
 * Callers subclass this and handle both outcomes. For each request UrlHttpUtil calls exactly one
 * of the two methods.
 */
package com.calrinex.http;

/**
 * Result of one HTTP request, delivered on the main thread: the body of an HTTP 200 answer, or
 * the status code (-1 when no answer came) and the error text.
 */
public abstract class CallBackString {

    public abstract void onResponse(String response);

    public abstract void onFailure(int code, String errorMessage);
}
