/*
 * Carries the ad fields of a response's quatevan part: type, spot and creative heights, text,
 * link, colours, an external tag and four VascoResponseImage entries. Every value is a public
 * string or image object with no checks, and VascoResponse holds one of these as its
 * quatevanSource field.
 */
package jp.co.quatevan.smartphone.vasco.sdk.entity;

/**
 * VascoAPIResponse quatevan
 */
public class VascoResponseQuatevan {
	/** adType */
	public String adType;
	/** spotHeight */
	public String spotHeight;
	/** creativeHeight */
	public String creativeHeight;
	/** text */
	public String text;
	/** url */
	public String url;
	/** backgroundColor */
	public String backgroundColor;
	/** borderColor */
	public String borderColor;
	/** textColor */
	public String textColor;
	/** actionIcon */
	public VascoResponseImage actionIcon;
	/** adIcon */
	public VascoResponseImage adIcon;
	/** portrait */
	public VascoResponseImage portrait;
	/** landscape */
	public VascoResponseImage landscape;
	/** externalTag */
	public String externalTag;
	
	@Override
	public String toString() {
		// Nested images print through VascoResponseImage.toString, so an unset image shows as
		// "null".
		return "VascoResponseQuatevan [adType=" + adType + ", spotHeight="
				+ spotHeight + ", creativeHeight=" + creativeHeight + ", text="
				+ text + ", url=" + url + ", backgroundColor="
				+ backgroundColor + ", borderColor=" + borderColor
				+ ", textColor=" + textColor + ", actionIcon=" + actionIcon
				+ ", adIcon=" + adIcon + ", portrait=" + portrait
				+ ", landscape=" + landscape + ", externalTag=" + externalTag
				+ "]";
	}
}
