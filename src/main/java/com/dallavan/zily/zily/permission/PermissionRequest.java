package com.dallavan.zily.zily.permission;

/** What XYPermissionProxyFragment asks for: the permissions and the request code (who asks is not kept). */
public class PermissionRequest {
    public final String[] permissions;
    public final int requestCode;

    public PermissionRequest(String[] permissions, int requestCode, String from, int fromCode) {
        this.permissions = permissions;
        this.requestCode = requestCode;
    }
}
