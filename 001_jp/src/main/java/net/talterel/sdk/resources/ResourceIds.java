package net.talterel.sdk.resources;

/**
 * Layout resource ids kept as plain int constants.
 */
public final class ResourceIds {
   public static final int LAYOUT_7F030001 = 2130903041;
   public static final int LAYOUT_7F030002 = 2130903042;
   public static final int LAYOUT_7F030004 = 2130903044;
   // the ad detail screen and a row of the ad list; 0x7f030004 is the list screen
   public static final int LAYOUT_AD_ID = LAYOUT_7F030001;
   public static final int LAYOUT_ITEM_ID = LAYOUT_7F030002;
}
