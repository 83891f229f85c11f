/*
 * Headless fragment that issues runtime permission requests and routes each result back to the
 * listener that asked for it. Requests made before the fragment is attached are queued as
 * runnables and run in onAttach; after that they run at once. Each request finds which permissions
 * are still missing, stores the listener under the joined names of those permissions, and calls
 * requestPermissions with one shared code. onRequestPermissionsResult takes the oldest listener
 * for that key and reports either success or the denied list.
 */
package com.base.permission;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.permission.callback.RequestListener;

public class PermissionDelegateFragment extends Fragment {
    /**
     * One code serves every request; results are told apart by their joined permission names, not
     * by this code.
     */
    private static final int REQUEST_CODE = 10001;
    /**
     * Created lazily on the first requestPermissionsWithCallback call, like pendingCallbacks; both
     * stay null until then.
     */
    private ArrayList<Runnable> pendingActions;
    private HashMap<String, ArrayList<RequestListener>> pendingCallbacks;
    /**
     * Set in onAttach and not cleared in onDetach, so once the fragment has been attached, later
     * requests run immediately.
     */
    private boolean attached;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        attached = true;
        try {
            // Queued runnables run in the order they were requested; an exception from any of them
            // ends the loop and is only printed.
            if (pendingActions != null && !pendingActions.isEmpty()) {
                for (int i = 0; i < pendingActions.size(); i++) {
                    Runnable runnable = pendingActions.get(i);
                    runnable.run();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Activity activity = getActivity();
        // An empty grantResults array comes from an interrupted request, so no listener is removed
        // or called.
        if (requestCode == REQUEST_CODE && grantResults != null && grantResults.length > 0) {
            ArrayList<String> blockedPermissions = new ArrayList<>();
            // Collects the names whose result is not granted; for example, permissions [A, B] with
            // results [granted, denied] give blocked [B].
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    blockedPermissions.add(permissions[i]);
                }
            }
            // Looked up by the joined names this result answers, which is the key used when the
            // listener was stored; each result goes to the oldest listener waiting on those names.
            RequestListener listener = pendingCallbacks.get(PermissionUtils.joinPermissions(permissions)).remove(0);
            if (blockedPermissions.size() > 0) {
                // Any denial is recorded in preferences before the listener hears of it.
                PermissionUtils.setHasRefused(activity);
                listener.onDenied(blockedPermissions);
            } else {
                listener.onGranted();
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void requestPermissionsWithCallback(Context context, RequestListener callback, String[] permissions) {
        if (pendingActions == null) {
            pendingActions = new ArrayList<>();
        }
        if (pendingCallbacks == null) {
            pendingCallbacks = new HashMap<>();
        }
        // runs immediately once attached, otherwise queued until onAttach
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Only permissions still missing are requested, and the key is built from that
                // subset. For example, asking for [A, B] while A is already held stores the
                // listener under the key for B alone, which matches the names the result returns.
                List<String> deniedPermissions = new ArrayList<>();
                for (String permission : permissions) {
                    if (ContextCompat.checkSelfPermission(context, permission) !=
                            PackageManager.PERMISSION_GRANTED) {
                        deniedPermissions.add(permission);
                    }
                }
                if (deniedPermissions.size() > 0) {
                    String permissionsArray[] = new String[deniedPermissions.size()];
                    deniedPermissions.toArray(permissionsArray);
                    String key = PermissionUtils.joinPermissions(permissionsArray);
                    if (!pendingCallbacks.containsKey(key)) {
                        pendingCallbacks.put(key, new ArrayList<RequestListener>());
                    }
                    pendingCallbacks.get(key).add(callback);
                    requestPermissions(permissionsArray, REQUEST_CODE);

                } else {
                    // When nothing is missing, the listener is answered at once and no system
                    // request is made.
                    callback.onGranted();
                }
            }
        };
        if (attached) {
            runnable.run();
        } else {
            pendingActions.add(runnable);
        }
    }

}
