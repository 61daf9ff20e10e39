/*
 * Base class for a timed puzzle game tied to a CardGameView. The constructor sizes pieces from the
 * screen, registers the game with the view and runs init. init clears the view's objects, unlocks
 * pieces and starts a java.util.Timer that calls updateTimer every 500 ms on a background thread.
 * updateTimer works out net seconds from startTime, elapsedTime and bonusTime, refreshes the score
 * and time displays, and calls onTimeExpired when time runs out. Subclasses supply layout,
 * filling, dealing and input handling, and endGame and endGameIfRunning stop the timer and post
 * the result banner half a second later.
 */
package jp.co.ixvomex.solitaire.games;

import android.app.KeyguardManager;
import android.graphics.PointF;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import jp.co.ixvomex.solitaire.cardgame.CardGameView;
import jp.co.ixvomex.solitaire.cardgame.ImageObject;
import jp.co.ixvomex.solitaire.cardgame.RestTime;
import jp.co.ixvomex.solitaire.cardgame.Score;
import jp.co.ixvomex.solitaire.cardgame.TPiece;
import jp.co.ixvomex.solitaire.cardgame.TPieceMini;
import jp.co.ixvomex.solitaire.cardgame.TextObject;
import jp.co.ixvomex.solitaire.cardgame.TimeBar;
import jp.co.ixvomex.solitaire.cardgame.UIBaseView;
import jp.co.ixvomex.solitaire.cardgame.UIObject;
import jp.co.ixvomex.solitaire.util.MyHelpers;

public abstract class CardGame implements UIBaseView.OnUIEventListener
{
	CardGameView		view;
	String				gameType;
	protected TextObject	timeText;

	/**
	 * stopTimer sets this and init clears it; while it is set, resumeTimer will not restart the
	 * timer.
	 */
	public boolean cancelled;

	/*! タイマー */
	Timer timer;
	/*! タイマー開始の時間 */
	long startTime;
	/*! 開始からの経過時間 */
	long elapsedTime;
	/*! ボーナス加算時間 */
	int bonusTime;
	/*! ポイント */
	int points;

	boolean stopped;
	/*! タイマー停止 */
	boolean paused;
	/*! タイマー停止 */
	boolean suspended;
	/**
	 * True while the game is paused or an end-of-game banner is waiting, so isBusy reports true.
	 */
	protected boolean transitioning;
	/**
	 * Time limit in seconds that updateTimer counts down from.
	 */
	protected int timeLimit;

	/**
	 * updateTimer touches the time display only when restTime is set, and it then also uses
	 * timeBar, so both must be assigned together.
	 */
	public RestTime restTime;
	public TimeBar timeBar;

	/**
	 * Holds TPiece objects; layoutBoard treats an empty list as a new game and a filled one as a
	 * restored board.
	 */
	public ArrayList pieces = new ArrayList();
	public ArrayList visibleObjects = new ArrayList();
	public ArrayList removedPieces = new ArrayList();

	// 選択されたピース
	int selectedIndex = -1;

	int countX = 10;
	int countY = 10;

	protected ArrayList timeHintMinutes = new ArrayList();
	protected ArrayList timeHintSeconds = new ArrayList();

	/**
	 * Shared by all games; the constructor sets it to 1024 while it is zero, and block sizes are
	 * capped by it.
	 */
	protected static int screenSize = 0;
	public Score score = new Score();

	public float timeBarY = 0;

	static public boolean debugMode = MyHelpers.isDebuggable();

	public static ArrayList singlePieceList(TPiece piece)
	{
		piece.unhighlight();

		ArrayList list = new ArrayList();
		list.add(piece);
		return list;
	}

	public static void doNothing()
	{

	}

	public static ArrayList nullList()
	{
		return null;
	}


	public CardGame(CardGameView view, String gameType)
	{
		this.view = view;

		this.gameType = gameType;

		// ブロックサイズの調整
		int screenSize[] = MyHelpers.getScreenSize();
		int w = screenSize[0];
		int h = screenSize[1];
		int blockBase = Math.min(w, h);
		// this.screenSize names the static field, not the local array declared above.
		if (this.screenSize == 0){
			this.screenSize = 1024;
		}
		// For example, a 1080 x 1920 screen gives 1080 * 0.18 * 0.9 = 174.96, which is stored as
		// 174.
		TPiece.pieceSize = (int)(blockBase * 0.18 * 0.9);
		if (debugMode){
			TPiece.pieceSize = (int)Math.min(CardGame.screenSize * 1.3f, TPiece.pieceSize);
		}

		view.setGame(this);

		// init runs inside this constructor, so a subclass's resetPieces override executes before
		// that subclass's field initializers have run.
		init();
	}

	/**
	 * Formats number and makes one image per character of the result, naming each file by passing
	 * the character to numberImageFormat; with "%02d", 7 gives "07" and two images.
	 */
	protected static ArrayList buildImageSequence(int number, String format, float width, String numberImageFormat)
	{
		String numberString = String.format(format, number);
		char numChars[] = numberString.toCharArray();

		ArrayList images = new ArrayList();
		for (char ch : numChars){
			String numberFileName = String.format(numberImageFormat, ch);
			ImageObject img = new ImageObject(numberFileName, width);
			images.add(img);
		}
		return images;
	}

	@Override
	public final void onEventBegin()
	{
	}

	@Override
	public final void onEventEnd()
	{
	}

	/**
	 * updateTimer subtracts bonusTime from elapsed seconds, so each added second extends the
	 * remaining time by one.
	 */
	protected final void addTime(int sec)
	{
		String msg = String.format("addTime sec=%d", sec);
		CardGame.this.bonusTime += sec;
	}

	/**
	 * Saves the score position and lets the subclass lay out cells, then copies stage into
	 * TPiece.spacing before filling.
	 */
	protected final void layoutBoard(int x, int y)
	{
		this.score.saveLastPosition();

		layoutCells(x, y);

		TPiece.spacing = this.stage;

		if (this.pieces.size() == 0){
			fillBoard();
			dealBoard();
		}else{
			// A restored board keeps its pieces and gets its panels anew.
			fillBoard();
			// Locks the same monitor as the synchronized updateTimer, so a timer tick cannot run
			// while objects reload.
			synchronized (this){

				reloadObjects();

				TextObject text = this.timeText;
			}
		}
	}

	public int		comboCount = 0;
	protected int	stage;

	protected void onTimeExpired(boolean isTimeUp)
	{
		endGame();
	}

	/**
	 * size 200 with screenSize 1024 gives blocks of 200 and mini blocks of 80.
	 */
	protected final void setBlockSizes(int size)
	{
		synchronized (this){
			TPiece.setBlockSize(Math.min(size, CardGame.screenSize));
			TPieceMini.setBlockSize2((int)Math.min(size * 0.4f, CardGame.screenSize * 0.4f));
		}
	}


	/**
	 * Rewrites only the first min(images.size(), characters) images; with two images, "%02d" and
	 * 125, the text "125" shows as "12".
	 */
	protected final void updateDigitImages(ArrayList images, int number, String numberFormat, String numberImageFormat)
	{
		String numberString = String.format(numberFormat, number);
		char numChars[] = numberString.toCharArray();

		for (int i = 0; images.size() > i; i ++){
			if (i < numChars.length){
				char ch = numChars[i];
				String numberFileName = String.format(numberImageFormat, ch);
				ImageObject img = (ImageObject)images.get(i);
				img.setImage(MyHelpers.appContext, numberFileName, img.width);
				view.invalidateArea(img.getBounds());
			}
		}
	}

	protected final void updateNumberImage(ImageObject img, int number, String imageFormat)
	{
		String fileName = String.format(imageFormat, number);
		img.setImage(MyHelpers.appContext, fileName, img.width);
		view.invalidateArea(img.getBounds());
	}

	protected final void addPoints(int value)
	{
		this.points += value;
	}

	public void onGamePause()
	{
		this.transitioning = true;
		pauseTimer();
	}

	public void onGameResume()
	{
		this.transitioning = false;
		resumeTimer();
	}

	public abstract void onViewSizeChanged(int x, int y);
	public abstract void onPointerMove(float x, float y);
	public abstract void useHint();
	public abstract TPiece findPieceAt(float x, float y);
	public abstract TPiece onPointerDown(float x, float y);
	public abstract ArrayList findPiecesInArea(float x, float y);

	/**
	 * Places the minute digits, a half-width colon and the second digits left to right over
	 * target, each digit one eighth of target's width; a 180-second limit gives 3 and 0.
	 */
	protected final void layoutTimeHint(ImageObject target)
	{
		String fmt = ThreeMatchPuzzleOptions.timeFormat;
		float width = target.width / 8;
		ArrayList minutes = buildImageSequence(timeLimit / 60, fmt, width, "number/number_target_hint_%s.png");
		float x = view.getContentLeft() + target.width * 0.2f;
		float y = target.getY() + target.height * 0.375f;
		layoutImages(minutes, x, y, this.timeHintMinutes);

		String colonImage = String.format("number/number_target_hint_%s.png", "colon");
		ImageObject img = new ImageObject(colonImage, width / 2);
		// Index 1 assumes timeFormat yields at least two minute digits; with a single character
		// this throws.
		ImageObject last = (ImageObject)timeHintMinutes.get(1);
		PointF lastPos = last.getPosition();
		img.setPosition(lastPos.x + last.width, lastPos.y);
		this.visibleObjects.add(img);

		ArrayList seconds = buildImageSequence(timeLimit % 60, fmt, width, "number/number_target_hint_%s.png");
		x = img.getX() + img.width;
		y = lastPos.y;
		layoutImages(seconds, x, y, this.timeHintSeconds);
	}

	protected final void hideHint()
	{
		if (this.timeText != null){
			this.timeText.hidden = false;
		}
		isReady();
	}

	/**
	 * Widths 20 and 20 placed from x 100 land at 100 and 120; each image is also recorded in
	 * visibleObjects and outList.
	 */
	protected final void layoutImages(ArrayList images, float x, float y, ArrayList outList)
	{
		float offset = 0;
		for (Object object : images){
			ImageObject img = (ImageObject)object;
			img.setPosition(x + offset, y);
			offset += img.width;
			visibleObjects.add(img);
			outList.add(img);
		}
	}


	/**
	 * Called every 500 ms by the timer thread and once by startTimer; synchronized so these calls
	 * never overlap.
	 */
	protected final synchronized void updateTimer()
	{
		// While the game is suspended or the keyguard restricts input, startTime moves to now and
		// nothing is shown, so the time since the previous startTime is not counted.
		if (suspended || ((KeyguardManager)MyHelpers.appContext.getSystemService("keyguard")).inKeyguardRestrictedInputMode()){
			startTime = System.currentTimeMillis();
			return;
		}

		long time = System.currentTimeMillis();
		long ms = time - startTime + elapsedTime;
		int sec = (int)ms / 1000;
		// If bonusTime is more than the elapsed seconds it is cut down to match them, so net
		// seconds never go below zero; with 10 seconds and a bonus of 15, the bonus becomes 10 and
		// net time is 0.
		int sign = sec - bonusTime;
		if (sign < 0){
			bonusTime += sign;
		}
		sec -= bonusTime;

		score.setScore(points);

		if (this.restTime != null){
			// With timeLimit 180 and 65 net seconds, remain is 115, shown as 1 minute and 55
			// seconds.
			int remain = (this.timeLimit - sec);
			this.restTime.setSeconds(remain);
			this.timeBar.updateTime(this.timeLimit, remain);
			this.view.invalidateArea(this.timeBar.getBounds());

			int temp = remain;
			int minutes = temp / 60;
			updateDigitImages(this.timeHintMinutes, minutes, ThreeMatchPuzzleOptions.timeFormat, "number/number_target_hint_%s.png");
			int seconds = temp % 60;
			updateDigitImages(this.timeHintSeconds, seconds, ThreeMatchPuzzleOptions.timeFormat, "number/number_target_hint_%s.png");
			CardGameView.requestRedraw();
			// Fires on every tick at or past zero until the timer stops; the default onTimeExpired
			// stops it through endGame.
			if (remain <= 0){
				onTimeExpired(true);
			}
		}
	}

	/**
	 * ゲームは初期化直後など初期準備が完了してプレイ可能な状態かどうかを返す
	 */
	protected boolean isReady() {
		// The base game is never ready, so canPlay stays false unless a subclass overrides this.
		return false;
	}

	public final boolean canPlay(){
		return isReady();
	}

	protected final void init()
	{
		this.view.releaseObjects();
		this.cancelled = false;

		resetPieces();

		startTimer();
	}

	public final boolean isTimerRunning(){
		return timer != null;
	}

	public void resumeTimer()
	{
		this.paused = false;
		if (!cancelled){
			startTimer();
		}
	}

	public void pauseTimer()
	{
		this.paused = true;
		// Adding the running interval to elapsedTime lets a later startTimer carry on from a new
		// startTime without losing time.
		if (timer != null){
			timer.cancel();
			timer = null;
			this.elapsedTime += System.currentTimeMillis() - this.startTime;
		}
	}

	protected Runnable getFinishAction()
	{
		return null;
	}

	/**
	 * Stops the timer, then 500 ms later, through MyHelpers.handler, shows the result banner with
	 * false and a callback that releases the view's objects.
	 */
	protected void endGame()
	{
		stopTimer();
		this.transitioning = true;

		MyHelpers.handler.postDelayed(new Runnable(){
			private final String tag = null;
			public void run(){
				view.showResultBanner(false, new Runnable(){
					@Override
					public void run()
					{
						view.releaseObjects();
					}
				});
				transitioning = false;
			}
		}, 500);
	}

	/**
	 * Acts only while a timer exists, and posts the same steps FinishGameTask performs.
	 */
	protected void endGameIfRunning()
	{
		if (timer != null){
			stopTimer();
			this.transitioning = true;
			MyHelpers.handler.postDelayed(new Runnable(){
				public void run(){
					Runnable finishAction = getFinishAction();
					score.saveLastPosition();
					view.showResultBanner(true, finishAction);
					transitioning = false;
					stopped = false;
				}
			}, 500);
		}
	}

	/**
	 * Unlike pauseTimer, this does not add the running interval to elapsedTime.
	 */
	protected final void stopTimer()
	{
		if (timer != null){
			cancelled = true;
			timer.cancel();
			timer = null;
			stopped = false;
			if (this.timeText != null){
				this.timeText.clearText();
			}
		}
	}

	/**
	 * Replaces any existing timer, resets startTime and schedules ticks at once and every 500 ms,
	 * plus one direct update on the calling thread.
	 */
	private void startTimer()
	{
		if (timer != null){
			timer.cancel();
		}
		timer = new Timer();

		startTime = System.currentTimeMillis();
		timer.schedule(new TimerTask(){
			public void run(){
				updateTimer();
			}
		}, 0, 500);
		updateTimer();
	}

	public final void release(){
		ArrayList visibleObjects = this.visibleObjects;
		if (visibleObjects != null){
			this.visibleObjects = null;
			for (Object object : visibleObjects){
				UIObject uiObject = (UIObject)object;
				uiObject.update();
			}
		}
		if (timer != null){
			timer.cancel();
		}
	}

	protected void resetPieces()
	{
		for (Object object : this.pieces){
			TPiece piece = (TPiece)object;
			piece.locked = false;
		}
	}

	public final boolean isRunning()
	{
		return this.timer != null && this.stopped == false ;
	}

	public final boolean isPaused()
	{
		return paused;
	}

	public final boolean isBusy()
	{
		return transitioning || stopped || suspended;
	}

	/**
	 * Empties the given list by drawing a random remaining index each round; three pieces take
	 * draws from 3, 2 and 1 choices.
	 */
	protected static ArrayList shuffled(Random rand, ArrayList pieces)
	{
		ArrayList shuffleList = new ArrayList();
		while(true){
			int remainCount = pieces.size();
			if (remainCount <= 0){
				break;
			}

			int seed = rand.nextInt(remainCount);
			TPiece piece = (TPiece)pieces.remove(seed);
			shuffleList.add(piece);
		}
		return shuffleList;
	}

	public void saveState(Bundle state) {}
	public void restoreState(Bundle state) {}
	protected abstract void fillBoard();
	protected abstract void layoutCells(int x, int y);
	protected abstract void reloadObjects();
	protected abstract void dealBoard();

	@Override
	public void onDoubleTap(TPiece piece) {}

	@Override
	public void onDragCancel(TPiece piece) {}

	@Override
	public boolean onDragStart(TPiece piece) {
		return false;
	}

	@Override
	public boolean onDrop(ArrayList pieces, TPiece destination) {
		return false;
	}

	@Override
	public void onLongPress(TPiece piece) {}

	@Override
	public boolean onSingleTap(TPiece t) {
		return false;
	}

	@Override
	public boolean onSingleTapBack() {
		return false;
	}

	@Override
	public void onMultiTouch(TPiece t)
	{
		view.cancelDrag();

	}

}
