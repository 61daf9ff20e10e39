/*
 * Builds content where the image carries a square close button in its corner. The order is the
 * logo, then a FrameLayout holding the image and the close button, then a full-width action button
 * below. The close button takes id 3, so ExitDialog wires it to cancel; this layout has no quit
 * button with id 2.
 */
package jp.calronia.popup;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

final class CloseButtonLayout extends BaseLayout {
    @Override
    protected final float getHeightRatio() {
        // In portrait the image may fill up to 60% of the screen height.
        return  0.6f;
    }

    @Override
    final View buildView(final Context ctx, final Bitmap bitmap, final boolean appAd) {
        final LinearLayout mainContainer = createLinearLayout(ctx);
        final Rect imgRect = computeImageRect(ctx, bitmap.getWidth(), bitmap.getHeight());

        // ロゴ
        addLogo(mainContainer, ctx, imgRect);

        // 画像
        FrameLayout frame = new FrameLayout(ctx);
        addImageToFrame(frame, ctx, bitmap, imgRect);

        // 閉じるボタン
        final Button btnClose = new Button(ctx);
        btnClose.setId(3);
        // Shows the "down" bitmap while the button is pressed and the "up" bitmap otherwise.
        StateListDrawable states = new StateListDrawable();
        Bitmap downBmp = loadBitmap(ctx, "drawable/beadopt_close_button_down.png");
        BitmapDrawable down = new BitmapDrawable(ctx.getResources(), downBmp);
        Bitmap upBmp = loadBitmap(ctx, "drawable/beadopt_close_button_up.png");
        BitmapDrawable up = new BitmapDrawable(ctx.getResources(), upBmp);
        states.addState(new int[]{android.R.attr.state_pressed}, down);
        states.addState(new int[]{-android.R.attr.state_pressed}, up);
        btnClose.setBackgroundDrawable(states);
        final int imgWidth = imgRect.right;
        int closeBtnWidth = imgWidth / 8;
        // The side is an eighth of the image width, at least 40 px: 972 px gives 121, and 240 px
        // gives 30, which is raised to 40.
        closeBtnWidth = closeBtnWidth < 40 ? 40 : closeBtnWidth;
        FrameLayout.LayoutParams btnLayout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        btnLayout.width = closeBtnWidth;
        btnLayout.height = closeBtnWidth;
        // With only horizontal gravity in a FrameLayout, the button sits at the top right, over
        // the image's corner.
        btnLayout.gravity = Gravity.RIGHT;
        frame.addView(btnClose, btnLayout);

        // 画像フレームを配置
        LinearLayout.LayoutParams frameLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        final int margin = getMargin(ctx);
        frameLayout.setMargins(margin, 0, margin, 0);
        mainContainer.addView(frame, frameLayout);

        // ダウンロードボタン
        addActionButton(mainContainer, ctx, appAd);
        return mainContainer;
    }
}
