/*
 * Image view that first shows a bundled banner image, then swaps in a bitmap fetched by the
 * controller; tapping it calls the controller's show.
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

public class GameFeatRectBannerView extends ImageView {
	private Context mContext;

	public GameFeatRectBannerView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public GameFeatRectBannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	/**
	 * 初期化
	 */
	public void init() {
		try {
			InputStream is = getResources().getAssets().open(
					"gamefeat_rect_banner.png");
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			is.close();

			// Viewに初期ビットマップをセット
			this.setImageBitmap(bitmap);

			// クリックリスナーの設定
			setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					GameFeatAppController.show(mContext);
				}
			});
		} catch (IOException e) {
		}

		// バナー画像の取得し、View にセット
		GameFeatAppController appController = GameFeatAppController.getIncetance(mContext);
		// The fetched bitmap replaces the bundled one only on success; on error the bundled image
		// stays.
		appController.getRectBanner(new GameFeatAsyncRequestImageListener() {
			public void onSuccess(Bitmap bitmap) {
				setImageBitmap(bitmap);
			}

			public void onStart() {
			}

			public void onFinish() {
			}

			public void onError() {
			}
		});
	}
}
