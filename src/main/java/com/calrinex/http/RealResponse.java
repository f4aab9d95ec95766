/*
 * Holds one request's outcome: status code, exception, body and error streams, length.
 */
package com.calrinex.http;

import java.io.InputStream;

public class RealResponse {
    public int code;
    public Exception exception;
    public InputStream inputStream;
    public InputStream errorStream;
    public long contentLength;
}
