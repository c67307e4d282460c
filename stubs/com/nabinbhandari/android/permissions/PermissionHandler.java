// Stand-in for the runtime-permission helper library that no registry serves: the callback that
// Permissions.check calls once the asked permissions are granted.
package com.nabinbhandari.android.permissions;

public abstract class PermissionHandler {
    public abstract void onGranted();
}
