/*
 * An image view that shows a bundled default banner at once and opens the ad list when tapped. It
 * then asks the app controller for a banner image, which replaces the default when it arrives. If
 * the asset cannot be opened, the view gets neither an image nor a click listener, but the remote
 * banner is still requested. Only onSuccess of that request acts, and the tap handler stays in
 * place after the image is replaced.
 */
package jp.basicinc.gamefeat.android.sdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

import jp.basicinc.gamefeat.android.sdk.controller.GameFeatAppController;
import jp.basicinc.gamefeat.android.sdk.controller.GameFeatAsyncRequestImageListener;

public class GameFeatBannerView extends ImageView{

	private Context mContext;

	public GameFeatBannerView(Context context) {
		super(context);

		// Stored before init(), which needs it for the click handler and the controller lookup.
		mContext = context;

		init();
	}


	public GameFeatBannerView(Context context, AttributeSet attrs) {
		super(context, attrs);

		mContext = context;

		init();
	}


	public void init() {

		// デフォルトバナーの設定
		try {
			InputStream stream  = getResources().getAssets().open("gamefeat_banner.png");
			Bitmap bmp = BitmapFactory.decodeStream(stream);
			stream.close();
			setImageBitmap(bmp);
			setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// アプリ広告の描画
					GameFeatAppController.show(mContext);
				}
			});
		} catch (IOException e) {
			// 何もしない
		}

		// GameFeatAppController を生成
		GameFeatAppController appController = GameFeatAppController.getIncetance(mContext);
		// バナーの取得・表示
		appController.getBanner(new GameFeatAsyncRequestImageListener() {

			public void onStart() {
			}

			public void onFinish() {
			}

			public void onError() {
			}

			public void onSuccess(Bitmap bmp) {
				setImageBitmap(bmp);
			}
		});
	}

}
