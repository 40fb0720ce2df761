// A small replacement for BottomSheetBehaviorGoogleMapsLike from the CustomBottomSheetBehavior
// library (com.github.miguelhincapie:CustomBottomSheetBehavior), which no registry serves here.
// It hands on to Material Components' BottomSheetBehavior, which numbers its states the same way
// (1 dragging, 2 settling, 3 expanded, 4 collapsed, 5 hidden, 6 half-expanded). The sheet's view
// must carry Material's BottomSheetBehavior as its layout behaviour in a CoordinatorLayout.
package com.mahc.custombottomsheetbehavior;

import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public class BottomSheetBehaviorGoogleMapsLike {

    public abstract static class BottomSheetCallback {
        public abstract void onStateChanged(View bottomSheet, int newState);

        public abstract void onSlide(View bottomSheet, float slideOffset);
    }

    private final BottomSheetBehavior<View> comportamiento;

    private BottomSheetBehaviorGoogleMapsLike(BottomSheetBehavior<View> comportamiento) {
        this.comportamiento = comportamiento;
    }

    /** The behaviour of the given sheet view. The sheet may be hidden (state 5). */
    public static BottomSheetBehaviorGoogleMapsLike from(View view) {
        BottomSheetBehavior<View> comportamiento = BottomSheetBehavior.from(view);
        comportamiento.setHideable(true);
        return new BottomSheetBehaviorGoogleMapsLike(comportamiento);
    }

    public void addBottomSheetCallback(final BottomSheetCallback callback) {
        comportamiento.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                callback.onStateChanged(bottomSheet, newState);
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                callback.onSlide(bottomSheet, slideOffset);
            }
        });
    }

    public int getState() {
        return comportamiento.getState();
    }

    public void setState(int state) {
        comportamiento.setState(state);
    }
}
