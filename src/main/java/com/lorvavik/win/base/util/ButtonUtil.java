/*
 * Builds state-dependent button backgrounds and supplies fixed press timings. getDrawable picks
 * the classic or color drawable from the saved theme, and both state-list builders call it once
 * per entry, so each entry is its own drawable bound to the given view. setStateListDrawable
 * applies the plain pressed-or-not version to several views.
 */
package com.lorvavik.win.base.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

import com.lorvavik.win.base.button.ClassicButtonDrawable;
import com.lorvavik.win.base.button.ColorButtonDrawable;

public class ButtonUtil {
    private static final int LONG_PRESS_TIME = 500;
    /**
     * This is derived from the long-press value: 500 / 2 = 250, so changing one changes both.
     */
    private static final int REPEAT_PRESS_TIME = LONG_PRESS_TIME / 2;

    public static void setStateListDrawable(Activity activity, View... vs) {
        for (View v : vs) {
            v.setBackgroundDrawable(getSateListDrawable(activity, v));
        }
    }

    @SuppressWarnings("deprecation")
    public static StateListDrawable getSateListDrawable(Activity activity, View v) {
        StateListDrawable sld = new StateListDrawable();

        // StateListDrawable picks the first entry whose states all match. Pressed goes first so it
        // wins over enabled, focused or any other state the view also has.
        sld.addState(new int[] { android.R.attr.state_pressed }, getDrawable(activity, v, true, false, false));

        int[] a = {
        android.R.attr.state_accelerated, android.R.attr.state_activated, android.R.attr.state_active,
                android.R.attr.state_drag_can_accept, android.R.attr.state_drag_hovered, android.R.attr.state_enabled,
                android.R.attr.state_first, android.R.attr.state_focused, android.R.attr.state_hovered,
                android.R.attr.state_last, android.R.attr.state_middle, android.R.attr.state_selected,
                android.R.attr.state_single, android.R.attr.state_window_focused,
        };

        for (int i : a) {
            sld.addState(new int[] { i }, getDrawable(activity, v, false, false, false));
        }

        return sld;
    }

    @SuppressWarnings("deprecation")
    public static StateListDrawable getSateListToggleDrawable(Activity activity, View v) {
        StateListDrawable sld = new StateListDrawable();

        sld.addState(new int[] { android.R.attr.stateNotNeeded }, getDrawable(activity, v, false, true, false));

        // A negative id requires that state to be absent. Pressed or focused views get the
        // highlighted look, and checked ones get the enabled indicator.
        sld.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_checked }, getDrawable(activity, v,
                true, true, true));

        sld.addState(new int[] { android.R.attr.state_pressed, -android.R.attr.state_checked }, getDrawable(activity, v,
                true, true, false));

        sld.addState(new int[] { android.R.attr.state_focused, android.R.attr.state_checked }, getDrawable(activity, v,
                true, true, true));

        sld.addState(new int[] { android.R.attr.state_focused, -android.R.attr.state_checked }, getDrawable(activity, v,
                true, true, false));

        // These plain entries come after the pressed and focused pairs, so they apply only when
        // neither of those matched.
        sld.addState(new int[] { android.R.attr.state_checked }, getDrawable(activity, v, false, true, true));

        sld.addState(new int[] { -android.R.attr.state_checked }, getDrawable(activity, v, false, true, false));

        return sld;
    }

    /**
     * A stored theme of 1, or an unreadable value, gives the classic drawable. A missing key or
     * any other number gives the color one.
     */
    public static Drawable getDrawable(Context context, View v, boolean highlight, boolean isToggle, boolean isEnabled) {
        final Drawable dr;
        if (ThemeUtil.isButtonClassicTheme(context)) {
            dr = new ClassicButtonDrawable(context, v, highlight, isToggle, isEnabled);
        } else {
            dr = new ColorButtonDrawable(context, v, highlight, isToggle, isEnabled);
        }
        return dr;
    }

    public static long getConcurrentActionTime(Context context) {
        return LONG_PRESS_TIME;
    }

    public static long getRepeatTime(Context context) {
        return REPEAT_PRESS_TIME;
    }
}
