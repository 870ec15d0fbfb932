// Stand-in for EasyPermissions (pub.devrel:easypermissions 1.x/2.x, support-library era; not served):
// checks permissions, asks the host activity or fragment for them and reports the result to its callbacks.
package pub.devrel.easypermissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class EasyPermissions {

    public interface PermissionCallbacks {
        void onPermissionsGranted(int requestCode, List<String> perms);

        void onPermissionsDenied(int requestCode, List<String> perms);
    }

    private EasyPermissions() {
    }

    public static boolean hasPermissions(Context context, String... perms) {
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermissions(final Activity host, String rationale, final int requestCode, final String... perms) {
        boolean explain = false;
        for (String perm : perms) {
            explain |= ActivityCompat.shouldShowRequestPermissionRationale(host, perm);
        }
        request(host, host, rationale, explain, () -> ActivityCompat.requestPermissions(host, perms, requestCode), requestCode, perms);
    }

    public static void requestPermissions(final Fragment host, String rationale, final int requestCode, final String... perms) {
        boolean explain = false;
        for (String perm : perms) {
            explain |= host.shouldShowRequestPermissionRationale(perm);
        }
        request(host.getContext(), host, rationale, explain, () -> host.requestPermissions(perms, requestCode), requestCode, perms);
    }

    /**
     * Already granted: the host's callbacks hear it at once. Else the host asks the system; when the user
     * refused before, the rationale is shown first and cancelling it counts as a refusal.
     */
    private static void request(Context context, final Object host, String rationale, boolean explain, final Runnable ask,
                                final int requestCode, final String[] perms) {
        if (hasPermissions(context, perms)) {
            onRequestPermissionsResult(requestCode, perms, results(perms, PackageManager.PERMISSION_GRANTED), host);
        } else if (!explain) {
            ask.run();
        } else {
            new AlertDialog.Builder(context)
                    .setMessage(rationale)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, (d, w) -> ask.run())
                    .setNegativeButton(android.R.string.cancel, (d, w) -> onRequestPermissionsResult(requestCode, perms,
                            results(perms, PackageManager.PERMISSION_DENIED), host))
                    .show();
        }
    }

    private static int[] results(String[] perms, int value) {
        int[] results = new int[perms.length];
        Arrays.fill(results, value);
        return results;
    }

    /** Splits the result into granted and denied lists and hands each non-empty list to every receiver. */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Object... receivers) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        // Unlike the library, no method marked @AfterPermissionGranted runs when everything was
        // granted; receivers hear only through PermissionCallbacks.
        for (Object receiver : receivers) {
            if (receiver instanceof PermissionCallbacks) {
                PermissionCallbacks callbacks = (PermissionCallbacks) receiver;
                if (!granted.isEmpty()) {
                    callbacks.onPermissionsGranted(requestCode, granted);
                }
                if (!denied.isEmpty()) {
                    callbacks.onPermissionsDenied(requestCode, denied);
                }
            }
        }
    }
}
