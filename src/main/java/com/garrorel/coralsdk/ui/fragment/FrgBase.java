package com.garrorel.coralsdk.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * Base of the SDK fragments.
 */
public class FrgBase extends Fragment {

    /**
     * The activity the fragment was last attached to. Set in onAttach and kept after detach, so
     * late callbacks still find it (check isFinishing before using it then).
     */
    protected Activity mActivity;

    public FrgBase() {
        super();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        }
    }
}
