/*
 * A FrameLayout whose onMeasure rewrites only the height constraint before the standard frame
 * measuring runs. With at least one child, the height becomes exact at the size the parent
 * offered, whatever its mode. With no children it becomes at-most zero, so the empty frame
 * resolves to zero height. The width spec passes through unchanged.
 */
package com.garrorel.coralsdk.ui.view;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class FrameLayoutFull extends FrameLayout {
    public FrameLayoutFull(@NonNull Context context) {
        super(context);
    }

    public FrameLayoutFull(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FrameLayoutFull(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int childHeightMeasureSpec;
        if (getChildCount() > 0){
            // For example, AT_MOST 600 from the parent becomes EXACTLY 600, so a match_parent
            // child fills the whole offered height.
            childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.EXACTLY);
        } else {
            childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, childHeightMeasureSpec);
    }
}
