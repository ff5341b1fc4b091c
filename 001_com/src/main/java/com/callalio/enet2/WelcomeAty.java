/*
 * Splash activity that shows the welcome layout for five seconds, then starts Login and finishes
 * itself. On Android 6.0 and later it also starts a background thread that checks a fixed set of
 * permissions and asks the system for any not yet granted. If all of them are already granted,
 * that thread instead inserts a placeholder contact through the contacts provider. Push-service
 * and page-tracking hooks run in onResume and onPause.
 */
package com.callalio.enet2;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.provider.ContactsContract;

import butterknife.ButterKnife;

import cn.jpush.android.api.JPushInterface;

import com.callalio.enet.util.PageTracker;
import com.callalio.log.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 门户启动欢迎界面
 */
public class WelcomeAty extends Activity {
    /**
     * Request code handed to requestPermissions so the result can be matched to this request.
     */
    private final int permissionRequestCode = 124;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome);
        ButterKnife.bind(this);

        // Permissions are collected and requested off the main thread.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    requestRequiredPermissions();
                }
            }).start();
        }
        // The Handler is created on the main thread in onCreate, so the runnable runs there 5000
        // ms later, whatever the permission thread is doing; the welcome screen is then replaced
        // by Login and closed.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                Intent startUp = new Intent(WelcomeAty.this, Login.class);
                startActivity(startUp);
                finish();
            }
        }, 5000);
    }

    private void requestRequiredPermissions() {
        List<String> ungrantedPermissions = new ArrayList();
        // Ungranted permissions will be added into this list if the method is supported
        collectUngrantedPermission(ungrantedPermissions, Manifest.permission.CAMERA);
        collectUngrantedPermission(ungrantedPermissions, Manifest.permission.RECORD_AUDIO);
        collectUngrantedPermission(ungrantedPermissions, Manifest.permission.READ_PHONE_STATE);
        collectUngrantedPermission(ungrantedPermissions, Manifest.permission.ACCESS_WIFI_STATE);
        collectUngrantedPermission(ungrantedPermissions, Manifest.permission.CHANGE_WIFI_STATE);
        collectUngrantedPermission(ungrantedPermissions, Manifest.permission.INTERNET);
        collectUngrantedPermission(ungrantedPermissions, Manifest.permission.WAKE_LOCK);
        collectUngrantedPermission(ungrantedPermissions, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // READ_EXTERNAL_STORAGE is only checked from API 16, the level at which that permission
        // constant exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            collectUngrantedPermission(ungrantedPermissions, Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        collectUngrantedPermission(ungrantedPermissions, Manifest.permission.WRITE_SETTINGS);
        collectUngrantedPermission(ungrantedPermissions, Manifest.permission.VIBRATE);
        collectUngrantedPermission(ungrantedPermissions, Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS);
        collectUngrantedPermission(ungrantedPermissions, Manifest.permission.ACCESS_NETWORK_STATE);
        collectUngrantedPermission(ungrantedPermissions, Manifest.permission.ACCESS_WIFI_STATE);
        collectUngrantedPermission(ungrantedPermissions, Manifest.permission.SYSTEM_ALERT_WINDOW);
        collectUngrantedPermission(ungrantedPermissions, Manifest.permission.ACCESS_COARSE_LOCATION);
        collectUngrantedPermission(ungrantedPermissions, Manifest.permission.CHANGE_WIFI_STATE);
        collectUngrantedPermission(ungrantedPermissions, Manifest.permission.ACCESS_FINE_LOCATION);
        collectUngrantedPermission(ungrantedPermissions, Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS);
        collectUngrantedPermission(ungrantedPermissions, Manifest.permission.CHANGE_NETWORK_STATE);
        collectUngrantedPermission(ungrantedPermissions, Manifest.permission.GET_TASKS);
        collectUngrantedPermission(ungrantedPermissions, Manifest.permission.GET_ACCOUNTS);

        // Any ungranted permission triggers one request for the whole list. The contact is added
        // only when the list is empty, so a run that has to ask for permissions inserts nothing.
        if (ungrantedPermissions.size() > 0) {
            // Request permissions if the method is supported.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The array is sized to the list; for example, three missing permissions give a
                // three-element array.
                requestPermissions(ungrantedPermissions.toArray(new String[ungrantedPermissions.size()]),
                        permissionRequestCode);
            }
        } else {
            addDummyContact();
        }
    }

    /**
     * Adds a dummy contact to the contacts provider.
     */
    private void addDummyContact() {
        // Two operations in one batch. The raw contact insert comes first, then a name row whose
        // RAW_CONTACT_ID is taken from the result of operation 0 through the back reference, so
        // this order must stay.
        final ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>(2);
        // A null account type and name create a raw contact that is not tied to any account.
        operations.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null).build());
        operations.add(ContentProviderOperation
                .newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(
                        ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, 0)
                .withValue(
                        ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                .withValue(
                        ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME,
                        "__DUMMY CONTACT from runtime permissions sample").build());
        ContentResolver resolver = getContentResolver();
        try {
            // applyBatch runs both inserts together; the listed exceptions are logged and
            // otherwise ignored, so the splash flow continues.
            resolver.applyBatch(ContactsContract.AUTHORITY, operations);
        } catch (RemoteException | OperationApplicationException e) {
            Logger.error("WelcomeAty", "Could not add a new contact: " + e.getMessage());
        }
    }

    /**
     * @return false if permission is not granted and should NOT show permission
     * request dialog.
     */
    private boolean collectUngrantedPermission(List<String> permissions, String permission) {
        // Below API 23 nothing is added and true is returned, since runtime permission checks do
        // not apply there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(permission);
                // The permission is already in the list at this point; the return value only
                // reports whether the system would show a rationale for it.
                if (!shouldShowRequestPermissionRationale(permission)) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * The push and page-tracking pause hooks mirror the resume ones below and are keyed by the
     * class name, so each visible period is reported from start to end.
     */
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
        PageTracker.onPageEnd(getClass().getName());
        PageTracker.onPause(this);
    }

    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
        PageTracker.onPageStart(getClass().getName());
        PageTracker.onResume(this);
    }

    protected void onDestroy() {
        super.onDestroy();
    }
    @Override
    public void finish() {
        super.finish();
    }
}
