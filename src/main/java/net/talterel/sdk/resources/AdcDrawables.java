package net.talterel.sdk.resources;

import jp.co.ixvomex.princesspuzzle.R;

/**
 * Drawable resource ids of the SDK.
 */
public final class AdcDrawables {
   /**
    * Values come from the host app's generated R class, so these drawables must exist in that app.
    */
   public static final int ITEM_BACKGROUND = R.drawable.adc_item_background;
   public static final int ITEM_BACKGROUND_SELECTED = R.drawable.adc_item_background_selected;
   public static final int INSTALL_BUTTON_BACKGROUND = R.drawable.adc_install_button;
   public static final int INSTALLED_BUTTON_BACKGROUND = R.drawable.adc_installed_button;
   public static final int TITLE_ICON = R.drawable.adc_title_icon;
}
