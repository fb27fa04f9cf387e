/*
 * newInstance stores the request and callback in fields, not in the fragment's arguments. In
 * onCreate, a missing request makes the fragment remove itself at once. If every permission is
 * already held, it goes straight to the granted path. Otherwise it asks the system, and
 * EasyPermissions routes the result back to onPermissionsGranted and onPermissionsDenied. A
 * fragment recreated by the system through its empty constructor has a null request, so it takes
 * the remove path.
 */
package com.dallavan.zily.zily.permission;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.Arrays;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Headless fragment: once added it asks for the request's permissions (or reports them granted at
 * once), hands the answer to the callback and removes itself.
 */
public class XYPermissionProxyFragment extends Fragment implements EasyPermissions.PermissionCallbacks {

    public interface PermissionCallback {
        void onPermissionsGranted(int requestCode, @NonNull List<String> permissions);

        void onPermissionsDenied(int requestCode, @NonNull List<String> permissions);
    }

    /**
     * Set only by newInstance; a recreated instance has both fields null.
     */
    private PermissionRequest request;
    private PermissionCallback callback;

    public static XYPermissionProxyFragment newInstance(PermissionRequest request, PermissionCallback callback) {
        XYPermissionProxyFragment fragment = new XYPermissionProxyFragment();
        fragment.request = request;
        fragment.callback = callback;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (request == null) {
            remove();
        } else if (EasyPermissions.hasPermissions(requireContext(), request.permissions)) {
            // Everything is already held, so the full list is reported without asking.
            onPermissionsGranted(request.requestCode, Arrays.asList(request.permissions));
        } else {
            requestPermissions(request.permissions, request.requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions splits the result into granted and denied lists and calls each method
        // below whose list is non-empty, so a mixed answer triggers both.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // The callback hears of a grant only when every requested permission was granted. For
        // example, asking for two permissions when only one is granted gives a list of 1 against
        // 2, so nothing happens here, and onPermissionsDenied reports the other one.
        if (perms.size() == request.permissions.length) {
            if (callback != null) callback.onPermissionsGranted(requestCode, perms);
            remove();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Any denial ends the request: the callback gets only the denied list, and the fragment
        // removes itself.
        if (callback != null) callback.onPermissionsDenied(requestCode, perms);
        remove();
    }

    private void remove() {
        // isAdded also covers the null-request path in onCreate. commitAllowingStateLoss lets the
        // removal go through even after the host has saved its state.
        if (isAdded()) getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }
}
