package net.talterel.sdk.resources;

import jp.co.ixvomex.princesspuzzle.R;

/**
 * Layout resource ids kept as plain int constants.
 */
public final class ResourceIds {
   // the ad detail screen, a row of the ad list and the list screen
   public static final int LAYOUT_AD_ID = R.layout.adc_detail;
   public static final int LAYOUT_ITEM_ID = R.layout.adc_item;
   public static final int LAYOUT_LIST_ID = R.layout.adc_list;
}
