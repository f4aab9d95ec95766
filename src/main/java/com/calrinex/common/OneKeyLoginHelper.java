/*
 * Wraps a one-key login implementation loaded by class name through reflection. init creates the
 * implementation and initializes it. showDialog and hideDialog forward to it, and they do nothing
 * if init failed or never ran. hasOneKenLibrary only checks that the class can be found.
 * isNeedOneKey returns true when no previous login is recorded.
 */
package com.calrinex.common;

import android.app.Activity;
import android.content.Context;

import com.calrinex.utils.Seference;

public class OneKeyLoginHelper implements OneKeyInterface {

    private static final String TAG = "OneKeyLoginHelper";
    private OneKeyInterface mOneKeyInterfaceManager;
    private Context context;
    public OneKeyLoginHelper(Context context) {

        this.context = context;
    }


    public boolean isNeedOneKey() {
        Seference seference = new Seference(context);
        return !seference.hasLastLogin();
    }

    @Override
    public void init(Activity context, InitListener listener) {
        try {
            Class<?> aClass = Class.forName("com.jzsdk.onkeyLogin.manager.OneKeyLoginManager");
            // newInstance needs an accessible no-argument constructor. A failure before the
            // delegated init, such as a missing class or a wrong type, is only logged and leaves
            // the manager null.
            mOneKeyInterfaceManager = (OneKeyInterface) aClass.newInstance();
            mOneKeyInterfaceManager.init(context, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showDialog() {
        if (mOneKeyInterfaceManager != null) {
            mOneKeyInterfaceManager.showDialog();
        }
    }

    public void hideDialog() {
        if (mOneKeyInterfaceManager != null) {
            mOneKeyInterfaceManager.hideDialog();
        }
    }

    public boolean hasOneKenLibrary() {
        boolean status = true;
        try {
            Class.forName("com.jzsdk.onkeyLogin.manager.OneKeyLoginManager");
        } catch (Exception e) {
            e.printStackTrace();
            status = false;
        }
        return status;
    }
}
