package jp.co.ixvomex.solitaire.games;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shared static settings for the three-match game. They live for the whole process, so a value set
 * for one game stays until something resets it.
 */
public abstract class ThreeMatchPuzzleOptions
{

    public static int currentStage;
    public static int boardColumns = 8;
    public static int boardRows = 8;
    public static int pieceKindCount = 8;
    public static HashMap stagePieceKindCounts = new HashMap();
    public static int maxHints = 3;
    public static boolean unlimitedHints = false;
    /**
     * Thirteen counters; callers must keep indexes within 0 to 12.
     */
    public static int counts[] = new int[13];
    public static int hintFlashCount = 6;
    public static int hintFlashMillis = 170;
    public static int firstNormaTarget = 0;
    public static int theme = 0;
    public static int normaMarkCount = 0;
    public static int hintCount = 0;
    /**
     * Per-level tables of fourteen entries, indexed by level within startLevel to endLevel.
     */
    public static int levelTargets[] = new int[14];
    public static int levelRewards[] = new int[14];
    public static boolean timed = false;
    public static boolean clearBonusEnabled = false;
    /**
     * Zero until set; readers must not divide by it.
     */
    public static float clearBonusSeconds = 0.0F;
    public static int startLevel = 1;
    public static int endLevel = 1;
    public static ArrayList scoreBonuses = new ArrayList();
    /**
     * Zero-padded widths, for example score 1234 renders as 0001234.
     */
    public static String scoreFormat = "%07d";
    public static String clearedCountFormat = "%05d";
    public static String stageFormat = "%02d";
    public static String normaTargetFormat = "%02d";
    public static String normaCountFormat = "%02d";
    public static String timeFormat = "%02d";
    /**
     * Each limit applies only while its enabled flag is true; the value alone is ignored.
     */
    public static boolean timeLimitEnabled = false;
    public static int timeLimit = 0;
    public static boolean moveLimitEnabled = false;
    public static int moveLimit = 0;
    public static boolean scoreTargetEnabled = false;
    public static int scoreTarget = 0;
    public static boolean normaEnabled = false;
    public static int normaCount = 0;
    public static boolean chainBonusEnabled = false;
    public static int chainBonus = 0;
    /**
     * Weights of a random special's row-and-column, column and row blasts.
     */
    public static int randomBlastWeights[] = {
        3, 3, 4
    };
    public static boolean customPiecesEnabled = false;
    public static ArrayList customPieces = new ArrayList();
    /**
     * Read when a timed round ends: true delays the board reset by one second instead of finishing
     * at once.
     */
    public static boolean skipAnimation = false;
    public static HashMap pieceScores = new HashMap();
    public static boolean endlessMode = false;
    /**
     * Kinds given to bonus pieces, each on with its switch: a run of 4, a run of 5, one new piece in
     * ten, and a chain (chainBonusKind, on with chainBonusEnabled after chainBonus clears).
     */
    public static int fourMatchBonusKind;
    public static int fiveMatchBonusKind;
    public static int randomBonusKind;
    public static int chainBonusKind;
    public static boolean fourMatchBonusEnabled = false;
    public static boolean fiveMatchBonusEnabled = false;
    public static boolean randomBonusEnabled = false;
    /**
     * Score bonus on: scoreBonuses holds {points, kind} pairs, reached in order.
     */
    public static boolean scoreBonusEnabled = false;
    /**
     * Stage number to the {kind, count} specials placed when that stage is dealt.
     */
    public static HashMap stageSpecials = new HashMap();
    /**
     * Per stage, indexed by stage number up to lastStage: time limit in seconds,
     * seconds added at the stage start, hints added at the stage start.
     */
    public static int stageTimeLimits[] = new int[1];
    public static int stageTimeBonus[] = new int[1];
    public static int hintsPerStage[] = new int[1];
    public static int lastStage = 0;
    /**
     * From stage 2 on, the norma of each kind is the stage number plus this offset.
     */
    public static int normaOffset = 0;
    public static boolean dragOnly = false;
}
