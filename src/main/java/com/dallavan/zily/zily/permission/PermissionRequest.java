package com.dallavan.zily.zily.permission;

/** What XYPermissionProxyFragment asks for: the permissions, the request code, and who asks. */
public class PermissionRequest {
    public final String[] permissions;
    public final int requestCode;
    public final String from;
    public final int fromCode;

    public PermissionRequest(String[] permissions, int requestCode, String from, int fromCode) {
        this.permissions = permissions;
        this.requestCode = requestCode;
        this.from = from;
        this.fromCode = fromCode;
    }
}
