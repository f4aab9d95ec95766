/*
 * Callback for exit results, with a result string on success or failure.
 */
package com.calrinex.common;

public interface ExitListener {
    public void ExitSuccess(String result);

    public void fail(String result);
}
