package jp.co.quatevan.smartphone.vasco.sdk.constant;

/**
 * Vascoで利用する定数
 */
public class Constants {

	// VascoResponseKey は Constants のネストクラスとして定義
	/**
	 * VascoのJSONレスポンスのKeyのName
	 */
	public static class VascoResponseKey {
		/** adType  */
		public static final String AD_TYPE = "adType";
		/** adSpotSize */
		public static final String AD_SPOT_SIZE = "adSpotSize";
		/** backgroundColor */
        public static final String BACKGROUND_COLOR = "backgroundColor";
		/** adSize */
        public static final String AD_SIZE = "adSize";
		/** quatevanSource */
        public static final String QUATEVAN_SOURCE = "quatevanSource";
		/** htmlSource */
        public static final String HTML_SOURCE = "htmlSource";
		/** fileUrl */
        public static final String FILE_URL = "fileUrl";		
		/** sendUrl */
        public static final String SEND_URL = "sendUrl";
		/** beaconUrl */
        public static final String BEACON_URL = "beaconUrl";
	}

	// VascoAdType は Constants のネストクラスとして定義
	/**
	 * 広告種別
	 */
	public static class VascoAdType {
		/** MicroAdスマホからのレスポンスの場合 */
		public static final String QUATEVAN_SMARTPHONE = "quatevanSmartphone";
		/** HTMLバナーの場合 */
		public static final String HTML = "html";
		/** 画像の場合 */
		public static final String IMAGE = "image";
	}

	// QuateVanSourceKey は Constants のネストクラスとして定義
	/**
	 * MicroAdスマートフォンからのレスポンスのキー名
	 */
	public static class  QuateVanSourceKey {
		/** adType */
		public static final String AD_TYPE = "ad_type";
		/** spotHeight */
		public static final String SPOT_HEIGHT = "spot_height";
		/** creativeHeight */
		public static final String CREATIVE_HEIGHT = "creative_height";
		/** text */
		public static final String TEXT = "text";
		/** url */
		public static final String URL = "url";
		/** backgroundColor */
		public static final String BACKGROUND_COLOR = "background_color";
		/** borderColor */
		public static final String BORDER_COLOR = "border_color";
		/** textColor */
		public static final String TEXT_COLOR = "text_color";
		/** actionIcon */
		public static final String ACTION_ICON = "action_icon";
		/** adIcon */
		public static final String AD_ICON = "ad_icon";
		/** portrait */
		public static final String PORTRAIT = "portrait";
		/** landscape */
		public static final String LANDSCAPE = "landscape";
		/** externalTag */
		public static final String EXTERNAL_TAG = "external_tag";
	}

	// QuateVanImageKey は Constants のネストクラスとして定義
	/**
	 * Quatevan レスポンス の Image Key名
	 */
	public static class  QuateVanImageKey {
		/** src */
		public static final String SRC = "src";
		/** width */
		public static final String WIDTH = "width";
		/** height */
		public static final String HEIGHT = "height";
	}

	// QuatevanAdType は Constants のネストクラスとして定義
	/**
	 * QuateVanType
	 */
	public static class QuatevanAdType {
		/** text */
		public static final String TEXT = "text";
		/** banner */
		public static final String BANNER = "banner";
		/** iconText */
		public static final String ICON_TEXT = "iconText";
		/** external */
		public static final String EXTERNAL = "external";
	}
}
