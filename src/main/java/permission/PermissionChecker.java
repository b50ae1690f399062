/*
 * Checks a permission first against the plain grant and then against its app op.
 * checkSelfPermission fills in this process's pid, uid and package and delegates to
 * checkPermission.
 */
package permission;

import android.content.Context;
import android.os.Process;
import android.support.v4.app.AppOpsManagerCompat;

/**
 * Permission checks that also honour app ops.
 * Results: 0 granted, -1 denied, -2 denied by app op.
 */
public final class PermissionChecker {
    public static int checkSelfPermission(Context context, String permission) {
        return checkPermission(context, permission, Process.myPid(), Process.myUid(), context.getPackageName());
    }

    public static int checkPermission(Context context, String permission, int pid, int uid, String packageName) {
        if (context.checkPermission(permission, pid, uid) == -1) {
            return -1;
        }
        // A permission with no matching app op is granted as soon as the plain check passes.
        String op = AppOpsManagerCompat.permissionToOp(permission);
        if (op == null) {
            return 0;
        }
        // Without a package name, the first package under the uid is used; a uid with no packages
        // counts as denied.
        if (packageName == null) {
            String[] packagesForUid = context.getPackageManager().getPackagesForUid(uid);
            if (packagesForUid == null || packagesForUid.length <= 0) {
                return -1;
            }
            packageName = packagesForUid[0];
        }
        if (AppOpsManagerCompat.noteProxyOp(context, op, packageName) != 0) {
            return -2;
        }
        return 0;
    }
}
