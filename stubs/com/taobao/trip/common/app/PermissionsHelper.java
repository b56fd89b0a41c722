/*
 * Stand-in for the app framework's runtime permission helper. A permission that the app holds is
 * granted at once; one that it doesn't hold counts as refused, as no one is there to answer the
 * system dialog.
 */
package com.taobao.trip.common.app;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.taobao.trip.common.util.StaticContext;
import com.taobao.trip.common.util.TLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionsHelper {

    public static final int REQUEST_CODE = 1001;

    public interface PermissionCallbacks {
        void onPermissionsGranted(int requestCode, List<String> perms);

        void onPermissionsDenied(int requestCode, List<String> perms);
    }

    public static boolean hasPermissions(String[] perms) {
        return denied(StaticContext.context(), perms).isEmpty();
    }

    public static void requestPermissions(Activity activity, String rationale, PermissionCallbacks callbacks, String[] perms) {
        Context context = activity != null ? activity : StaticContext.context();
        List<String> denied = denied(context, perms);
        TLog.d("PermissionsHelper", rationale + " " + Arrays.toString(perms) + " denied=" + denied);
        if (denied.isEmpty()) {
            callbacks.onPermissionsGranted(REQUEST_CODE, Arrays.asList(perms));
        } else {
            callbacks.onPermissionsDenied(REQUEST_CODE, denied);
        }
    }

    public static void showDeniedMessage(List<String> perms, boolean showSetting) {
        Toast.makeText(StaticContext.context(), "权限被拒绝: " + perms, Toast.LENGTH_SHORT).show();
    }

    private static List<String> denied(Context context, String[] perms) {
        List<String> denied = new ArrayList<String>();
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                denied.add(perm);
            }
        }
        return denied;
    }
}
