/*
 * Holds public view references for one ad list row, with no behavior; callers fill and read the
 * fields directly.
 */
package net.talterel.sdk.data;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public final class ViewHolder {
	public TextView titleView;
	public TextView descriptionView;
	public ImageView iconView;
	public TextView priceView;
	public Button actionButton;
	public ImageView priceUpImage;
	public ImageView priceDownImage;
}
