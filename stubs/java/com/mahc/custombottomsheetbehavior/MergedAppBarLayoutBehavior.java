// A small replacement for MergedAppBarLayoutBehavior from the CustomBottomSheetBehavior library
// (com.github.miguelhincapie:CustomBottomSheetBehavior), which no registry serves here. It sets the
// title and the navigation (up arrow) button of the toolbar a MergedAppBarLayout holds.
package com.mahc.custombottomsheetbehavior;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

public class MergedAppBarLayoutBehavior {

    private final Toolbar toolbar;

    MergedAppBarLayoutBehavior(Toolbar toolbar) {
        this.toolbar = toolbar;
    }

    /** The behaviour of the given MergedAppBarLayout. */
    public static MergedAppBarLayoutBehavior from(View view) {
        if (!(view instanceof MergedAppBarLayout)) {
            throw new IllegalArgumentException("The view is not a MergedAppBarLayout");
        }
        return ((MergedAppBarLayout) view).comportamiento;
    }

    public void setToolbarTitle(String titulo) {
        toolbar.setTitle(titulo);
    }

    /** Shows the up arrow as the toolbar's navigation button, calling the listener on a tap. */
    public void setNavigationOnClickListener(View.OnClickListener listener) {
        toolbar.setNavigationIcon(androidx.appcompat.R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationContentDescription(androidx.appcompat.R.string.abc_action_bar_up_description);
        toolbar.setNavigationOnClickListener(listener);
    }
}
