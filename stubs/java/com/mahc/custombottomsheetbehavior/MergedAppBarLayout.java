// A small replacement for MergedAppBarLayout from the CustomBottomSheetBehavior library
// (com.github.miguelhincapie:CustomBottomSheetBehavior), which no registry serves here. An
// AppBarLayout, inflated from XML, holding a Toolbar built in code; MergedAppBarLayoutBehavior.from
// gives the object that sets that toolbar's title and navigation button.
package com.mahc.custombottomsheetbehavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.AppBarLayout;

public class MergedAppBarLayout extends AppBarLayout {

    final MergedAppBarLayoutBehavior comportamiento;

    public MergedAppBarLayout(Context context) {
        this(context, null);
    }

    public MergedAppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        Toolbar toolbar = new Toolbar(getContext());
        addView(toolbar, new AppBarLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        comportamiento = new MergedAppBarLayoutBehavior(toolbar);
    }
}
