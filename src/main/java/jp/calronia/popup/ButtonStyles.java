/*
 * Builds rounded gradient button backgrounds in a gray and a green scheme. Each public method
 * passes two top-to-bottom gradient color pairs and two stroke colors to createButtonDrawable.
 * That method turns them into a StateListDrawable that switches on the pressed state. Sizes are
 * converted from dp with DisplayUtil so they scale with screen density.
 */
package jp.calronia.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.Button;

/**
 * ボタンスタイル
 */
final class ButtonStyles {
    private static final int darkGrayGradTop = Color.rgb(204, 209, 212);
    private static final int darkGrayGradBot = Color.rgb(119, 129, 133);
    private static final int darkGrayGradStroke = Color.rgb(110, 115, 118);

    public static Drawable grayButtonBackground(Context context) {
        // The first color pair and stroke are used while pressed, the second pair and stroke
        // otherwise.
        return createButtonDrawable(context,
                new int[]{darkGrayGradTop, darkGrayGradBot},
                new int[]{paleYellowGradTop, paleYellowGradBot},
                darkGrayGradStroke, paleYellowGradStroke);
    }

    private static final int paleYellowGradTop = Color.rgb(238, 241, 244);
    private static final int paleYellowGradBot = Color.rgb(188, 193, 196);
    private static final int paleYellowGradStroke = Color.rgb(190, 195, 198);

    public static Drawable greenButtonBackground(Context context) {
        return createButtonDrawable(context,
                new int[]{greenGradTop, greenGradBot},
                new int[]{brightGreenGradTop, brightGreenGradBot},
                greenGradStroke, brightGreenGradStroke);
    }

    private static final int greenGradTop = Color.rgb(31, 218, 21);
    private static final int greenGradBot = Color.rgb(21, 146, 0);
    private static final int greenGradStroke = Color.rgb(18, 123, 0);

    private static final int brightGreenGradTop = Color.rgb(75, 250, 34);
    private static final int brightGreenGradBot = Color.rgb(22, 153, 0);
    private static final int brightGreenGradStroke = Color.rgb(21, 146, 0);

    private static StateListDrawable createButtonDrawable(Context context,
            int[] colorsNormal, int[] colorsOver, int strokeNormal, int strokeOver) {
        // New drawables are built on every call, so buttons never share a background instance.
        StateListDrawable bg = new StateListDrawable();
        GradientDrawable.Orientation orientation = GradientDrawable.Orientation.TOP_BOTTOM;

        // Example: at density 2.0, the 2dp stroke becomes 4px and the 5dp corner radius 10px after
        // the rounding in dpToPx.
        int strokeWidth = DisplayUtil.dpToPx(context, 2);
        int cornerRadis = DisplayUtil.dpToPx(context, 5);
        GradientDrawable drawable1 = new GradientDrawable(orientation, colorsNormal);
        drawable1.setStroke(strokeWidth, strokeNormal);
        drawable1.setCornerRadius(cornerRadis);
        drawable1.setShape(GradientDrawable.RECTANGLE);

        GradientDrawable drawable2 = new GradientDrawable(orientation, colorsOver);
        drawable2.setStroke(strokeWidth, strokeOver);
        drawable2.setCornerRadius(cornerRadis);
        drawable2.setShape(GradientDrawable.RECTANGLE);

        // StateListDrawable uses the first entry whose states match, so the pressed entry comes
        // first and the not-pressed entry covers every other case.
        bg.addState(new int[] { android.R.attr.state_pressed }, drawable1);
        bg.addState(new int[] { -android.R.attr.state_pressed }, drawable2);

        return bg;
    }

    /**
     * ボタンパディングを指定する
     *
     * @param context   コンテキスト
     * @param btn       ボタン
     */
    public static void applyButtonPadding(Context context, Button btn) {
        // Only vertical padding is set, 12dp at top and bottom, and left and right are zero.
        btn.setPadding(0, DisplayUtil.dpToPx(context, 12), 0,
                DisplayUtil.dpToPx(context, 12));
    }
}
