/*
 * Lets an implementer be told to clear the data it holds.
 */
package com.calrinex.common;

public interface IFragmentCleanData {
    public void cleanData();
}
