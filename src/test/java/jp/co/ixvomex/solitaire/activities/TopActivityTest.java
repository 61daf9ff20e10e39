package jp.co.ixvomex.solitaire.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import jp.co.ixvomex.princesspuzzle.R;
import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.games.ThreeMatchModeSettings;
import jp.co.ixvomex.solitaire.games.ThreeMatchPuzzleOptions;
import jp.co.quatevan.smartphone.vasco.sdk.QuatevanVascoLayoutTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class TopActivityTest {
    ActivityController<TopActivity> controller;
    TopActivity top;

    @Before
    public void open() throws Exception {
        adserver.AdServer.start();
        controller = Robolectric.buildActivity(TopActivity.class).setup();
        top = controller.get();
    }

    @After
    public void forgetChoices() {
        // The settings object outlives the test: the next test starts from the defaults again.
        PreferenceManager.getDefaultSharedPreferences(top).edit().clear().commit();
        ThreeMatchModeSettings.getInstance().load();
    }

    static void tap(Activity screen, int id) {
        // performClick() returns true only when a click listener ran, so a button with no listener
        // fails here. Unlike choose(), this also runs the work the click posted.
        assertTrue(screen.findViewById(id).performClick());
        ShadowLooper.idleMainLooper();
    }

    /** The panels repeat their ids, so a choice is tapped on the panel shown. */
    void choose(int id) {
        assertTrue(top.panelView.findViewById(id).performClick());
    }

    int icon(int id) {
        // The resource the drawable was made from is the only sign of selection, because a chosen
        // button shows the "_sel" variant.
        return shadowOf(((ImageButton) top.panelView.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    Intent started() {
        return shadowOf(top).getNextStartedActivity();
    }

    /**
     * Columns and theme are read from static options set before the start, so the Intent carries
     * only the game id.
     */
    void assertGame(String gameId, int columns, int theme) {
        Intent game = started();
        assertEquals(PlaySolitaireActivity.class.getName(), game.getComponent().getClassName());
        assertEquals(gameId, game.getStringExtra("gameId"));
        assertEquals(columns, ThreeMatchPuzzleOptions.boardColumns);
        assertEquals(theme, ThreeMatchPuzzleOptions.theme);
    }

    @Test
    public void princessChoicesAreKeptAndStartThePrincessGame() {
        tap(top, R.id.topStart);
        choose(R.id.gridGrid8x8);
        choose(R.id.gridPet);
        assertEquals(R.drawable.grid_grid_icon_8x8_sel, icon(R.id.gridGrid8x8));
        assertEquals(R.drawable.grid_grid_icon_6x6, icon(R.id.gridGrid6x6));
        choose(R.id.princessStart);
        // The 8x8 and pet choices arrive as 8 columns and theme 1.
        assertGame("0", 8, 1);
        // The panel is hidden only after a delay, so the clock is moved forward before checking
        // it.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(View.INVISIBLE, top.findViewById(R.id.topPanelPrincess).getVisibility());

        // The preferences are cleared only after the test, so a new screen has to restore both
        // choices from them.
        top = Robolectric.buildActivity(TopActivity.class).setup().get();
        tap(top, R.id.topStart);
        assertEquals(R.drawable.grid_grid_icon_8x8_sel, icon(R.id.gridGrid8x8));
        assertEquals(R.drawable.grid_theme_pet_icon_sel, icon(R.id.gridPet));
    }

    @Test
    public void timeAttackGridIsSharedByBothTimesAndTheTimeIsKept() {
        tap(top, R.id.topTimeAttack);
        // The grid is chosen before the time. Switching the time must not undo it, and only one
        // time button is selected at once.
        choose(R.id.gridGrid7x7);
        choose(R.id.gridTime3min);
        assertEquals(R.drawable.grid_time_icon_t3_sel, icon(R.id.gridTime3min));
        assertEquals(R.drawable.grid_time_icon_t1, icon(R.id.gridTime1min));
        choose(R.id.timeAttackStart);
        assertGame("3", 7, 0);

        // Nothing is chosen on the new screen: the kept 3 min time and 7x7 grid alone give id "3"
        // and 7 columns.
        top = Robolectric.buildActivity(TopActivity.class).setup().get();
        tap(top, R.id.topTimeAttack);
        choose(R.id.timeAttackStart);
        assertGame("3", 7, 0);
    }

    @Test
    public void relaxStartsOneGameUntilTheScreenComesBack() {
        tap(top, R.id.topRelax);
        choose(R.id.gridGrid7x7);
        choose(R.id.relaxStart);
        // The second tap must start nothing. Only a pause and resume lets the button start a game
        // again.
        choose(R.id.relaxStart);
        assertGame("4", 7, 0);
        assertNull(started());
        controller.pause().resume();
        choose(R.id.relaxStart);
        assertGame("4", 7, 0);
    }

    @Test
    public void helpButtonsShowTheirMessageAndCloseHidesThePanel() {
        tap(top, R.id.topTimeAttack);
        choose(R.id.timeHelp);
        ShadowLooper.idleMainLooper();
        assertEquals(top.getString(R.string.urlHelpTimeAttack),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        choose(R.id.panelClose);
        assertEquals(View.INVISIBLE, top.findViewById(R.id.topPanelTimeAttack).getVisibility());
    }

    @Test
    public void soundTurnsEffectsAndMusicOnAndOffTogether() {
        // The host's stand-in device starts with the music stream at 0 and plays no file it isn't told about.
        ((AudioManager) top.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        // Every source gets a 1000 ms duration and no preparation delay, so the music can start.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Two passes check both on and off, whichever state the button starts in.
        for (int i = 0; i < 2; i++) {
            boolean on = !top.findViewById(R.id.topIconSound).isSelected();
            tap(top, R.id.topIconSound);
            GameOptions options = GameOptions.getInstance();
            assertEquals(on, options.seEnabled);
            assertEquals(on, options.bgmEnabled);
            assertEquals(on, top.findViewById(R.id.topIconSound).isSelected());
            // The default is the opposite of the expected value, so a missing key fails too.
            assertEquals(on, PreferenceManager.getDefaultSharedPreferences(top).getBoolean("options_enable_bgm", !on));
            assertEquals(on, AppBean.isMusicPlaying());
        }
    }

    @Test
    public void menuOpensEachScreenAndTheReviewPage() {
        tap(top, R.id.topHiScore);
        assertEquals(HiScoreActivity.class.getName(), started().getComponent().getClassName());
        tap(top, R.id.topReview);
        assertEquals("https://market.android.com/details?id=jp.co.ixvomex.princesspuzzle&feature=search_result",
                started().getDataString());

        tap(top, R.id.topHelp);
        // No activity is actually started here, so each Intent is built by hand to check the
        // screen it names.
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, started()).setup().get();
        assertEquals("Help", ((TextView) help.findViewById(R.id.title)).getText().toString());
        assertEquals("file:///android_asset/help/index.html",
                shadowOf((WebView) help.findViewById(R.id.webView)).getLastLoadedUrl());

        tap(top, R.id.topInfo);
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class, started()).setup().get();
        assertEquals("Version 1.0", ((TextView) info.findViewById(R.id.infoVersion)).getText().toString());
        tap(info, R.id.infoMarket);
        assertEquals("market://search?q=pub:\"Example Studio\"", shadowOf(info).getNextStartedActivity().getDataString());

        tap(top, R.id.topSetting);
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, started()).setup().get();
        // The effects switch flips the current value. The volume is stored in the options and the
        // preferences as soon as the bar moves.
        boolean se = GameOptions.getInstance().seEnabled;
        tap(setting, R.id.settingSe);
        assertEquals(!se, GameOptions.getInstance().seEnabled);
        ((SeekBar) setting.findViewById(R.id.settingBgmVolume)).setProgress(30);
        assertEquals(30, GameOptions.getInstance().volumeBgm);
        assertEquals(30, PreferenceManager.getDefaultSharedPreferences(top).getInt("options_volumeBGM", 0));
    }

    @Test
    public void bannerAndInHouseAdComeFromTheServer() throws Exception {
        ViewGroup banner = (ViewGroup) top.findViewById(R.id.topAdContainer);
        WebView inHouse = (WebView) top.findViewById(R.id.topMyCorpAdsWebView);
        // The ads load off the main thread. The loop polls for up to 250 × 20 ms = 5 s of real
        // time and idles the looper each round, stopping once both have arrived.
        for (int i = 0; i < 250 && (banner.getChildCount() == 0 || shadowOf(inHouse).getLastLoadedUrl() == null); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(1, banner.getChildCount());
        assertTrue(shadowOf(inHouse).getLastLoadedUrl().endsWith("/jp.co.ixvomex.ad.adprofit/ad/pp_as_en.html"));
    }

    @Test
    public void backShowsTheExitDialogWhoseExitFinishes() throws Exception {
        // The exit ad is fetched on the serial executor: back comes once its image is saved.
        QuatevanVascoLayoutTest.finishTasks();
        // true means the back key was consumed rather than passed on to finish the screen.
        assertTrue(top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        assertNotNull(exit.findViewById(5));
        // Showing the dialog does not finish the screen. Only the click below does.
        assertFalse(top.isFinishing());
        exit.findViewById(2).performClick();
        assertTrue(top.isFinishing());
    }
}
