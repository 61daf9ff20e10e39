package jp.co.ixvomex.solitaire.games;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.HashMap;

import jp.co.ixvomex.princesspuzzle.R;
import jp.co.ixvomex.solitaire.util.MyHelpers;

/**
 * The player's choices on the start screen, kept in the default shared preferences: the mode
 * (0 princess, 1 time attack, 2 relax), the time-attack limit (0 one minute, 1 three minutes), and
 * per game key ("0", "2", "3", "4") the grid (0..2 = 6x6..8x8) and the theme (0 jewelry, 1 pet).
 * applyCurrentMode turns them into the engine's ThreeMatchPuzzleOptions.
 */
public class ThreeMatchModeSettings {
	/**
	 * Game keys in index order. getGameKey and getGameIndex map between index and key, and load
	 * and save keep one grid and one theme entry per key.
	 */
	private static final String[] gameKeys = { "0", "2", "3", "4" };
	private static ThreeMatchModeSettings instance;

	private int mode;
	private int timeLimit;
	/**
	 * Filled by load. A key missing from either map reads as 0 through the getters.
	 */
	private HashMap<String, Integer> gridSizes = new HashMap<String, Integer>();
	private HashMap<String, Integer> themes = new HashMap<String, Integer>();

	/**
	 * Created and loaded from preferences on first access. Later calls return the same object
	 * without reloading.
	 */
	public static synchronized ThreeMatchModeSettings getInstance() {
		if (instance == null) {
			instance = new ThreeMatchModeSettings();
			instance.load();
		}
		return instance;
	}

	/**
	 * A missing preference entry defaults to 0, the first choice of each setting.
	 */
	public void load() {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(MyHelpers.getContext());
		mode = pref.getInt("tm_mode", 0);
		timeLimit = pref.getInt("tm_time", 0);
		for (String key : gameKeys) {
			gridSizes.put(key, pref.getInt("tm_grid_" + key, 0));
			themes.put(key, pref.getInt("tm_theme_" + key, 0));
		}
	}

	/**
	 * commit blocks until the values are stored. Every key is written, including the ones that
	 * were never changed.
	 */
	public void save() {
		SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(MyHelpers.getContext()).edit();
		edit.putInt("tm_mode", mode);
		edit.putInt("tm_time", timeLimit);
		for (String key : gameKeys) {
			edit.putInt("tm_grid_" + key, getGridSize(key));
			edit.putInt("tm_theme_" + key, getTheme(key));
		}
		edit.commit();
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public int getTimeLimit() {
		return timeLimit;
	}

	public void setTimeLimit(int timeLimit) {
		this.timeLimit = timeLimit;
	}

	public int getGridSize(String key) {
		Integer grid = gridSizes.get(key);
		// An unknown key gives grid 0 rather than null.
		return grid == null ? 0 : grid;
	}

	public void setGridSize(int grid, String key) {
		gridSizes.put(key, grid);
	}

	public int getTheme(String key) {
		Integer theme = themes.get(key);
		return theme == null ? 0 : theme;
	}

	public void setTheme(int theme, String key) {
		themes.put(key, theme);
	}

	/**
	 * Mode 0 maps to key "0" and mode 2 to "4". Any other mode maps to "2" or "3" by timeLimit, so
	 * each time limit keeps its own grid and theme.
	 */
	private String getCurrentKey() {
		if (mode == 0) {
			return "0";
		}
		if (mode == 2) {
			return "4";
		}
		return timeLimit == 0 ? "2" : "3";
	}

	public int getGameCount() {
		return gameKeys.length;
	}

	public String getGameKey(int index) {
		return gameKeys[index];
	}

	public int getGameIndex(String key) {
		for (int i = 0; i < gameKeys.length; i++) {
			if (gameKeys[i].equals(key)) {
				return i;
			}
		}
		// An unknown key falls back to index 0, the first game.
		return 0;
	}

	public int getGridIndex(String key) {
		// The stored grid value is already the index, 0..2.
		return getGridSize(key);
	}

	/**
	 * One high-score table per game key and grid, e.g. key "2" with grid 1 gives 21.
	 */
	public static int getScoreId(String key, int grid) {
		// The key must parse as an integer, or parseInt throws. The grid must stay below 10 to
		// keep ids from colliding, e.g. key "2" with grid 10 would give 30, the same as key "3"
		// with grid 0.
		return Integer.parseInt(key) * 10 + grid;
	}

	public int getModeId() {
		String key = getCurrentKey();
		// For example, mode 1 with time limit 1 and grid 2 gives key "3" and id 32.
		return getScoreId(key, getGridSize(key));
	}

	/**
	 * The music played in a game of the current theme.
	 */
	public int getThemeMusicId() {
		// Theme 0 plays the jewelry track, and any other theme plays the pet track.
		return getTheme(getCurrentKey()) == 0 ? R.raw.bgm_play_jewelry : R.raw.bgm_pet;
	}

	/**
	 * A single {kind, count} entry in the list form that stageSpecials and customPieces use.
	 */
	private static ArrayList<int[]> specials(int kind, int count) {
		ArrayList<int[]> list = new ArrayList<int[]>();
		list.add(new int[] { kind, count });
		return list;
	}

	/**
	 * Writes the options of the current mode. The engine removes entries from stageSpecials and
	 * scoreBonuses while it plays, so both are made anew for every game.
	 */
	public void applyCurrentMode() {
		String key = getCurrentKey();
		boolean princess = mode == 0;
		// Grid index 0..2 gives a square board of 6 to 8 cells per side.
		ThreeMatchPuzzleOptions.boardColumns = ThreeMatchPuzzleOptions.boardRows = 6 + getGridSize(key);
		ThreeMatchPuzzleOptions.theme = getTheme(key);
		// Princess mode starts with 5 kinds. The other modes use 6 from the start.
		ThreeMatchPuzzleOptions.pieceKindCount = princess ? 5 : 6;
		// Stages of the princess mode: one norma mark per kind, the sixth kind joins at stage 6.
		ThreeMatchPuzzleOptions.normaMarkCount = 6;
		ThreeMatchPuzzleOptions.stagePieceKindCounts = new HashMap();
		ThreeMatchPuzzleOptions.stagePieceKindCounts.put(6, 6);
		ThreeMatchPuzzleOptions.firstNormaTarget = 3;
		ThreeMatchPuzzleOptions.normaOffset = 2;
		ThreeMatchPuzzleOptions.lastStage = 10;
		// These arrays have 11 entries for stages 0..10, so lastStage must stay at 10 or below.
		ThreeMatchPuzzleOptions.stageTimeLimits = new int[11];
		ThreeMatchPuzzleOptions.stageTimeBonus = new int[11];
		ThreeMatchPuzzleOptions.hintsPerStage = new int[11];
		for (int stage = 0; stage <= 10; stage++) {
			ThreeMatchPuzzleOptions.stageTimeLimits[stage] = 120;
			ThreeMatchPuzzleOptions.stageTimeBonus[stage] = 10;
			ThreeMatchPuzzleOptions.hintsPerStage[stage] = 1;
		}
		// Relax mode (2) is untimed and has unlimited hints. The other two modes are timed.
		ThreeMatchPuzzleOptions.timed = mode != 2;
		ThreeMatchPuzzleOptions.clearBonusEnabled = princess;
		ThreeMatchPuzzleOptions.clearBonusSeconds = 0.5f;
		ThreeMatchPuzzleOptions.maxHints = 3;
		ThreeMatchPuzzleOptions.unlimitedHints = mode == 2;
		ThreeMatchPuzzleOptions.dragOnly = false;
		// Bonus pieces: a run of 4, a run of 5, the third clear of a chain, a score reached.
		ThreeMatchPuzzleOptions.fourMatchBonusEnabled = true;
		ThreeMatchPuzzleOptions.fourMatchBonusKind = -19;
		ThreeMatchPuzzleOptions.fiveMatchBonusEnabled = true;
		ThreeMatchPuzzleOptions.fiveMatchBonusKind = -15;
		ThreeMatchPuzzleOptions.chainBonusEnabled = true;
		ThreeMatchPuzzleOptions.chainBonus = 2;
		ThreeMatchPuzzleOptions.chainBonusKind = -14;
		ThreeMatchPuzzleOptions.randomBonusEnabled = false;
		ThreeMatchPuzzleOptions.randomBonusKind = -16;
		ThreeMatchPuzzleOptions.scoreBonusEnabled = true;
		ThreeMatchPuzzleOptions.scoreBonuses = new ArrayList();
		// Thresholds must stay in ascending order, because clearGroups only tests the head of the
		// list.
		ThreeMatchPuzzleOptions.scoreBonuses.add(new int[] { 3000, -11 });
		ThreeMatchPuzzleOptions.scoreBonuses.add(new int[] { 10000, -18 });
		ThreeMatchPuzzleOptions.customPiecesEnabled = true;
		ThreeMatchPuzzleOptions.customPieces = specials(-12, 1);
		ThreeMatchPuzzleOptions.stageSpecials = new HashMap();
		// Princess mode gets specials at stages 3 and 5. Time attack gets one at stage 0, the
		// stage level of games that are not staged.
		if (princess) {
			ThreeMatchPuzzleOptions.stageSpecials.put(3, specials(-13, 1));
			ThreeMatchPuzzleOptions.stageSpecials.put(5, specials(-14, 1));
		} else if (mode == 1) {
			ThreeMatchPuzzleOptions.stageSpecials.put(0, specials(-16, 1));
		}
	}
}
