/*
 * Shows the game screen by inflating the game layout after the shared base setup has run.
 */
package jp.co.ixvomex.solitaire.activities;

import android.os.Bundle;

import jp.co.ixvomex.princesspuzzle.R;

public class GameBaseActivity extends SolitaireBaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game);
	}
}
