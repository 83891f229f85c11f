/*
 * Runs runtime permission requests from a headless fragment and routes each system result back to
 * the caller's callback. requestPermissionsWithCallback wraps the work in a task that runs at once
 * when the fragment is attached, or is queued until onAttach runs it. The task asks the system
 * only for permissions not yet granted and stores the callback under their joined names.
 * onRequestPermissionsResult rebuilds that key from the reported permissions to find the callback,
 * sets the refusal flag on any denial, and reports either the denied list or success.
 */
package com.branelin.sdk.permission;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.branelin.sdk.permission.inteface.PermissionCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PermissionDelegateFragment extends Fragment {
    /**
     * Fixed code that ties a result to requests made here; results carrying any other code are
     * ignored.
     */
    private static final int REQUEST_CODE = 10001;

    /**
     * Callbacks keyed by the joined permission names; a new request for the same set replaces the
     * earlier callback.
     */
    private HashMap<String, PermissionCallBack> callbacks;
    private ArrayList<Runnable> pendingTasks;
    /**
     * Set only in onAttach; until then, requests are queued in pendingTasks instead of run.
     */
    private boolean attached;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        attached = true;
        
        try {
            // Queued tasks run in the order they were added; the try wraps the whole loop, so a
            // task that throws stops the ones after it.
            if (pendingTasks != null && !pendingTasks.isEmpty()) {
                for (int i = 0; i < pendingTasks.size(); i++) {
                    pendingTasks.get(i).run();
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
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        
        Activity activity = getActivity();
        
        // An empty result array, as when the request is interrupted, calls no callback at all.
        if (requestCode == REQUEST_CODE && grantResults != null && grantResults.length > 0) {
            ArrayList<String> denied = new ArrayList<>();
            for (int i = 0; i < grantResults.length; i++) {
                // Any value other than PERMISSION_GRANTED counts the permission as denied.
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permissions[i]);
                }
            }
            
            // The key is the reported permissions joined in result order. It matches only when the
            // result lists the same permissions, in the same order, as the stored request; for
            // example {"a","b"} gives "ab". A result that matches no stored request is dropped.
            PermissionCallBack callBack = callbacks == null ? null : callbacks.get(PermissionHelper.joinStrings(permissions));
            if (callBack == null) {
                return;
            }
            if (denied.size() > 0) {
                // Persists the refusal flag that PermissionHelper.shouldShowRationale later reads.
                PermissionHelper.setRefused(activity);
                callBack.onResult(denied);
            } else {
                callBack.onSuccess();
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void requestPermissionsWithCallback(final Context context, final PermissionCallBack callBack,
            final String[] permissions) {
        if (pendingTasks == null) {
            pendingTasks = new ArrayList<>();
        }
        if (callbacks == null) {
            callbacks = new HashMap<>();
        }

        Runnable r = new Runnable() {
            public void run() {
                List deniedList = new ArrayList<>();
                for (String perm : permissions) {
                    if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                        deniedList.add(perm);
                    }
                }
                
                if (deniedList.size() > 0) {
                    // keyed by the permissions actually requested, as the result reports those
                    String[] toRequest = (String[]) deniedList.toArray(new String[0]);
                    callbacks.put(PermissionHelper.joinStrings(toRequest), callBack);
                    requestPermissions(toRequest, REQUEST_CODE);
                } else {
                    // Every permission is already granted, so this succeeds at once without
                    // showing the system prompt.
                    callBack.onSuccess();
                }
            }
        };

        if (attached) {
            r.run();
        } else {
            pendingTasks.add(r);
        }
    }
}
