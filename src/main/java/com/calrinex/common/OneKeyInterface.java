/*
 * Contract for one-key login: initialize it with a listener, then show or hide its dialog.
 */
package com.calrinex.common;

import android.app.Activity;

public interface OneKeyInterface {

    void init(Activity context, InitListener listener);

    void showDialog();
    void hideDialog();
}
