/*
 * Holds one image's width, height and source as strings; VascoResponseQuatevan uses this type for
 * its action icon, ad icon, portrait and landscape images.
 */
package jp.co.quatevan.smartphone.vasco.sdk.entity;

/**
 * VascoAPIResponse image
 */
public class VascoResponseImage {
	/** width */
	public String width;
	/** height */
	public String height;
	/** src */
	public String src;
	
	@Override
	public String toString() {
		return "VascoResponseImage [width=" + width + ", height=" + height
				+ ", src=" + src + "]";
	}
}
