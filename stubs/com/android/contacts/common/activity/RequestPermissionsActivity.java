// Stand-in for the contacts-editor framework: asks for the contacts permissions before an activity
// that needs them runs, then starts that activity again with its original intent.
package com.android.contacts.common.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;

public class RequestPermissionsActivity extends Activity {
    public static final String[] REQUIRED_PERMISSIONS = new String[]{
            Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS};
    public static final String EXTRA_PREVIOUS_INTENT = "previous_intent";

    /**
     * False when the permissions are granted. Otherwise starts this activity, which asks for them,
     * finishes the caller and returns true.
     */
    public static boolean startPermissionActivity(Activity activity) {
        if (missingPermissions(activity).isEmpty()) {
            return false;
        }
        Intent intent = new Intent(activity, RequestPermissionsActivity.class);
        intent.putExtra(EXTRA_PREVIOUS_INTENT, activity.getIntent());
        activity.startActivity(intent);
        activity.finish();
        return true;
    }

    public static ArrayList<String> missingPermissions(Activity activity) {
        ArrayList<String> missing = new ArrayList<String>();
        for (String permission : REQUIRED_PERMISSIONS) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            ArrayList<String> missing = missingPermissions(this);
            requestPermissions(missing.toArray(new String[missing.size()]), 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (missingPermissions(this).isEmpty()) {
            Intent previous = getIntent().getParcelableExtra(EXTRA_PREVIOUS_INTENT);
            if (previous != null) {
                startActivity(previous);
            }
        }
        finish();
    }
}
