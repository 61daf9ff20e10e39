/*
 * Builds content with the logo, the scaled image and a full-width action button, then a row of
 * equal-width quit and cancel buttons in gray with black text. It relies on BaseLayout for the
 * image rect, the margins and the button ids, so ExitDialog can wire all three buttons.
 */
package jp.calronia.popup;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

final class ImageWithButtonsLayout extends BaseLayout {
    @Override
    protected final float getHeightRatio() {
        // In portrait the image may fill up to half the screen height.
        return 0.5f;
    }

    @Override
    protected final Drawable getBackground(final Context ctx) {
        final ButtonStyles style = getButtonStyle();
        return style.greenButtonBackground(ctx);
    }

    @Override
    final View buildView(final Context ctx, final Bitmap bitmap, final boolean appAd) {
        final LinearLayout mainContainer = createLinearLayout(ctx);

        // Image
        final Rect imgRect = computeImageRect(ctx, bitmap.getWidth(), bitmap.getHeight());
        addLogo(mainContainer, ctx, imgRect);
        addImageToLinear(mainContainer, ctx, bitmap, imgRect);

        // Check!
        LinearLayout linear = new LinearLayout(ctx);
        linear.setOrientation(LinearLayout.HORIZONTAL);
        linear.setGravity(Gravity.CENTER_VERTICAL);
        final int margin = getMargin(ctx);
        Button btnDownload = createActionButton(ctx, appAd);
        // Zero width with weight 1 lets the button take the row's full width.
        LinearLayout.LayoutParams btnLayout = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        btnLayout.setMargins(margin, margin, margin, margin);
        linear.addView(btnDownload, btnLayout);
        mainContainer.addView(linear);

        // Exit/Cancel
        linear = new LinearLayout(ctx);
        linear.setOrientation(LinearLayout.HORIZONTAL);
        linear.setGravity(Gravity.CENTER_VERTICAL);
        final int subButtonMargin = getMargin(ctx);
        // A 2 dp top margin keeps the quit and cancel row close under the action button row.
        final int subTopMargin = DisplayUtil.dpToPx(ctx, 2);
        // Exit button
        Button btnQuit = createQuitButton(ctx, true);
        btnQuit.setTextColor(Color.BLACK);
        // Width 0 and equal weights split the row into two equal halves.
        LinearLayout.LayoutParams quitLayout = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        // Quit has no right margin, so the gap between the two buttons is only cancel's left
        // margin.
        quitLayout.setMargins(subButtonMargin, subTopMargin, 0, subButtonMargin);
        linear.addView(btnQuit, quitLayout);
        // Cancel button
        Button btnCancel = createCancelButton(ctx, true);
        btnCancel.setTextColor(Color.BLACK);
        LinearLayout.LayoutParams cancelLayout = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        cancelLayout.setMargins(subButtonMargin, subTopMargin, subButtonMargin, subButtonMargin);
        linear.addView(btnCancel, cancelLayout);
        mainContainer.addView(linear);

        return mainContainer;
    }
}
