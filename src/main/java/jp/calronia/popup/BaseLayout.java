/*
 * Shared building blocks for the exit dialog's layouts. Subclasses implement buildView and
 * getHeightRatio, and use these helpers to stack a logo, the ad image and buttons in a dark-gray
 * vertical LinearLayout. Buttons get fixed ids (1 action, 2 quit, 3 cancel), which ExitDialog
 * looks up after setContentView to attach listeners, so a new layout must keep those ids.
 * computeImageRect scales the image to the screen using the subclass's height ratio, and the add
 * methods read the returned Rect's right and bottom as the width and height.
 */
package jp.calronia.popup;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.IOException;
import java.io.InputStream;

abstract class BaseLayout {
    /**
     * Margin in pixels for 5 dp, shared by every layout instance; 0 means it has not been computed
     * yet.
     */
    private static int cachedMargin = 0;
    /**
     * Green shadow colour drawn behind the action button's text in addActionButton.
     */
    private static final int shadowColor = Color.rgb(18, 123, 0);

    private ButtonStyles buttonStyle = new ButtonStyles();

    /**
     * Reads a bitmap bundled as a class-loader resource at the given path, such as the logo or the
     * close-button images; the stream is closed in finally and errors on close are ignored.
     */
    protected static Bitmap loadBitmap(final Context context, final String path) {
        final InputStream stream = context.getClass().getClassLoader().getResourceAsStream(path);
        try {
            return BitmapFactory.decodeStream(stream);
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * ImageViewの作成
     *
     * @param ctx    コンテキスト
     * @param bitmap ビットマップ
     * @return ImageView
     */
    private static ImageView createImageView(final Context ctx, final Bitmap bitmap) {
        final ImageView imgView = new ImageView(ctx);
        // Id 5 marks the ad image; ExitDialog looks up only ids 1, 2 and 3, so nothing wires this
        // view.
        imgView.setId(5);
        imgView.setAdjustViewBounds(true);
        imgView.setImageBitmap(bitmap);
        imgView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return imgView;
    }

    /**
     * ImageViewをFrameLayoutにセットする
     *
     * @param frame    レイアウトのコンテナ
     * @param ctx      コンテキスト
     * @param bitmap   ビットマップ
     * @param imgRect  画像サイズ
     */
    protected static void addImageToFrame(final FrameLayout frame, final Context ctx, final Bitmap bitmap, final Rect imgRect) {
        // computeImageRect always sets left and top to 0, so right and bottom serve as the image's
        // width and height.
        FrameLayout.LayoutParams imgLayout = new FrameLayout.LayoutParams(imgRect.right, imgRect.bottom);
        frame.addView(createImageView(ctx, bitmap), imgLayout);
    }

    protected static void addImageToLinear(final LinearLayout linear, final Context ctx, final Bitmap bitmap, final Rect imgRect) {
        // The fill and wrap sizes are replaced below by the computed size, so only the weight and
        // the margins from this setup stay in effect.
        LinearLayout.LayoutParams imgLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        final int margin = getMargin(ctx);
        imgLayout.setMargins(margin, 0, margin, 0);
        imgLayout.width = imgRect.right;
        imgLayout.height = imgRect.bottom;
        linear.addView(createImageView(ctx, bitmap), imgLayout);
    }

    /**
     * ロゴを配置
     *
     * @param ctx   コンテキスト
     * @param linear LinearLayout
     */
    protected static void addLogo(final LinearLayout linear, final Context ctx, final Rect imgRect) {
        final ImageView imgView = new ImageView(ctx);
        imgView.setAdjustViewBounds(true);
        imgView.setImageBitmap(loadBitmap(ctx, "drawable/beadlogo.png"));
        imgView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The logo is 40% of the image width, capped at 200 px: a 972 px image gives 388, capped
        // to 200, and a 400 px image gives 160.
        int width = (int) (imgRect.right * 0.4f);
        width = (width > 200) ? 200 : width;
        LinearLayout.LayoutParams imgLayout = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        // Right gravity puts the logo at the right edge of the vertical container.
        imgLayout.gravity = Gravity.RIGHT;
        final int margin = getMargin(ctx);
        imgLayout.setMargins(margin, margin, margin, 0);
        linear.addView(imgView, imgLayout);
    }

    protected static int getMargin(Context context) {
        // Computed from the first context passed in and reused for every later call.
        if (cachedMargin == 0)
            cachedMargin = DisplayUtil.dpToPx(context, 5);
        return cachedMargin;
    }

    protected static LinearLayout createLinearLayout(final Context ctx) {
        final LinearLayout linearLayout = new LinearLayout(ctx);
        final LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayout.setLayoutParams(layout);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        // Dark gray fill behind every layout's content.
        linearLayout.setBackgroundColor(Color.DKGRAY);
        return linearLayout;
    }

    /**
     * Fraction of the screen height the image may take: CloseButtonLayout uses 0.6 and
     * ImageWithButtonsLayout uses 0.5.
     */
    protected abstract float getHeightRatio();

    /**
     * 画面サイズに収まる画像の表示サイズを計算する
     */
    protected final Rect computeImageRect(final Context ctx, final int imgWidth, final int imgHeight) {
        // Portrait fits the width to 90% of the screen, then shrinks the image if its height
        // exceeds getHeightRatio of the screen height. For example, a 1080x1920 screen, a 600x500
        // image and ratio 0.6 give scale 1.62 and a height of 810, which is under 1152, so the
        // rect is 972x810.
        final int orientation = ctx.getResources().getConfiguration().orientation;
        final Rect rect;
        if (Configuration.ORIENTATION_PORTRAIT == orientation) {
            float widthRatio = ctx.getResources().getDisplayMetrics().widthPixels * 0.9f / imgWidth;
            final float maxHeight = ctx.getResources().getDisplayMetrics().heightPixels * (getHeightRatio());
            if (maxHeight < imgHeight * widthRatio)
                widthRatio = maxHeight / imgHeight;
            rect = new Rect();
            rect.left = 0;
            rect.top = 0;
            rect.right = (int) (imgWidth * widthRatio);
            rect.bottom = (int) (imgHeight * widthRatio);
        } else {
            // Landscape fits the height to getHeightRatio of the screen height, then shrinks the
            // image if its width exceeds 90% of the screen width. For example, a 1920x1080 screen,
            // ratio 0.5 and a 600x500 image give scale 1.08 and a width of 648, which is under
            // 1728, so the rect is 648x540.
            float widthRatio = ctx.getResources().getDisplayMetrics().heightPixels * (getHeightRatio()) / imgHeight;
            final float maxWidth = ctx.getResources().getDisplayMetrics().widthPixels * 0.9f;
            if (maxWidth < imgWidth * widthRatio)
                widthRatio = maxWidth / imgWidth;
            rect = new Rect();
            rect.left = 0;
            rect.top = 0;
            rect.right = (int) (imgWidth * widthRatio);
            rect.bottom = (int) (imgHeight * widthRatio);
        }
        return rect;
    }

    /**
     * Background for the action button; subclasses may override it, and createActionButton calls
     * it for each button it builds.
     */
    protected Drawable getBackground(final Context ctx) {
        final ButtonStyles style = getButtonStyle();
        return style.greenButtonBackground(ctx);
    }

    /**
     * Builds the full dialog content; appAd chooses the action button's label.
     */
    abstract View buildView(final Context ctx, final Bitmap bitmap, final boolean appAd);

    /**
     * Button id 1. Its label depends on appAd, which ExitDialog sets for app ads.
     */
    protected final Button createActionButton(final Context ctx, final boolean appAd) {
        final Button button = new Button(ctx);
        button.setId(1);
        button.setTextColor(Color.WHITE);
        button.setBackgroundDrawable(getBackground(ctx));
        final ButtonStyles style = getButtonStyle();
        style.applyButtonPadding(ctx, button);
        button.setText(appAd ? LocalizedText.getText(LabelKey.ClickAppButton) : LocalizedText.getText(LabelKey.ClickWebButton));
        button.setTextSize(16f);
        return button;
    }

    protected final void addActionButton(final LinearLayout linear, final Context ctx, final boolean appAd) {
        final Button button = createActionButton(ctx, appAd);
        // Replaces the 16 set in createActionButton with 22 sp for the full-width stacked button
        // that CloseButtonLayout uses.
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        button.setShadowLayer(5.0f, 0.0f, 0.0f, shadowColor);
        // The button fills the container's width, with the shared margin on all four sides.
        LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        final int margin = getMargin(ctx);
        layout.setMargins(margin, margin, margin, margin);
        linear.addView(button, layout);
    }

    protected final Button createQuitButton(final Context ctx, final boolean grayScale) {
        final Button button = new Button(ctx);
        // ExitDialog wires id 2 to QuitClickListener.
        button.setId(2);
        button.setText(LocalizedText.getText(LabelKey.QuitButton));
        button.setTextSize(16f);
        final ButtonStyles style = getButtonStyle();
        style.applyButtonPadding(ctx, button);
        // Without grayScale the platform's default button background stays; TextOnlyLayout passes
        // false and ImageWithButtonsLayout passes true.
        if (grayScale){
            final ButtonStyles style2 = getButtonStyle();
            button.setBackgroundDrawable(style2.grayButtonBackground(ctx));
        }

        return button;
    }

    protected final Button createCancelButton(final Context ctx, final boolean grayScale){
        final Button button = new Button(ctx);
        // ExitDialog wires id 3 to CancelClickListener; CloseButtonLayout also uses id 3 for its
        // close button.
        button.setId(3);
        button.setText(LocalizedText.getText(LabelKey.CancelButton));
        button.setTextSize(16f);
        final ButtonStyles style = getButtonStyle();
        style.applyButtonPadding(ctx, button);
        if(grayScale){
            final ButtonStyles style2 = getButtonStyle();
            button.setBackgroundDrawable(style2.grayButtonBackground(ctx));
        }
        return button;
    }

    /**
     * Each layout instance has one ButtonStyles, created along with the layout.
     */
    protected final ButtonStyles getButtonStyle() {
        return buttonStyle;
    }
}
