package com.norvetro.base.classes;

/**
 * The answer to a permission request: onSuccess once it is granted, onFailure when denied.
 */
public interface PermissionListener {
    void onSuccess();

    void onFailure();
}
