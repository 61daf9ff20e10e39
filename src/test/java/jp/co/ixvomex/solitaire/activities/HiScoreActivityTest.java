package jp.co.ixvomex.solitaire.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import jp.co.ixvomex.princesspuzzle.R;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.games.ThreeMatchPuzzleOptions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class HiScoreActivityTest {
    HiScoreActivity screen;

    @Before
    public void open() throws Exception {
        // The ad server runs before any screen is built, including the one at the end of this
        // method.
        adserver.AdServer.start();
        // Tables "<game key><grid>": princess 6x6, time attack 1 min 6x6 and 8x8.
        HiScoreActivity.addHighScore("0", 500);
        // Each key is the game key followed by a grid digit. "20" and "22" are the same mode on
        // 6x6 and 8x8, so erasing one of them must leave the other.
        HiScoreActivity.addHighScore("20", 300);
        HiScoreActivity.addHighScore("22", 200);
        // The screen opens on whatever game id is current, so it starts on table "0".
        GameOptions.setCurrentGameId("0");
        screen = Robolectric.buildActivity(HiScoreActivity.class).setup().get();
    }

    String best() {
        return ((TextView)screen.findViewById(R.id.hiscoreScore1)).getText().toString();
    }

    @Test
    public void eraseEmptiesOnlyTheTableShown() {
        // One step forward from "0" shows the "20" table. Scores are padded to five digits.
        screen.onNextGame(null);
        assertEquals("00300", best());
        screen.onEraseHighScore(null);
        // Idling first shows the confirmation dialog. The second idle runs the erase its positive
        // button posted.
        ShadowLooper.idleMainLooper();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // An empty table shows an empty string, not "00000".
        assertEquals("", best());
        // The same mode on another grid keeps its score, and going back shows the first table
        // untouched.
        screen.onClickGrid8x8(null);
        assertEquals("00200", best());
        screen.onPrevGame(null);
        assertEquals("00500", best());
    }

    @Test
    public void playStartsTheModeAndGridShown() {
        // Two steps forward from the princess game, then 7x7, gives game id "3". The grid reaches
        // the game through the static options, not the Intent.
        screen.onNextGame(null);
        screen.onNextGame(null);
        screen.onClickGrid7x7(null);
        screen.onClickPlay(null);
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(PlaySolitaireActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("3", started.getStringExtra("gameId"));
        assertEquals(7, ThreeMatchPuzzleOptions.boardColumns);
    }

    @Test
    public void afterARestartTheScreenOpensOnTheGameLastPlayed() {
        // Only a stored id is left. The screen must read it back from the preferences and open on
        // "2" at 6x6, which is table "20".
        GameOptions.setCurrentGameId("2");
        // The app starts anew: the options are loaded again from the preferences.
        ReflectionHelpers.setStaticField(GameOptions.class, "instance", new GameOptions());
        screen = Robolectric.buildActivity(HiScoreActivity.class).setup().get();
        assertEquals("00300", best());
    }
}
