// Stand-in for the LansaNia ad mediation: looks an ad unit up and makes the adapter class it names.
package com.lansania.mobileads;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lansania.common.LansaNia;

import java.util.Map;
import java.util.WeakHashMap;

public class AdViewController {
    private static final Map<View, Boolean> honorServerDimensions = new WeakHashMap<>();

    public AdResponse mAdResponse;

    /** The view keeps its own size and is centred instead of filling the width. */
    public static void setShouldHonorServerDimensions(View view) {
        honorServerDimensions.put(view, true);
    }

    static FrameLayout.LayoutParams layoutParamsFor(View view) {
        if (honorServerDimensions.containsKey(view)) {
            return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        }
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public String getCustomEventClassName() {
        return mAdResponse == null ? null : mAdResponse.getCustomEventClassName();
    }

    /** The adapter for the unit, or null when the unit has no ad. */
    Object newAdapter(String adUnitId) {
        mAdResponse = LansaNia.getAdUnit(adUnitId);
        return mAdResponse == null ? null : LansaNia.newInstance(mAdResponse.getCustomEventClassName());
    }
}
