package jp.co.ixvomex.solitaire.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcel;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import jp.co.ixvomex.princesspuzzle.R;
import jp.co.ixvomex.solitaire.Run;
import jp.co.ixvomex.solitaire.activities.HiScoreActivity;
import jp.co.ixvomex.solitaire.activities.PlaySolitaireActivity;
import jp.co.ixvomex.solitaire.activities.ResultActivity;
import jp.co.ixvomex.solitaire.activities.TopActivity;
import jp.co.ixvomex.solitaire.cardgame.CardGameView;
import jp.co.ixvomex.solitaire.cardgame.TPiece;
import jp.co.ixvomex.solitaire.util.MyHelpers;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * Plays PlaySolitaireActivity by touches on the board. There is no surface under Robolectric, so
 * every animation ends at once and only the game's own delays need the main looper's clock.
 */
@RunWith(RobolectricTestRunner.class)
public class ThreeMatchPuzzleTest {
    /** A 6x6 board with one move: swapping (0,2) and (0,3) makes 0 0 0 in the top row. */
    static final String ONE_MOVE = "001014 234012 401234 123401 340123 012340";

    ActivityController<PlaySolitaireActivity> controller;
    PlaySolitaireActivity activity;
    ThreeMatchPuzzle game;
    CardGameView view;
    /** Kinds that the next new pieces get, before the game's own random kinds. */
    ArrayDeque<Integer> nextKinds = new ArrayDeque<Integer>();

    /** Starts a game as the start screen does: mode, time limit, options, then the Intent. */
    void start(int mode, int timeLimit, String key) {
        ThreeMatchModeSettings settings = ThreeMatchModeSettings.getInstance();
        settings.setMode(mode);
        settings.setTimeLimit(timeLimit);
        settings.applyCurrentMode();
        settings.save();
        // The mode and time limit are saved before the screen is built, because the screen reads
        // them only when it is created.
        controller = Robolectric.buildActivity(PlaySolitaireActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PlaySolitaireActivity.class).putExtra("gameId", key))
                .setup();
        // 3000 ms lets the opening delays run before the board is overwritten.
        settle(3000);
        found();
        // The generator is replaced after the opening deal, so queued kinds affect only later
        // refills. The seed keeps the rest repeatable.
        game.random = new Random(1) {
            @Override
            public int nextInt(int bound) {
                return nextKinds.isEmpty() ? super.nextInt(bound) : nextKinds.poll();
            }
        };
    }

    void found() {
        activity = controller.get();
        game = ReflectionHelpers.getField(activity, "game");
        view = ReflectionHelpers.getField(activity, "view");
    }

    @After
    public void stopTimers() {
        // The timer counts real time, so it is paused here to keep it from running past the test.
        if (game != null) {
            game.pauseTimer();
        }
    }

    static void settle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /** Digits are kinds; r and c are the row and column blasts. */
    void board(String rows) {
        // Rows are separated by spaces, top row first. Only the cells named are set.
        String[] row = rows.split(" ");
        for (int r = 0; r < row.length; r++) {
            for (int c = 0; c < row[r].length(); c++) {
                char ch = row[r].charAt(c);
                // 'r' and 'c' map to -12 and -13. Any other character maps to its offset from '0'.
                game.grid[r][c].setKind(ch == 'r' ? -12 : ch == 'c' ? -13 : ch - '0');
            }
        }
    }

    void touch(int action, PointF p) {
        // Both times are 0. The coordinates are the view's own, as given by getCenter().
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, p.x, p.y, 0));
    }

    void tap(int r, int c) {
        PointF p = game.grid[r][c].getCenter();
        touch(MotionEvent.ACTION_DOWN, p);
        touch(MotionEvent.ACTION_UP, p);
        // This runs only what the touch posted at once. Delayed steps wait for settle().
        ShadowLooper.idleMainLooper();
    }

    /** Two taps; the clear runs at once, the refill 300 ms later. */
    int swap(int r1, int c1, int r2, int c2) {
        // Only points scored by the clear are counted. A chain from the refill 300 ms later is
        // not.
        int before = game.points;
        tap(r1, c1);
        tap(r2, c2);
        return game.points - before;
    }

    String kinds() {
        StringBuilder kinds = new StringBuilder();
        for (TPiece[] row : game.grid) {
            for (TPiece p : row) {
                kinds.append(p.kind).append(' ');
            }
        }
        return kinds.toString();
    }

    void timeUp(long limit) throws Exception {
        playedFor(limit);
        // This waits up to 50 × 100 ms of real time for the timer thread to see that the time is
        // up.
        for (int i = 0; i < 50 && game.isRunning(); i++) {
            Thread.sleep(100);
        }
        synchronized (game) {
            // The timer's tick holds the game lock until it has posted the end of the round.
        }
    }

    int count(int kind) {
        int n = 0;
        for (TPiece[] row : game.grid) {
            for (TPiece p : row) {
                n += p.kind == kind ? 1 : 0;
            }
        }
        return n;
    }

    void playedFor(long ms) {
        synchronized (game) {
            // The start is moved back, so the next tick sees elapsedTime + ms played. For example,
            // with elapsedTime 0 and 100000 ms, the start lies 100 s in the past. The lock is the
            // one the timer thread holds while it reads this.
            game.startTime = System.currentTimeMillis() - game.elapsedTime - ms;
        }
    }

    @Test
    public void timeAttackScoresAndEndsInTheResultScreenAtTimeUp() throws Exception {
        start(1, 1, "3");
        board(ONE_MOVE);
        // Three 0s at 10 points each give 30.
        assertEquals(30, swap(0, 2, 0, 3));
        settle(3000);
        int points = game.points;
        // Three minutes: still running after 100 s, over at 180 s (the game's timer ticks every
        // 500 ms of real time).
        playedFor(100000);
        // 700 ms is longer than one 500 ms tick, so the timer has seen the new start before the
        // check.
        Thread.sleep(700);
        settle(100);
        assertTrue(game.isRunning());
        timeUp(179800);
        // This covers the delay between the end of the round and the result screen.
        settle(4000);
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(3, result.getIntExtra("gameOverType", 0));
        assertEquals(points, result.getIntExtra("score", -1));
        assertTrue(activity.isFinishing());
        ResultActivity screen = Robolectric.buildActivity(ResultActivity.class, result).setup().get();
        // The result screen pads the score to five digits as well.
        assertEquals(String.format("%05d", points), ((TextView)screen.findViewById(R.id.resultScore)).getText().toString());
        assertEquals("Time attack 3 min", ((TextView)screen.findViewById(R.id.resultMode)).getText().toString());
        assertEquals("Rank 1 in the high scores!", ((TextView)screen.findViewById(R.id.resultRank)).getText().toString());
        // The high-score screen opens on the mode played and lists the score.
        adserver.AdServer.start();
        HiScoreActivity scores = Robolectric.buildActivity(HiScoreActivity.class).setup().get();
        assertEquals(String.format("%05d", points), ((TextView)scores.findViewById(R.id.hiscoreScore1)).getText().toString());
    }

    @Test
    public void clearingThePrincessNormaStartsAPlayableSecondStage() {
        start(0, 0, "0");
        board(ONE_MOVE);
        // Kinds 1 to 4 already stand at 3, so the three 0s of the one move are all the norma still
        // needs.
        game.normaCounts = new int[] { 0, 3, 3, 3, 3 };
        swap(0, 2, 0, 3);
        settle(3000);
        assertEquals(2, game.stageLevel);
        assertEquals(4, game.normaTarget);
        assertTrue(game.isRunning());
        // The second stage deals a fresh board, so the known move is laid out again.
        board(ONE_MOVE);
        // Stage 2 doubles the score of a run.
        assertEquals(60, swap(0, 2, 0, 3));
    }

    @Test
    public void relaxReshufflesWhenNoMoveIsLeft() {
        start(2, 0, "4");
        board(ONE_MOVE);
        // The three refilled cells take 0, 0 and 2, which leaves the board with no move.
        nextKinds.addAll(Arrays.asList(0, 0, 2));
        swap(0, 2, 0, 3);
        // After 300 ms the refill is done and the reshuffle flagged. The next 3000 ms cover the
        // banner and the new deal.
        settle(300);
        assertTrue(game.noMoveReshuffle);
        settle(3000);
        // The "no moves" banner is gone, the board is dealt again with the special for a
        // reshuffle, and it takes input.
        assertNull(ReflectionHelpers.getField(view, "displayObjects"));
        assertEquals(1, count(-12));
        assertFalse(game.transitioning);
        for (int r = 0; r < game.rows2; r++) {
            for (int c = 0; c < game.cols; c++) {
                if (game.grid[r][c].kind == -12) {
                    int before = game.points;
                    tap(r, c);
                    // A row blast clears the 6 pieces of its row at 10 points each, which gives
                    // 60.
                    assertEquals(60, game.points - before);
                }
            }
        }
    }

    @Test
    public void runsInARowAndInAColumnEachCountFromThePieceThatEndsTheOther() {
        start(1, 0, "2");
        board("001011 234012 401234 123401 340123 012340");
        // Row 0 becomes 0 0 0 1 1 1. These are two runs of three meeting at the swapped pair: 6
        // pieces × 10 = 60, and all six become kind -17.
        assertEquals(60, swap(0, 2, 0, 3));
        assertEquals(6, count(-17));
        settle(3000);
        // The same case as above, but along column 0.
        board("034012 034012 101234 023401 140123 112340");
        assertEquals(60, swap(2, 0, 3, 0));
    }

    @Test
    public void runsOfFourAndFiveScoreMoreAndGiveBonusPieces() {
        start(1, 0, "2");
        board("001041 230412 401234 123401 340123 012340");
        // Row 0 becomes 0 0 0 0 4 1. A run of four scores 60, more than 4 × 10.
        assertEquals(60, swap(0, 2, 1, 2));
        // The bonus piece shows up only once the refill has run.
        settle(300);
        assertEquals(1, count(ThreeMatchPuzzleOptions.fourMatchBonusKind));
        settle(3000);
        board("001004 230012 401234 123401 340123 012340");
        // Row 0 becomes 0 0 0 0 0 4. A run of five scores 150.
        assertEquals(150, swap(0, 2, 1, 2));
        settle(300);
        assertEquals(1, count(ThreeMatchPuzzleOptions.fiveMatchBonusKind));
    }

    @Test
    public void aRefillThatMakesARunChainsForDoubleScore() {
        start(1, 0, "2");
        board(ONE_MOVE);
        nextKinds.addAll(Arrays.asList(2, 2, 2));
        // The cleared top-row cells refill as 2 2 2. The chain scores double, 60, after the first
        // 30, for 90 in all.
        assertEquals(30, swap(0, 2, 0, 3));
        settle(300);
        assertEquals(90, game.points);
    }

    @Test
    public void aTappedSpecialBlastsAndSetsOffTheSpecialsItHits() {
        start(1, 0, "2");
        board("012340 234012 40r2c4 123401 340123 012340");
        int before = game.points;
        tap(2, 2);
        // Row 2 and, through the column blast in it, column 4: 11 pieces at 10 points.
        assertEquals(110, game.points - before);
    }

    @Test
    public void theHintButtonBlinksTheMoveAndCountsDown() {
        start(1, 0, "2");
        board(ONE_MOVE);
        activity.findViewById(R.id.hintButton).performClick();
        settle(300);
        // After one hint the counter reads 2.
        assertEquals("2", ((TextView)activity.findViewById(R.id.hintCount)).getText().toString());
        for (int r = 0; r < game.rows2; r++) {
            for (int c = 0; c < game.cols; c++) {
                // (0,3) is the 0 to move, and (0,0) and (0,1) are the pair it joins. No other cell
                // is hidden.
                boolean hinted = r == 0 && (c == 0 || c == 1 || c == 3);
                assertEquals(r + "," + c, hinted, game.grid[r][c].hidden);
            }
        }
    }

    @Test
    public void backWhileTheRoundEndsReturnsToTheStartScreenWithoutTheResult() throws Exception {
        adserver.AdServer.start();
        ActivityController<TopActivity> top = Robolectric.buildActivity(TopActivity.class).setup();
        // The start screen sits stopped under the game, as it would after a real start.
        top.pause().stop();
        start(1, 0, "2");
        // With time limit 0 the round lasts one minute, so 60000 ms ends it. Back comes 500 ms
        // later, inside the wait before the result.
        timeUp(60000);
        settle(500);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // The order is the one the platform follows: the game pauses, the start screen comes back,
        // then the game stops and is destroyed.
        controller.pause();
        top.restart().start().resume();
        controller.stop().destroy();
        // This is past the 4000 ms after which a result would have been started.
        settle(4000);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(top.get(), MyHelpers.activity);
    }

    @Test
    public void aRecreatedGameScreenShowsTheSavedBoardScoreAndTime() {
        start(0, 0, "0");
        board(ONE_MOVE);
        swap(0, 2, 0, 3);
        settle(3000);
        playedFor(30000);
        String board = kinds();
        int points = game.points;
        int shown = game.visibleObjects.size();
        // The device stops the screen, saves its state into a parcel and makes it anew from there.
        Bundle saved = new Bundle();
        controller.pause().saveInstanceState(saved).stop().destroy();
        // The round trip through a parcel fails on any saved value that cannot be written, as it
        // would on a device.
        Parcel parcel = Parcel.obtain();
        saved.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        saved = parcel.readBundle(getClass().getClassLoader());
        controller = Robolectric.buildActivity(PlaySolitaireActivity.class, activity.getIntent()).setup(saved);
        settle(300);
        found();
        assertEquals(board, kinds());
        assertEquals(points, game.points);
        assertEquals(shown, game.visibleObjects.size());
        // The time played must survive the restart: at least the 30 s from playedFor().
        assertTrue(game.elapsedTime >= 30000);
        // Pieces must be placed back on their cells, not left where an animation put them.
        PointF cell = game.cellPosition(5, 5);
        assertEquals(cell, game.grid[5][5].getPosition());
    }

    @Test
    @Config(qualifiers = "w320dp-h560dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theBoardShowsItsBackgroundAndTheTimeLeftOnTheBar() throws Exception {
        // This screen is tall enough for the play area to be as wide as the background image.
        start(1, 0, "2");
        // 15 s of the one minute is a quarter. The 700 ms wait lets a 500 ms tick redraw the bar.
        playedFor(15000);
        Thread.sleep(700);
        // The screen as Run pictures it: the board drawn where it stands in the window.
        View root = view.getRootView();
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Run.drawBoards(root, new Canvas(screen));
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // A quarter of the minute has gone: the bar's left three quarters show the time left.
        PointF bar = game.timeBar.getPosition();
        // The samples 200 and 280 px along the bar, one row below its top, must fall either side
        // of the three-quarter mark.
        int left = screen.getPixel(at[0] + (int)bar.x + 200, at[1] + (int)bar.y + 1);
        int right = screen.getPixel(at[0] + (int)bar.x + 280, at[1] + (int)bar.y + 1);
        // The hex colour is shown when the check fails.
        assertTrue(Integer.toHexString(left), Color.green(left) > 0x80 && Color.red(left) < 0x80);
        assertTrue(Integer.toHexString(right), Color.green(right) < 0x40);
    }
}
