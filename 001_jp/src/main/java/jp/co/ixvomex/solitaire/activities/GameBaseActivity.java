package jp.co.ixvomex.solitaire.activities;

import android.os.Bundle;

public class GameBaseActivity extends SolitaireBaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Layout is set after super.onCreate, which requests the no-title feature before any
		// content exists.
		setContentView(2130903050);
	}
}
