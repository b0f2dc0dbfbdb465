// Stand-in for the fast-permission library's PermissionCallback: told the outcome of a request.
package com.hzh.fast.permission.callback;

import java.util.List;

public interface PermissionCallback {
    void onGranted();

    void onDenied(List<String> deniedList);
}
