package net.talterel.sdk.resources;

import jp.co.ixvomex.princesspuzzle.R;

/**
 * View ids of the SDK's layouts (detail screen, list row, list with its reload and more rows).
 */
public final class AdcIds {
   /**
    * Ids of the detail screen. Each must exist in the host app's layouts, since they come from its
    * R class.
    */
   public static final int DETAIL_ICON = R.id.adc_detail_icon;
   public static final int DETAIL_TITLE = R.id.adc_detail_title;
   public static final int DETAIL_MARKET_NAME = R.id.adc_detail_market_name;
   public static final int DETAIL_CATEGORY = R.id.adc_detail_category;
   public static final int DETAIL_PRICE = R.id.adc_detail_price;
   public static final int DETAIL_PRICE_UP = R.id.adc_detail_price_up;
   public static final int DETAIL_PRICE_DOWN = R.id.adc_detail_price_down;
   public static final int DETAIL_POINT = R.id.adc_detail_point;
   public static final int DETAIL_POINT_ICON = R.id.adc_detail_point_icon;
   public static final int DETAIL_CV_CONDITION = R.id.adc_detail_cv_condition;
   public static final int DETAIL_DESCRIPTION = R.id.adc_detail_description;
   public static final int DETAIL_TEXT = R.id.adc_detail_text;
   public static final int DETAIL_LINK_BUTTON = R.id.adc_detail_link_button;
   public static final int DETAIL_CLOSE_BUTTON = R.id.adc_detail_close_button;
   /**
    * Row ids, one for each view that ViewHolder caches.
    */
   public static final int ITEM_ICON = R.id.adc_item_icon;
   public static final int ITEM_TITLE = R.id.adc_item_title;
   public static final int ITEM_DESCRIPTION = R.id.adc_item_description;
   public static final int ITEM_PRICE = R.id.adc_item_price;
   public static final int ITEM_PRICE_UP = R.id.adc_item_price_up;
   public static final int ITEM_PRICE_DOWN = R.id.adc_item_price_down;
   public static final int ITEM_BUTTON = R.id.adc_item_button;
   /**
    * The reload and more rows of the list, each with its own progress bar.
    */
   public static final int RELOAD_ITEM = R.id.adc_reload_item;
   public static final int APP_COUNT_TEXT = R.id.adc_app_count_text;
   public static final int RELOAD_PROGRESS_BAR = R.id.adc_reload_progress_bar;
   public static final int MORE_ITEM = R.id.adc_more_item;
   public static final int MORE_PROGRESS_BAR = R.id.adc_more_progress_bar;
}
