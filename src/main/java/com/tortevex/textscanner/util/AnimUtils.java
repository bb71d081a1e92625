package com.tortevex.textscanner.util;

import android.animation.ObjectAnimator;
import android.view.View;

public class AnimUtils {

    private AnimUtils() {
    }

    /**
     * Fades the background of the view from one color to another
     */
    public static void animateViewColor(View view, int fromColor, int toColor) {
        ObjectAnimator.ofArgb(view, "backgroundColor", fromColor, toColor).start();
    }
}
