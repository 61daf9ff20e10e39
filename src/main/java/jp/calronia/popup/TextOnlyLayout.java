/*
 * Builds content with no ad image: a centred confirmation text 300 dp wide above a row of
 * equal-width quit and cancel buttons in default styling. It ignores the bitmap and appAd and
 * never calls computeImageRect. Because there is no id 1 button, ExitDialog attaches no link
 * listener.
 */
package jp.calronia.popup;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

final class TextOnlyLayout extends BaseLayout {
    @Override
    protected final float getHeightRatio() {
        // This value has no effect here because this layout scales no image.
        return 0f;
    }

    @Override
    final View buildView(Context ctx, Bitmap bitmap, boolean appAd) {
        final LinearLayout linearLayout = createLinearLayout(ctx);
        float maxWidth = DisplayUtil.dpToPx(ctx, 300);
        final LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        // The fill width set above is replaced by 300 dp converted to pixels.
        param.width = (int) maxWidth;
        linearLayout.setGravity(Gravity.CENTER);
        final TextView tvExit = new TextView(ctx);
        tvExit.setId(4);
        tvExit.setGravity(Gravity.CENTER);
        tvExit.setText(LocalizedText.getText(LabelKey.QuitText));
        tvExit.setTextColor(Color.WHITE);
        tvExit.setTextSize(16f);
        // Puts 10 dp of padding on each side of the text.
        final int dispPadding = DisplayUtil.dpToPx(ctx, 10);
        tvExit.setPadding(dispPadding, dispPadding, dispPadding, dispPadding);
        linearLayout.addView(tvExit, param);
        final LinearLayout llContainer = new LinearLayout(ctx);
        llContainer.setOrientation(LinearLayout.HORIZONTAL);
        llContainer.setGravity(Gravity.CENTER_VERTICAL);
        // Width 0 and weight 1 on each button split the row into equal halves.
        final LinearLayout.LayoutParams quitLayout = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        final Button quitButton = createQuitButton(ctx, false);
        llContainer.addView(quitButton, quitLayout);
        final LinearLayout.LayoutParams cancelLayout = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        final Button cancelButton = createCancelButton(ctx, false);
        llContainer.addView(cancelButton, cancelLayout);
        linearLayout.addView(llContainer);
        return linearLayout;
    }
}
