/*
 * Runtime permission helper built around a lazily created shared instance. requestPermission
 * reports success at once when every permission is already granted, or on API levels below 23.
 * Otherwise it asks the system for the missing ones with request code 500 and remembers the
 * activity and listener. The hosting activity must pass its onRequestPermissionsResult call to
 * this object's method of the same name, which turns the grant results into permissionSuccess or
 * permissionFail.
 */
package com.calrinex.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 适配android6.0以上权限管理
 */

public class PermissionsUtils {

    /**
     * Results with any other request code are ignored by onRequestPermissionsResult.
     */
    private int REQUEST_CODE_PERMISSION = 500;

    private Activity context;
    private OnPermissionListener onPermissionListener;
    public static boolean showSetting = true;

    /**
     * Shared instance created lazily by getInstance without locking; it keeps only the most recent
     * activity and listener.
     */
    public static PermissionsUtils permissionsUtils;

    public static PermissionsUtils getInstance(){
        if (permissionsUtils==null){
            permissionsUtils= new PermissionsUtils();
        }
        return permissionsUtils;
    }


    public void requestPermission(Activity context, String[] permissions, OnPermissionListener onPermissionListener) {

        // Each call replaces the stored listener, so a result arriving for an earlier request goes
        // to the latest listener.
        this.onPermissionListener = onPermissionListener;
        this.context = context;
        //判断权限是否开启
        if (checkPermissions(context, permissions)) {
            onPermissionListener.permissionSuccess();
        } else {
            // Only the permissions not yet granted are requested. Example: asking for camera and
            // storage with camera already granted requests storage alone.
            List<String> needPermissions = getDeniedPermissions(context, permissions);
            //请求权限
            ActivityCompat.requestPermissions(context,
                    needPermissions.toArray(new String[needPermissions.size()]),
                    REQUEST_CODE_PERMISSION);
        }
    }


    /**
     * 检测多个权限是否都已开启
     *
     * @param permissions
     */
    public boolean checkPermissions(final Activity context, String[] permissions) {

        // Before Android 6.0 permissions are granted at install, so the check passes without
        // asking.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        // An empty array passes and leads straight to permissionSuccess.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 获取权限集中被拒绝的权限
     *
     * @param permission
     */
    private List<String> getDeniedPermissions(Activity context, String[] permission) {
        List<String> needRequestPermissionList = new ArrayList<>();
        for (String element : permission) {
            // A permission is added when it is not granted, or when the system says a rationale
            // should be shown.
            if (ContextCompat.checkSelfPermission(context,
                    element) != PackageManager.PERMISSION_GRANTED ||
                    ActivityCompat.shouldShowRequestPermissionRationale(context,
                            element)) {
                needRequestPermissionList.add(element);
            }
        }
        return needRequestPermissionList;
    }


    public void onRequestPermissionsResult(Activity context, int requestCode,
                                           String[] permissions, int[] grantResults) {

        if (REQUEST_CODE_PERMISSION == requestCode) {
            if (verifyPermissions(grantResults)) {
                onPermissionListener.permissionSuccess();
            } else {
                onPermissionListener.permissionFail();
            }
        }
    }

    /**
     * 检测所有的权限是否都已授权
     *
     * @param grantResults
     */
    private boolean verifyPermissions(int[] grantResults) {
        // 请求被打断时结果为空，不算授权
        if (grantResults.length == 0) {
            return false;
        }
        // Example: results {GRANTED, DENIED} fail at the second entry, giving permissionFail.
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 显示提示对话框
     */
    private void showTipsDialog() {
        new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage("为了更好的游戏体验，请手动授权。\n如果需要重新授权，您可以点击“确定”按钮进入系统设置进行授权")
                .setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                onPermissionListener.permissionFail();
                            }
                        })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startAppSettings();
                    }
                }).show();
    }

    /**
     * 启动应用的设置
     */
    private void startAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        context.startActivity(intent);
        context.finish();
    }


    /**
     * Callback for one request: permissionSuccess when everything is granted, permissionFail
     * otherwise.
     */
    public interface OnPermissionListener {
        void permissionSuccess();

        void permissionFail();
    }
}
