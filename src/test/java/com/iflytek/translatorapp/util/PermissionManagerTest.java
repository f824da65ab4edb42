/*
 * Checks under Robolectric that PermissionManager tells its registered callbacks only of a
 * phone-state permission the platform grants. A counting callback is registered on the shared
 * PermissionManager instance. Two fresh activities each request the permission, and answer()
 * returns a denied and then a granted result through onRequestPermissionsResult. The callback is
 * removed in finally so later tests on the same singleton don't count.
 */
package com.iflytek.translatorapp.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.support.v4.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** Permissions asked through RxPermissions as PermissionManager asks them; the platform answers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PermissionManagerTest {

    /**
     * Incremented by the anonymous callback. JUnit builds a new test instance per method, so it
     * starts at zero each run.
     */
    private int grants;

    @Test
    public void onlyAGrantedPhonePermissionReachesTheCallbacks() {
        String phone = Manifest.permission.READ_PHONE_STATE;
        PermissionManager.PermissionCallback callback = new PermissionManager.PermissionCallback() {
            @Override
            public void onGranted() {
                grants++;
            }
        };
        PermissionManager.getInstance().addCallback(callback);
        try {
            // Denied, and the user may be asked again: nothing is told.
            FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            // The rationale flag is set before the request, so the manager sees it when the denial
            // arrives.
            shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(phone, true);
            PermissionManager.getInstance().requestPermissions(activity, phone);
            answer(activity, PackageManager.PERMISSION_DENIED);
            assertEquals(0, grants);

            // A new activity carries the second request, without the rationale flag that the first
            // one set.
            activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            PermissionManager.getInstance().requestPermissions(activity, phone);
            // The grant goes in before the answer, so the app's own permission state agrees with
            // the granted result delivered next.
            shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(phone);
            answer(activity, PackageManager.PERMISSION_GRANTED);
            assertEquals(1, grants);
        } finally {
            PermissionManager.getInstance().removeCallback(callback);
        }
    }

    /**
     * Acts as the system's reply to the activity's last permission request. It first asserts that
     * exactly the phone permission was asked, then returns the single result under the request's
     * own code so the requester can match it.
     */
    private static void answer(FragmentActivity activity, int result) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE}, request.requestedPermissions);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{result});
    }
}
