package net.talterel.sdk.resources;

import jp.co.ixvomex.princesspuzzle.R;

/**
 * String resource ids of the SDK; the formats are java.text.MessageFormat patterns.
 */
public final class AdcStrings {
   /**
    * Ids resolve in the host app's resources. The two button labels pair with the install and
    * installed button drawables.
    */
   public static final int PRICE_FREE = R.string.adc_price_free;
   public static final int PRICE_FORMAT = R.string.adc_price_format;
   public static final int POINT_FORMAT = R.string.adc_point_format;
   public static final int APP_COUNT_FORMAT = R.string.adc_app_count_format;
   public static final int INSTALL_BUTTON_LABEL = R.string.adc_install_button_label;
   public static final int INSTALLED_BUTTON_LABEL = R.string.adc_installed_button_label;
   public static final int LOADING_MESSAGE = R.string.adc_loading_message;
   public static final int LOAD_ERROR_MESSAGE = R.string.adc_load_error_message;
   public static final int TIMEOUT_MESSAGE = R.string.adc_timeout_message;
}
