/*
 * Runs the board logic of a swap-to-match puzzle on a grid of TPiece objects. It deals and drops
 * pieces, turns taps and drags into selections and swaps, finds runs and special-piece blasts, and
 * scores and removes them. It then refills the board in cascades. A player swap goes through
 * selectPiece and isPairMatch, then removeMatches once the swap animation ends; clearGroups hides
 * the cleared pieces and, 300 ms later, returns them to matchedPieces and calls refillBoard, whose
 * animation callback loops back into refill or removal until the board settles. The grid array,
 * the pieces list and matchedPieces share the pieces, and the transitioning and suspended flags
 * hold input while any of these steps runs. In stage mode the per-kind norma counts drive stage
 * advance through isReady and startStage.
 */
package jp.co.ixvomex.solitaire.games;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Display;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import jp.co.ixvomex.princesspuzzle.R;
import jp.co.ixvomex.solitaire.cardgame.CardGameView;
import jp.co.ixvomex.solitaire.cardgame.ImageObject;
import jp.co.ixvomex.solitaire.cardgame.RestTime;
import jp.co.ixvomex.solitaire.cardgame.TPiece;
import jp.co.ixvomex.solitaire.cardgame.TPieceMini;
import jp.co.ixvomex.solitaire.cardgame.TimeBar;
import jp.co.ixvomex.solitaire.cardgame.UIObject;
import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.util.MyHelpers;

/**
 * Kinds from 0 to pieceKindCount - 1 are ordinary pieces, and every check in this class treats a
 * kind at or below -11 as a special. Kind -17 marks a piece being cleared, and a special armed by
 * a swap is moved 30 lower, so -15 becomes -45. Several of the methods that change the grid are
 * synchronized on this instance.
 */
class ThreeMatchPuzzle extends ThreeMatchBase {
	/**
	 * Index 0 or 1 is chosen by ThreeMatchPuzzleOptions.theme, so each table must keep one
	 * entry per theme.
	 */
	private static final int[] frameImageIds = {
        R.drawable.play_panel_norma_jewelry, R.drawable.play_panel_norma_pet
	};

	/**
	 * Score panel frame per theme, placed at the bottom by fillBoard.
	 */
	private static final int[] scoreFrameIds = {
		R.drawable.play_panel_score_jewelry,
		R.drawable.play_panel_score_pet
	};

	/**
	 * Cleared-count frame per theme, shown by fillBoard outside stage play when the mode setting
	 * is not 0.
	 */
	private static final int[] clearedFrameIds = {
		R.drawable.play_panel_cleared_jewelry,
		R.drawable.play_panel_cleared_pet
	};
	
    /**
     * Left edge of the level frame, written by fillBoard; being static, it is shared by every
     * instance.
     */
    protected static int levelLabelX = 0;
    /**
     * Number of clears in the current cascade. Normal scores are multiplied by chainCount + 1, and
     * only a refill that settles with no new group resets it to 0.
     */
    int chainCount;
	/**
	 * True once every counted kind has reached normaTarget; updateNormaDisplay sets it, and
	 * isReady and getFinishAction read it.
	 */
	boolean normaCleared;
    /**
     * Pending bonus flags set by clearGroups and consumed by refillBoard, one flag per new piece,
     * checked in the order five, four, chain, score.
     */
    private boolean fourMatchBonus;
    private boolean fiveMatchBonus;
    private boolean chainBonus;
    private boolean scoreBonus;
    /**
     * Kind to spawn for the pending score bonus, copied from the scoreBonusList entry that was
     * reached.
     */
    private int scoreBonusPieceType;
    /**
     * Shared timer that animates every timed piece; null while stopped.
     */
    private Timer timedPieceTimer;
    /**
     * Cleared when dragOnly is set. Only while it is true does a pair completed during a touch set
     * hasMatches, which makes the next onSingleTap be swallowed instead of selecting a piece.
     */
    boolean singleTapEnabled = false;
    /**
     * Pieces picked by the player, in order. A swap is tried each time the list reaches an even
     * size, using its first two entries.
     */
    ArrayList selectedPieces = new ArrayList();
    /**
     * Pieces moving in a swap animation; they stay hidden until the animation callback shows them
     * again and clears this list.
     */
    ArrayList swappedPieces = new ArrayList();
    /**
     * Seeded from the clock, so board layouts differ between runs.
     */
    Random random = new Random(System.currentTimeMillis()); 
    /**
     * Current stage, counting from 1 in stage mode. 0 means no stages, and the scoring formulas
     * then use 1.
     */
    int stageLevel = 0;
    /**
     * Top offset of the status panels, 50 density-independent pixels scaled to the screen.
     */
    private int topMargin = 0;
    /**
     * Small piece icons in the norma panel, one per normaMarkCount slot.
     */
    public ArrayList normaMarks = new ArrayList();
    /**
     * Digit images for the stage number, for the per-kind norma counts (two per counted kind) and
     * for the norma target; the digit update helpers rewrite them in place.
     */
    ArrayList stageLevelObjects = new ArrayList();
    ArrayList normaTargetObjects = new ArrayList();
    ArrayList normaHintObjects = new ArrayList();
    /**
     * Digit images of the score, rewritten by clearGroups after each clear.
     */
    private ArrayList scoreObjects = new ArrayList();
    /**
     * Total pieces cleared when no norma target is set, shown through levelDisplayObjects.
     */
    private int clearedCount = 0;  
    private ArrayList levelDisplayObjects = new ArrayList();
    /**
     * Pieces of kind -15 whose frame the shared timer advances; refillBoard takes a piece out of
     * this list when it reuses it.
     */
    ArrayList timedPieces = new ArrayList();
    private float uiScale = 0.0f;
    /**
     * Set once scheduleStageEnd has queued the end of the round, so later calls do nothing.
     */
    boolean stageAdvancing = false;
    /**
     * True from the moment checkNoMoves starts a reshuffle until dropPieces consumes it. Meanwhile
     * it stops a second reshuffle from starting and lets dealBoard place the custom pieces.
     */
    boolean noMoveReshuffle = false;

    /**
     * Per-stage tables keyed by stage level: a list whose first entry startStage reads as a grid
     * size, and the number of piece kinds.
     */
    HashMap stageGridSizes;
    HashMap stagePieceCounts;

    /**
     * Maps each special kind to an activation mode. A value of 1 makes the special fire on a
     * single tap, and 2 arms it on a swap by moving its kind 30 lower; a missing value or any
     * other value does neither.
     */
    private HashMap specialPieceEnabled;
    private int fourMatchPieceType;  
    private int fiveMatchPieceType;
    private int chainPieceType;
    private int randomBonusPieceType;
    /**
     * Stage level mapped to a list of {kind, count} pairs that are placed on the board at deal
     * time. A stage's entry is removed once it has been applied, so it applies only once.
     */
    private HashMap pendingStageSpecials;
    /**
     * {score threshold, kind} pairs checked from the front; a clear consumes at most one of them.
     */
    private ArrayList scoreBonusList;
    /**
     * Hints left; unlimitedHints makes useHint ignore it.
     */
    int hintCount;
    boolean unlimitedHints;
    /**
     * Count that each kind must reach to clear the stage. It stays 0 outside stage mode, where
     * clears add to clearedCount instead.
     */
    int normaTarget;
    /**
     * Cleared count per ordinary kind, indexed by kind.
     */
    int[] normaCounts;
      
    /**
     * Reads the board size, the piece-kind count, the bonus kinds and the hint settings from
     * ThreeMatchPuzzleOptions. Game type "0" is stage mode, starting at stage 1 with a norma.
     * Types "2" and "3" get fixed limits of 60 and 180. Any other type keeps the base class limit
     * and has no norma.
     */
    public ThreeMatchPuzzle(CardGameView view, String gameType) {
        super(view, gameType);

        this.uiScale = MyHelpers.getDensity();
        // At density 2.0 this gives 100 pixels.
        this.topMargin = (int)(50f * this.uiScale);                
        this.cols = ThreeMatchPuzzleOptions.boardColumns; 
        this.rows2 = ThreeMatchPuzzleOptions.boardRows; 
        this.pieceKindCount = ThreeMatchPuzzleOptions.pieceKindCount; 
        // The grid is indexed [row][column] and starts empty; dealBoard fills it.
        grid = new TPiece[rows2][cols];

        GameOptions.getInstance().setPresetBackImage(ThreeMatchPuzzleOptions.theme); 

        this.stageGridSizes = new HashMap();
        this.stagePieceCounts = ThreeMatchPuzzleOptions.stagePieceKindCounts; 
        this.specialPieceEnabled = new HashMap();
        // All eight listed special kinds get mode 1, so each fires on a single tap; -17 has no
        // entry.
        this.specialPieceEnabled.put(-11, 1);
        this.specialPieceEnabled.put(-12, 1);
        this.specialPieceEnabled.put(-13, 1);
        this.specialPieceEnabled.put(-14, 1);
        this.specialPieceEnabled.put(-15, 1);
        this.specialPieceEnabled.put(-16, 1);
        this.specialPieceEnabled.put(-18, 1); 
        this.specialPieceEnabled.put(-19, 1);                   

        this.fourMatchPieceType = ThreeMatchPuzzleOptions.fourMatchBonusKind;
        this.fiveMatchPieceType = ThreeMatchPuzzleOptions.fiveMatchBonusKind; 
        this.chainPieceType = ThreeMatchPuzzleOptions.chainBonusKind; 
        this.randomBonusPieceType = ThreeMatchPuzzleOptions.randomBonusKind; 
        this.pendingStageSpecials = ThreeMatchPuzzleOptions.stageSpecials;
        this.scoreBonusList = ThreeMatchPuzzleOptions.scoreBonuses; 
        this.hintCount = ThreeMatchPuzzleOptions.maxHints;
        this.unlimitedHints = ThreeMatchPuzzleOptions.unlimitedHints;
        
        if ("0".equals(this.gameType)) {
            this.stageLevel = 1;
            this.normaTarget = ThreeMatchPuzzleOptions.firstNormaTarget;
            this.normaCounts = new int[pieceKindCount];            
            // The stage time limits are indexed by stage level, which starts at 1 here.
            this.timeLimit = ThreeMatchPuzzleOptions.stageTimeLimits[this.stageLevel];
        } else if ("2".equals(this.gameType)) {
            this.timeLimit = 60;
        } else if ("3".equals(this.gameType)) {
            this.timeLimit = 180;
        }

        singleTapEnabled = !ThreeMatchPuzzleOptions.dragOnly;
    }
	

    /**
     * Builds the norma panel. A frame 70% of the content width is aligned to the right edge, with
     * one mini icon per normaMarkCount slot, and count digits from normaCountFormat sit under each
     * icon of an ordinary kind. Slots beyond pieceKindCount show a -18 icon and get no digits, so
     * normaTargetObjects holds digits only for counted kinds, which updateNormaDisplay reads in
     * pairs. normaMarkCount must be at least 1, because the spacing uses the first icon.
     */
    final void createNormaPanel() {
    	int kind = ThreeMatchPuzzleOptions.theme;
        int scale = view.getContentWidth();
        ImageObject frame = new ImageObject(frameImageIds[kind], (float)scale * 0.70f); 
        float x = scale + view.getContentLeft() - frame.width; 
        frame.setPosition(x, this.topMargin);
        visibleObjects.add(frame);
        int numNorma = ThreeMatchPuzzleOptions.normaMarkCount;
        for (int i = 0; i < numNorma; ++i) {
            TPieceMini mini;
            if (pieceKindCount <= i) {
                mini = new TPieceMini(-18, kind);
            } else {
                mini = new TPieceMini(i, kind); 
            }
            normaMarks.add(mini);
            visibleObjects.add(mini);
        }
        float y = this.topMargin + frame.height / 6.0f; 
        // Spreads the icons evenly inside a 15-pixel inset on each side. With a 504-pixel frame,
        // 60-pixel icons and 5 marks, the gap is (504 - 30 - 300) / 6 = 29.
        float spacing = (frame.width - 30.0f - ((TPieceMini)normaMarks.get(0)).width * numNorma) / (numNorma + 1); 
        // Each icon is placed one gap past the right edge of the previous one; the first starts
        // one gap past the inset.
        float prevRight = x + 15.0f;
        Iterator markIterator = normaMarks.iterator();
        float labelSize = 0.0f;

        while (markIterator.hasNext()) {
            TPieceMini mini = (TPieceMini)markIterator.next();
            float centerX = prevRight + spacing;
            mini.setPosition(centerX, y);
            if (labelSize == 0.0f) {
                labelSize = mini.width * 0.6f; 
            }

            view.invalidateArea(mini.getBounds()); 
            if (mini.kind != -18) {
                // The digits start at 0, each a third of the icon wide, and sit under the icon
                // shifted right by a sixth of its width.
                ArrayList targetDigits = buildImageSequence(0, ThreeMatchPuzzleOptions.normaCountFormat, mini.width / 3.0f, "number/number_target_active_%s.png"); 
                layoutImages(targetDigits,
                        centerX + mini.width / 6.0f,
                        y + mini.height,
                        normaTargetObjects);
            }
            
            prevRight = centerX + mini.width;
        }
    }
    
    /**
     * Updates the hint counter on the UI thread through the shared handler and asks the view to
     * redraw.
     */
    final void postRefresh() {
        MyHelpers.handler.post(new HintCounterUpdater(this));
        CardGameView.requestRedraw();
    }

    /**
     * Re-rolls kinds until findMatchGroups finds no group, so a freshly dealt board starts without
     * ready-made runs. Each pass changes only the first group, from its third piece on; for a run
     * of three that is just the last piece. The loop ends only when a scan returns null.
     */
    private void shuffleUntilValid() {
        while (true) {
            ArrayList matchGroups = findMatchGroups();
            if (matchGroups == null) {
                return;
            }

            // only the first group is re-rolled per pass
            Iterator matchGroup = matchGroups.iterator();
            if (matchGroup.hasNext()) {
                ArrayList adjusted = (ArrayList) matchGroup.next();

                // Starting at index 2 leaves the first two pieces as they are. A re-roll can still
                // form a new run elsewhere, which the next pass handles.
                for (int i = 2; i < adjusted.size(); ++i) {
                    ((TPiece)adjusted.get(i)).setKind(random.nextInt(pieceKindCount));
                }
            }
        }
    }
    
    /**
     * Places the current stage's pending specials on random ordinary pieces of the pieces list,
     * then forgets that stage's entry. For each {kind, count} pair it picks count distinct indices
     * whose piece has a kind above -11, so an earlier pair's specials are not overwritten. The
     * loop needs at least count such pieces to end.
     */
    private void applyStageSpecials() {
        ArrayList specials = (ArrayList)pendingStageSpecials.get(stageLevel);
        
        if (specials != null) {
            for (int i = 0; i < specials.size(); ++i) {
                int[] stageSpecial = (int[])specials.get(i); 
                int kind = stageSpecial[0]; 
                int count = stageSpecial[1]; 
                ArrayList placedIndices = new ArrayList();
                
                do {
                    int index = random.nextInt(pieces.size());
                    
                    if (!placedIndices.contains(index) && ((TPiece)pieces.get(index)).kind > -11) {
                        placedIndices.add(Integer.valueOf(index));
                    }
                } while(placedIndices.size() != count);
                
                for (int j = 0; j < placedIndices.size(); ++j) {
                    TPiece piece = (TPiece)pieces.get((Integer)placedIndices.get(j));
                    piece.setKind(kind);
                    // A -15 piece also joins the timed animation.
                    if (kind == -15) {
                        markTimed(piece);
                    }
                }
            }
            
            pendingStageSpecials.remove(Integer.valueOf(stageLevel));
        }
    }

    /**
     * Lifts every piece one screen height plus one block above its cell, then lets animateBoardIn
     * slide them down; suspended stays set until that animation ends. After a no-move reshuffle
     * the flag is consumed here and the animation starts at once. Otherwise it is posted to the
     * handler, so it starts after the current work on that thread. Every cell must hold a piece,
     * as dealBoard ensures.
     */
    private void dropPieces() {
        suspended = true;
        int dropDistance = view.getHeight() + TPiece.getScaledBlockSize();
        TPiece[][] rows = grid;
        int rowCount = rows.length; 
        
        for (int r = 0; r < rowCount; ++r) {
            TPiece[] rowPieces = rows[r];
            TPiece[] columnPieces = rowPieces;
            int columnCount = rowPieces.length; 
            
            for (int c = 0; c < columnCount; ++c) {
                TPiece piece = columnPieces[c];
                PointF position = cellPosition(piece.row, piece.col); 
                piece.setPosition(position.x, position.y - dropDistance);
            }
        }
        
        if (noMoveReshuffle) {
            noMoveReshuffle = false;
            this.animateBoardIn();
        } else {
            MyHelpers.handler.post(new Runnable() {
                public void run() {
                    animateBoardIn();
                }
            });
        }
    }
    
    /**
     * Animates every grid piece to its cell, passing the lists in bottom-row-first order. The
     * callback clears suspended and transitioning, which lets input through again.
     */
    final void animateBoardIn() {
        ArrayList targets = new ArrayList();
        ArrayList offsets = new ArrayList(); 
        view.getHeight(); 
        int blockSize = TPiece.getScaledBlockSize(); 
        
        for (int r = rows2 - 1; r >= 0; --r) {
            TPiece[] row = grid[r]; 
            TPiece[] rowClone = row; 
            
            for (int c = 0; c < row.length; ++c) {
                TPiece piece = rowClone[c];
                targets.add(piece); 
                offsets.add(cellPosition(piece.row, piece.col)); 
            }
        }
        
        int displayWidth = view.getWidth(); 
        
        view.setAnimationCallback(new Runnable() {
            
            public void run() {
                suspended = false;
                transitioning = false;
            }
        });
        
        AppBean.playSe("se_start");
        view.animateMoves(targets, offsets, 0.3f, 0.010f); 
    }
    
    /**
     * Clears all current groups with kind 0, which takes the ordinary scoring path in clearGroups;
     * nothing happens when the board holds no group.
     */
    final synchronized void removeMatches() {
        ArrayList groups = findMatchGroups();
        
        if (groups != null && groups.size() != 0) {
            this.clearGroups(groups, 0);
        }
    }
    
    /**
     * Rewrites the two digit images of each kind's count and recomputes normaCleared. A kind that
     * has reached normaTarget uses the disabled digit images and is capped at 99 for display. With
     * target 10, a count of 12 shows a disabled 1 and 2, while a count of 7 shows an active 0 and
     * 7 and keeps normaCleared false.
     */
    final void updateNormaDisplay() {
        boolean allComplete = true;
        int index = 0; 

        int[] counts = this.normaCounts;
        int countLength = counts.length; 

        for (int kindIndex = 0; kindIndex < countLength; ++kindIndex) {
            int count = counts[kindIndex]; 
            // normaTargetObjects holds two images per counted kind, tens first, so kind k uses
            // entries 2k and 2k + 1.
            ImageObject hundreds = (ImageObject)normaTargetObjects.get(index);
            ImageObject tens = (ImageObject)normaTargetObjects.get(index + 1);
            
            if (count >= normaTarget) {
                if (count > 99) {
                    count = 99;
                }
                
                int tensDigit = count / 10;
                updateNumberImage(hundreds, tensDigit, "number/number_target_disable_%s.png"); 
                int onesDigit = count % 10;
                updateNumberImage(tens, onesDigit, "number/number_target_disable_%s.png"); 
            } else {
                int tensDigit = count / 10;
                updateNumberImage(hundreds, tensDigit, "number/number_target_active_%s.png"); 
                int onesDigit = count % 10;
                updateNumberImage(tens, onesDigit, "number/number_target_active_%s.png"); 
                allComplete = false;
            }
            
            index += 2;
        }
        
        this.normaCleared = allComplete;
    }          
	
	/**
	 * True when findMatchGroups finds at least one group; the no-move and hint searches call it on
	 * a temporarily swapped grid.
	 */
	final synchronized boolean hasMatch() {
	    ArrayList groups = this.findMatchGroups();
	    return groups != null && !groups.isEmpty();
	}
	
	/**
	 * Clears the selection, shuffles the piece list five times, and lays the pieces out again
	 * through dealBoard.
	 */
	final synchronized void resetBoard() {
	    // The selection is cleared first so that no piece keeps its highlight after it moves to
	    // another cell.
	    for (Iterator pieceIter = selectedPieces.iterator(); pieceIter.hasNext();) {
	    	TPiece selected = (TPiece)pieceIter.next();
	       selected.setSelected(false);
	    }
	
	    selectedPieces.clear();
	    ArrayList reshuffled = shuffled(random, pieces); 
	    reshuffled = shuffled(random, reshuffled); 
	    reshuffled = shuffled(random, reshuffled); 
	    reshuffled = shuffled(random, reshuffled); 
	    this.pieces = shuffled(random, reshuffled); 
	    this.dealBoard();
	}
	
	/**
	 * Looks, from the bottom row up, for any adjacent swap that makes a group, or for any special
	 * piece, which counts as a move. If it finds neither, it starts a reshuffle: it blocks input,
	 * adds the time since startTime to elapsedTime, animates the board out, shows the finish
	 * banner and rebuilds the board through resetBoard. Otherwise it only clears transitioning.
	 */
	final void checkNoMoves() {
	    int firstRow = rows2 - 1;
	    int firstMatchRow = -1;
	    int firstMatchCol = -1;
	    
	    search:
	    for(int row = firstRow; row >= 0; --row) {
	       for(int col = 0; col < cols; ++col) {
	          // Each test swaps the two cells in the grid only; the pieces' own row and col fields
	          // stay unchanged.
	          if (row > 0 && wouldMatchAfterSwap(row, col, row - 1, col)) {
	             firstMatchRow = row;
	             firstMatchCol = col;
	             break search;
	          }

	          if (row < this.rows2 - 1 && wouldMatchAfterSwap(row, col, row + 1, col)) {
	             firstMatchRow = row;
	             firstMatchCol = col;
	             break search;
	          }

	          if (col > 0 && wouldMatchAfterSwap(row, col, row, col - 1)) {
	             firstMatchRow = row;
	             firstMatchCol = col;
	             break search;
	          }

	          if (col < this.cols - 1 && wouldMatchAfterSwap(row, col, row, col + 1)) {
	             firstMatchRow = row;
	             firstMatchCol = col;
	             break search;
	          }

	          TPiece back = grid[row][col];
	          if (back != null && back.kind <= -11) {
	             firstMatchRow = row;
	             firstMatchCol = col;
	             break search;
	          }
	       }
	    }
	
	    // Both indices stay -1 only when the search found nothing; noMoveReshuffle blocks a second
	    // reshuffle while one is running.
	    if (firstMatchRow <= -1 && firstMatchCol <= -1 && !this.noMoveReshuffle) {
	       this.noMoveReshuffle = true;
	       this.transitioning = true;
	       AppBean.playSe("se_nomove");
	       this.elapsedTime += System.currentTimeMillis() - this.startTime;
	       suspended = true;
	       this.animateBoardOut();
	       this.playAction(3, new Runnable() {
	          public void run() {
	             // The banner callback releases the view's objects before the board is rebuilt.
	             view.releaseObjects();
	             ThreeMatchPuzzle.this.resetBoard();
	          }
	       });
	    } else {
	       this.transitioning = false;
	    }
	}  

    // Kinds -41..-49 are special pieces that were activated by a swap (kind - 30).
    private ArrayList findMatchGroups() {
        // Scans each row and then each column for runs of three or more pieces of one ordinary
        // kind. Each armed special met in a row is turned into its blast list. A run is emitted
        // once it reaches 8 pieces and a new run starts after it, so a run of 10 yields a group of
        // 8 and a leftover of 2 that is dropped. The same piece may appear in several groups;
        // clearGroups merges them.
        ArrayList matchingPieces;
        ArrayList allMatches = new ArrayList();
        matchingPieces = new ArrayList();
        
        for (int r = 0; r < grid.length; r++) {
           TPiece[] rowPieces = grid[r];
           matchingPieces.clear();
           int currentKind = -1;
           
           for (int c = 0; c < rowPieces.length; ++c) {
              TPiece piece = rowPieces[c];
              
              // An empty cell ends the open run, emitting it if it has three or more pieces.
              if (piece == null) {
                 currentKind = -1;
                 if (matchingPieces.size() >= 3) {
                	 allMatches.add(matchingPieces);
                	 matchingPieces = new ArrayList();
                 } else {
                	 matchingPieces.clear();
                 }
              } else if (piece.kind == -45) {
                  allMatches.add(collectSameType(piece));
                  matchingPieces = new ArrayList();
                  currentKind = -1;
              } else if (piece.kind == -44) {
                  allMatches.add(filterValid(collect3x3(piece)));
                  matchingPieces = new ArrayList();
                  currentKind = -1;
              } else if (piece.kind == -41) {
                  allMatches.add(filterValid(collectRowColumn(piece)));
                  matchingPieces = new ArrayList();
                  currentKind = -1;
              } else if (piece.kind == -42) {
            	  allMatches.add(filterValid(collectRow(piece)));
                  matchingPieces = new ArrayList();
                  currentKind = -1;
              } else if (piece.kind == -43) {
            	  allMatches.add(filterValid(collectColumn(piece)));
                  matchingPieces = new ArrayList();
                  currentKind = -1;
              } else if (piece.kind == -46) {
            	  allMatches.add(collectSingle(piece));
                  matchingPieces = new ArrayList();
                  currentKind = -1;
              } else if (piece.kind == -48) {
            	  allMatches.add(filterValid(collectCross(piece)));
                  matchingPieces = new ArrayList();
                  currentKind = -1;
              } else if (piece.kind == -49) {
            	  allMatches.add(filterValid(collectRandom(piece)));
                  matchingPieces = new ArrayList();
                  currentKind = -1;
              } else if (currentKind < 0 && currentKind > -11) {
                  currentKind = piece.kind;
                  matchingPieces.add(piece);
              } else if (piece.kind == currentKind) {
                  // Equal special kinds never chain: the run restarts with just this piece.
                  if (piece.kind <= -11) {
                	  matchingPieces.clear();
                	  matchingPieces.add(piece);
                  } else {
                	  matchingPieces.add(piece);
                      // Caps a group at 8 pieces.
                      if (matchingPieces.size() >= 8) {
                    	  allMatches.add(matchingPieces);
                          currentKind = -1;
                          matchingPieces = new ArrayList();
                      }
                  }
              }  else if (matchingPieces.size() >= 3) {
            	  allMatches.add(matchingPieces);
                  // The piece that ends a run starts the next one.
                  matchingPieces = new ArrayList();
                  matchingPieces.add(piece);
                  currentKind = piece.kind;
              } else {
                   currentKind = piece.kind;
                   matchingPieces.clear();
                   matchingPieces.add(piece);
              }
            }
            
            // A run that reaches the end of the row is closed here.
            if (matchingPieces.size() >= 3) {
            	allMatches.add(matchingPieces);
                matchingPieces = new ArrayList();
             }
          }
        
        // The column pass repeats the run logic without the armed-special branches, so the row
        // pass emits each armed special once and the column pass treats it only as a kind that
        // breaks a run.
        for (int c = 0; c < cols; ++c) {
            matchingPieces.clear();
            int currentKind = -1;
              
             for (int r = 0; r < rows2; ++r) {
                TPiece piece = grid[r][c];
                if (piece == null) {
                  currentKind = -1;
                  if (matchingPieces.size() >= 3) {
                	  allMatches.add(matchingPieces);
                	  matchingPieces = new ArrayList();
                  } else {
                	  matchingPieces.clear();
                  }
                } else {
                  
                  if (currentKind < 0 && currentKind > -11) {
                     currentKind = piece.kind;
                     matchingPieces.add(piece);
                  } else if (piece.kind == currentKind && piece.kind > -11) {
                	  // As in the row scan, special pieces never chain into column runs.
                	  matchingPieces.add(piece);
                     if (matchingPieces.size() >= 8) {
                    	 allMatches.add(matchingPieces);
                    	 currentKind = -1;
                         matchingPieces = new ArrayList();
                     }
                  } else {
                     if (matchingPieces.size() >= 3) {
                    	 allMatches.add(matchingPieces);
                    	 currentKind = piece.kind;
                    	 matchingPieces = new ArrayList();
                    	 matchingPieces.add(piece);
                     } else {
                        currentKind = piece.kind;
                        matchingPieces.clear();
                        matchingPieces.add(piece);
                     }
                  }
                }
             }
              
             if (matchingPieces.size() >= 3) {
            	 allMatches.add(matchingPieces);
                matchingPieces = new ArrayList();
             }
           }
          
          // Walks backwards so that removing a group does not shift the ones still to be checked.
          // A group is dropped as soon as one hidden piece is found in it.
          if (allMatches.size() > 0) {
              for(int i = allMatches.size() - 1; i >= 0; --i) {
                 ArrayList match = (ArrayList)allMatches.get(i);
                 for (int j = match.size() - 1; j >= 0; --j) {
                    if (!((TPiece)match.get(j)).visible) {
                       allMatches.remove(i);
                       break;
                    }
                 }
                 
              }
             // The list can be empty when every group was dropped, so callers test for both null
             // and an empty list.
             return allMatches;
          } else {
             return null;
          }
    }
	
    /**
     * Starts one shared 150 ms timer that advances the animation frame of every timed piece.
     * It does nothing if the timer is already running or if no timed piece exists.
     */
    private void startTimedPieces() {
       if (this.timedPieces.size() != 0) {
          if (this.timedPieceTimer != null) {
             return;
          }

          this.timedPieceTimer = new Timer();
          this.timedPieceTimer.schedule(new TimedPieceAnimator(this), 0L, 150L);
       }
    }

    /**
     * Returns the visible pieces of a list without duplicates, in first-seen order. Hidden pieces,
     * such as ones already being cleared, are left out.
     */
    private static ArrayList filterValid(ArrayList list) {
       ArrayList valid = new ArrayList();
       Iterator iterator = list.iterator();

       while(iterator.hasNext()) {
          TPiece piece = (TPiece)iterator.next();
          if (piece.visible) {
             if (valid.size() == 0) {
                valid.add(piece);
             }

             if (!valid.contains(piece)) {
                valid.add(piece);
             }
          }
       }

       return valid;
    }

    /**
     * Scores, counts and removes a set of groups in one step. kind is the special that caused the
     * clear, or any value above -11 for ordinary groups, and it picks the sound and the scoring
     * formula. All groups are merged into the first without duplicates, and its pieces are marked
     * -17 and hidden at once. 300 ms later they leave the grid and pieces, go to matchedPieces for
     * reuse, and refillBoard runs. A null or empty list does nothing.
     */
    private synchronized void clearGroups(ArrayList groups, int kind) {
       if (groups != null) {
          if (groups.size() != 0) {
             int total;
             if (kind == -14) {
                AppBean.playSe("se_erace_magical");
             } else if (kind == -15) {
                AppBean.playSe("se_erace_special");
             } else if (kind == -11) {
                AppBean.playSe("se_erace_princess");
             } else if (kind == -12) {
                AppBean.playSe("se_erace_princess");
             } else if (kind == -13) {
                AppBean.playSe("se_erace_princess");
             } else if (kind == -16) {
                AppBean.playSe("se_erace_time");
             } else if (kind == -18) {
                AppBean.playSe("se_erace_time");
             } else if (kind == -19) {
                AppBean.playSe("se_erace_princess");
             } else if (chainCount > 0) {
                AppBean.playSe("se_erace_chain");
             } else {
                AppBean.playSe("se_erace");
             }

             if (kind <= -11) {
                total = 0;
                
                for(Iterator currentPoints = groups.iterator(); currentPoints.hasNext(); ) {
                   ArrayList group = (ArrayList)currentPoints.next();
                   int size = group.size();
                   // Special clears score stage times size times endLevel times 10 per group, with
                   // stage 0 counted as 1, and the chain multiplier is not applied. Stage 2,
                   // endLevel 5 and 12 pieces give 2 * 12 * 50 = 1200.
                   total = (this.stageLevel > 0 ? this.stageLevel : 1) * (size * (ThreeMatchPuzzleOptions.endLevel * 10)) + total;
                }

                this.addPoints(total);
                this.updateDigitImages(this.scoreObjects, points, ThreeMatchPuzzleOptions.scoreFormat, "number/number_score_%s.png"); 
             } else {
                total = 0;
                
                for(Iterator currentPoints = groups.iterator(); currentPoints.hasNext(); ) {
                   ArrayList group = (ArrayList)currentPoints.next();
                   int size = group.size();
                   // Ordinary groups score stage times startLevel times 30 times ((size - 3)
                   // squared + 1), so a group of 3 gives one unit and a group of 5 gives five.
                   // With stage 2 and startLevel 1, a group of 4 scores 2 * 30 * 2 = 120.
                   total = (this.stageLevel > 0 ? this.stageLevel : 1) * (ThreeMatchPuzzleOptions.startLevel * 30 * ((size - 3) * (size - 3) + 1)) + total;
                   // Only the flag is set here; refillBoard gives the bonus kind to the next new
                   // piece.
                   if (ThreeMatchPuzzleOptions.fourMatchBonusEnabled && size == 4) {
                        this.fourMatchBonus = true;
                    } else if (ThreeMatchPuzzleOptions.fiveMatchBonusEnabled && size == 5) {
                        this.fiveMatchBonus = true;
                    }
                }

                // The total is multiplied by the cascade depth, so the 120 above becomes 240 on
                // the second clear of a cascade.
                this.addPoints((chainCount + 1) * total);
                this.updateDigitImages(this.scoreObjects, points, ThreeMatchPuzzleOptions.scoreFormat, "number/number_score_%s.png");
             }

             if (ThreeMatchPuzzleOptions.scoreBonusEnabled) {
                if (this.scoreBonusList.size() > 0) {
                   // Only the first remaining threshold is checked, so a score that passes two
                   // thresholds at once claims them on two successive clears.
                   int[] bonusInfo = (int[])this.scoreBonusList.get(0);
                   if (points >= bonusInfo[0]) {
                      this.scoreBonus = true;
                      this.scoreBonusPieceType = bonusInfo[1];
                      this.scoreBonusList.remove(0);
                   }
                }
             }

             // This compares before the increment, so the bonus triggers on clear number chainBonus
             // + 1 of a chain.
             if (ThreeMatchPuzzleOptions.chainBonusEnabled && chainCount == ThreeMatchPuzzleOptions.chainBonus) {
                this.chainBonus = true;
             }

             this.chainCount++;
             
             // Merging by identity into the first group means a piece shared by a crossing row run
             // and column run counts once for time and norma below, although each group was scored
             // above. The first group's list is changed in place.
             ArrayList mainGroup = (ArrayList)groups.get(0);

             for(int i = 1; i < groups.size(); ++i) {
                ArrayList gg = (ArrayList)groups.get(i);
                Iterator iterator = gg.iterator();

                while(iterator.hasNext()) {
                   TPiece piece = (TPiece)iterator.next();
                   boolean contains = false;
                   Iterator containsIterator = mainGroup.iterator();

                   while(containsIterator.hasNext()) {
                	   TPiece p1 = (TPiece)containsIterator.next();
                      if (p1 == piece) {
                         contains = true;
                         break;
                      }
                   }

                   if (!contains) {
                	   mainGroup.add(piece);
                   }
                }
             }

             float elapsed = (float)mainGroup.size();
             // Bonus seconds for the pieces cleared.
             final float elapsedsec = ThreeMatchPuzzleOptions.clearBonusSeconds * elapsed;
             // The bonus is truncated to whole seconds when added, so 0.5 seconds per piece over 7
             // pieces adds 3.
             if (ThreeMatchPuzzleOptions.timed && ThreeMatchPuzzleOptions.clearBonusEnabled) {
                this.addTime((int)elapsedsec);
             }
             if (this.normaTarget != 0) {
                Iterator iterator = mainGroup.iterator();

                while(iterator.hasNext()) {
                    TPiece piece = (TPiece)iterator.next();
                    // Only ordinary kinds inside the counted range add to the norma; specials are
                    // skipped.
                    if (piece.kind >= 0 && piece.kind < this.normaCounts.length) {
                       this.normaCounts[piece.kind]++;
                    }
                }

                this.updateNormaDisplay();
             } else {
                this.clearedCount += mainGroup.size();
                this.updateDigitImages(this.levelDisplayObjects, this.clearedCount, ThreeMatchPuzzleOptions.clearedCountFormat, "number/number_lv_%s.png");
             }

             Iterator iterator = mainGroup.iterator();

             while(iterator.hasNext()) {
                TPiece piece = (TPiece)iterator.next();
                // Kind -17 plus hiding keeps these pieces out of findMatchGroups, filterValid and
                // special expansion until they are removed.
                piece.setKind(-17);
                piece.visible = false;
                this.deselectPiece(piece);
             }

             CardGameView.requestRedraw();
             // Input is blocked only when no touch is in progress; refillBoard clears the flag
             // once the board settles.
             if (!this.view.touching) {
                this.transitioning = true;
             }

             final ArrayList removedMismatches = mainGroup;
             // The 300 ms delay lets the hidden state show before the pieces leave the grid and
             // the refill starts.
             MyHelpers.handler.postDelayed(new Runnable() {
               public void run() {
                  Iterator removedIterator = removedMismatches.iterator();
                  while (removedIterator.hasNext()) {
                     TPiece removed = (TPiece)removedIterator.next();
                     grid[removed.row][removed.col] = null;
                     pieces.remove(removed);
                     // matchedPieces is the pool from which refillBoard and dealBoard draw new
                     // pieces.
                     matchedPieces.add(removed);
                  }
                  ThreeMatchPuzzle.this.refillBoard();
               }
            }, 300L);
          }
       }
    }
    /**
     * Extends a blast list with the blasts of every other special inside it, so specials caught in
     * a blast fire too. The origin is set to -17 first, and -17 matches none of the branches
     * below, so no later scan in this chain treats it as a special again. The nested lists from
     * collectors that call this method have already been expanded by their own call; they are
     * appended after the scan.
     */
    private void addSpecialPieces(ArrayList list, TPiece piece) {
        piece.setKind(-17);
        ArrayList foundSpecial = new ArrayList();

        for (int i = 0; i < list.size(); ++i) {
           TPiece p1 = (TPiece)list.get(i);
           if (!p1.equals(piece)) {
              // Ordinary pieces need no expansion.
              if (p1.kind > -11) {
                 continue;
              }

              ArrayList newList = new ArrayList();
              if (p1.kind == -15) {
                 newList = collectSameType(p1);
              } else if (p1.kind == -14) {
                 newList = collect3x3(p1);
              } else if (p1.kind == -11) {
                 newList = collectRowColumn(p1);
              } else if (p1.kind == -12) {
                 newList = collectRow(p1);
              } else if (p1.kind == -13) {
                 newList = collectColumn(p1);
              } else if (p1.kind == -16) {
                 newList = collectSingle(p1);
              } else if (p1.kind == -18) {
                 newList = collectCross(p1);
              } else if (p1.kind == -19) {
                 newList = collectRandom(p1);
              }

              if (newList != null) {
                 foundSpecial.addAll(newList);
              }
           }
        }

        list.addAll(foundSpecial);
    }

    /**
     * Tests a swap by exchanging two grid cells, asking hasMatch and putting the cells back. The
     * pieces' row and col fields are not touched.
     */
    private boolean wouldMatchAfterSwap(int row, int col, int row2, int col2) {
        TPiece p1 = grid[row][col];
        TPiece p2 = grid[row2][col2];
        grid[row][col] = p2;
        grid[row2][col2] = p1;
        boolean hasMatch = this.hasMatch();
        grid[row][col] = p1;
        grid[row2][col2] = p2;
        return hasMatch;
    }

    /**
     * Checks whether a swap that is already applied to the grid puts either swapped piece into a
     * group. selectPiece hides both pieces, and findMatchGroups drops groups with hidden pieces,
     * so they are shown only for this scan and hidden again afterwards.
     */
    private synchronized boolean isPairMatch(TPiece p1, TPiece p2) {
        p1.visible = true;
        p2.visible = true;
        boolean result = false;
        ArrayList matches = findMatchGroups();
        p1.visible = false;
        p2.visible = false;

        if (matches != null) {
           Iterator iterator = matches.iterator();

           groupLoop:
           while(iterator.hasNext()) {
              ArrayList match = (ArrayList)iterator.next();
              Iterator i = match.iterator();

              // The inner loops visit every piece of a group and set result when one of them is p1
              // or p2; the group loop then moves on to the next group.
              while(true) {
                 while(true) {
                    if (!i.hasNext()) {
                       continue groupLoop;
                    }

                    TPiece mp = (TPiece)i.next();
                    if (mp != p1 && mp != p2) {
                       break;
                    }

                    result = true;
                 }
              }
           }
        }

        return result;
    }

    /**
     * Works like wouldMatchAfterSwap but returns the groups found on the swapped grid, or null;
     * the grid is restored on both paths.
     */
    private ArrayList findGroupsAfterSwap(int row, int col, int row2, int col2) {
        TPiece p1 = grid[row][col];
        TPiece p2 = grid[row2][col2];
        grid[row][col] = p2;
        grid[row2][col2] = p1;
        ArrayList matches = null;
        if (this.hasMatch()) {
           matches = this.findMatchGroups();
           grid[row][col] = p1;
           grid[row2][col2] = p2;
        } else {
           grid[row][col] = p1;
           grid[row2][col2] = p2;
        }

        return matches;
    }

    /**
     * Turns random ordinary pieces into the given specials, one {kind, count} entry at a time,
     * with the same distinct-index rule as applyStageSpecials. i advances only after an entry has
     * placed count pieces, and count must not exceed the number of pieces whose kind is above -11.
     */
    private void assignRandomPieces(ArrayList assignments) {
        if (assignments.size() != 0) {
           int i = 0;

           while(i < assignments.size()) {
              int[] assigned = (int[])assignments.get(i);
              final int kind = assigned[0];
              int count = assigned[1];
              ArrayList chosen = new ArrayList();

              do {
                 Integer chosenIndex = this.random.nextInt(pieces.size());
                 TPiece piece = (TPiece)pieces.get(chosenIndex);
                 if (piece != null) {
                    if (!chosen.contains(chosenIndex) && piece.kind > -11) {
                       chosen.add(chosenIndex);
                    }

                    if (chosen.size() >= count) {
                       for(int ci = 0; ci < chosen.size(); ++ci) {
                          TPiece getPiece = (TPiece)pieces.get((Integer)chosen.get(ci));
                          getPiece.setKind(kind);
                          if (kind == -15) {
                        	  this.markTimed(getPiece);
                          }
                       }

                       ++i;
                       break;
                    }
                 }
              } while(true);
           }
        }
    }

    /**
     * Handles every tap and drag selection. A visible piece that is not yet selected is added to
     * selectedPieces, and a special picked first in tap mode blasts at once. When the list reaches
     * two, both entries are taken out. An adjacent pair is swapped and kept only if it makes a
     * group; for a pair that is not adjacent, the second piece is handled as a new tap. A
     * selection that leads to none of these plays the touch sound.
     */
    private synchronized void selectPiece(TPiece piece) {
    	
        boolean hit = false;
        if (piece.visible) {
           boolean isDuplicate = false;       
           Iterator iteratorSave = selectedPieces.iterator();

           while(iteratorSave.hasNext()) {
              TPiece p = (TPiece)iteratorSave.next();
              if (p == piece) {
                 isDuplicate = true;
                 break;
              }
           }             

           if (isDuplicate) {
             hit = false;
           } else {
             hit = true;
             piece.setSelected(true);
             this.selectedPieces.add(piece);
           }
        } else {
           String.format("dont touchable %d %d", piece.row, piece.col);
           hit = false;
        } 

        if (hit) {
           // Only a lone selection fires a special, so a special picked second in a pair is
           // swapped instead.
           if (this.selectedPieces.size() == 1 && piece.kind <= -11) {
              Integer setEnabled = (Integer)this.specialPieceEnabled.get(piece.kind);
              if (setEnabled != null && setEnabled == 1) {
                 ArrayList keshiList = new ArrayList();
                 if (piece.kind == -15) {
                    keshiList.add(collectSameType(piece));
                    this.clearGroups(keshiList, -15);
                 } else if (piece.kind == -14) {
                    keshiList.add(filterValid(collect3x3(piece)));
                    this.clearGroups(keshiList, -14);
                 } else if (piece.kind == -11) {
                    keshiList.add(filterValid(collectRowColumn(piece)));
                    this.clearGroups(keshiList, -11);
                 } else if (piece.kind == -12) {
                    keshiList.add(filterValid(collectRow(piece)));
                    this.clearGroups(keshiList, -12);
                 } else if (piece.kind == -13) {
                    keshiList.add(filterValid(collectColumn(piece)));
                    this.clearGroups(keshiList, -13);
                 } else if (piece.kind == -16) {
                    keshiList.add(collectSingle(piece));
                    this.clearGroups(keshiList, -16);
                 } else if (piece.kind == -18) {
                    keshiList.add(filterValid(collectCross(piece)));
                    this.clearGroups(keshiList, -18);
                 } else if (piece.kind == -19) {
                    keshiList.add(filterValid(collectRandom(piece)));
                    this.clearGroups(keshiList, -19);
                    return;
                 }

                 return;
              }
           }

           int selected = this.selectedPieces.size();
           if (selected > 0 && selected % 2 == 0) {
              // transitioning is set only for an adjacent pair below; a pair that is not adjacent
              // goes on as a fresh tap, which transitioning would refuse.
              if (this.view.touching && this.singleTapEnabled) {
                 this.hasMatches = true;
              }

              final TPiece p1 = (TPiece)this.selectedPieces.get(0);
              final TPiece p2 = (TPiece)this.selectedPieces.get(1);
              ((TPiece)this.selectedPieces.get(0)).setSelected(false);
              ((TPiece)this.selectedPieces.get(1)).setSelected(false);
              this.selectedPieces.remove(0);
              this.selectedPieces.remove(0);

              // Adjacent means the same row with columns one apart, or the same column with rows
              // one apart.
              if (p1.row == p2.row && Math.abs(p1.col - p2.col) == 1
                    || p1.col == p2.col && Math.abs(p1.row - p2.row) == 1) {
                 // Both pieces are hidden for the animation; the callbacks show them again through
                 // swappedPieces.
                 p1.visible = false;
                 p2.visible = false;
                 this.swappedPieces.add(p1);
                 this.swappedPieces.add(p2);
                 // The grid is swapped before the test while the pieces' row and col keep their
                 // old values. The fields are only updated once the swap is kept.
                 grid[p1.row][p1.col] = p2;
                 grid[p2.row][p2.col] = p1;
                 if (!this.view.touching) {
                    this.transitioning = true;
                 }

                 if (!this.isPairMatch(p1, p2)) {
                    // No group forms, so the grid is restored, and animateSwap gets each piece
                    // with the other's cell as its target.
                    grid[p1.row][p1.col] = p1;
                    grid[p2.row][p2.col] = p2;
                    ArrayList _objects = new ArrayList();
                    ArrayList _targets = new ArrayList();
                    _objects.add(p1);
                    _objects.add(p2);
                    _targets.add(this.cellPosition(p2.row, p2.col));
                    _targets.add(this.cellPosition(p1.row, p1.col));
                    this.view.setAnimationCallback(new Runnable() {
                       public void run() {
                          Iterator swappedIterator = swappedPieces.iterator();
                          while (swappedIterator.hasNext()) {
                             ((TPiece)swappedIterator.next()).visible = true;
                          }
                          swappedPieces.clear();
                          ThreeMatchPuzzle.this.transitioning = false;
                       }
                    });
                    AppBean.playSe("se_cancel");
                    this.view.animateSwap(_objects, _targets);
                 } else {
                    // The swap is kept, so the row and col fields now follow the grid.
                    int row = p1.row;
                    int col = p1.col;
                    p1.row = p2.row;
                    p1.col = p2.col;
                    p2.row = row;
                    p2.col = col;
                    ArrayList _objectsx = new ArrayList();
                    ArrayList _targetsx = new ArrayList();
                    _objectsx.add(p1);
                    _objectsx.add(p2);
                    _targetsx.add(this.cellPosition(p1.row, p1.col));
                    _targetsx.add(this.cellPosition(p2.row, p2.col));
                    this.view.setAnimationCallback(new Runnable() {
                       public void run() {
                          Iterator swappedIterator = swappedPieces.iterator();
                          while (swappedIterator.hasNext()) {
                             ((TPiece)swappedIterator.next()).visible = true;
                          }
                          swappedPieces.clear();
                          // removeMatches runs only after the swap animation, once the pieces are
                          // visible again, so their groups are not filtered out.
                          ThreeMatchPuzzle.this.removeMatches();
                       }
                    });
                    this.view.animateMoves(_objectsx, _targetsx, 0.3f, 0.0f);
                    // Two ordinary pieces need nothing more. Otherwise the special one is armed,
                    // which is p1 when both are special. Arming moves its kind 30 lower, and only
                    // happens if its mode is 2; findMatchGroups then treats the new kind as a
                    // blast.
                    if (p1.kind > -11 && p2.kind > -11) {
                       return;
                    }

                    TPiece p3;
                    
	                    if (p1.kind > -11) {
	                       p3 = p2;
	                    } else {
	                       p3 = p1;
	                    }
	
	                    Integer setEnabled = (Integer)this.specialPieceEnabled.get(p3.kind);
	                    if (setEnabled == null || setEnabled != 2) {
	                       return;
	                    } 
	
	                    p3.setKind(p3.kind - 30);
                    
                 }

                 return;
              }

              // The pair was not adjacent, and both pieces are already deselected, so the second
              // is handled as a new tap and can become the first of a new pair.
              this.onSingleTap(p2);
              return;
           }

           CardGameView.requestRedraw();
           AppBean.playSe("se_touch");
        } 
    }

    /**
     * Flags a piece as timed, sets its frameCount to pieceKindCount - 1, adds it to timedPieces
     * and makes sure the shared timer runs.
     */
    private void markTimed(TPiece piece) {
        piece.flagged = true;
        piece.frameCount = pieceKindCount - 1;
        this.timedPieces.add(piece);
        startTimedPieces();
    }
    /**
     * Ends the round after a 3 s delay: records the high score and opens the result screen. Calls
     * made while a delay is already pending are ignored.
     */
    private void scheduleStageEnd(final int result) {
        if (!this.stageAdvancing) {
           this.stageAdvancing = true;
           this.view.releaseObjects();
           MyHelpers.handler.postDelayed(new GameOverTask(this, result), 3000L);
        }

    }

    /**
     * Removes a piece from the selection. If it is in a swap instead, this stops its animation and
     * snaps it to the cell held in its row and col. Only the first list the piece is found in is
     * handled.
     */
    private void deselectPiece(TPiece piece) {
	    Iterator iter = this.selectedPieces.iterator();
	
	    while(iter.hasNext()) {
	        TPiece selected = (TPiece)iter.next();
	        if (selected == piece) {
	            piece.setSelected(false);
	            this.selectedPieces.remove(piece);
	            return;
	        }
	    }
	
	    iter = this.swappedPieces.iterator();
	
	    while(iter.hasNext()) {
	        TPiece swapped = (TPiece)iter.next();
	        if (swapped == piece) {
	            this.view.cancelAnimation(piece);
	            piece.setPosition(this.cellPosition(piece.row, piece.col));
	            return;
	        }
	    }
    }

    /**
     * Moves each visible piece to its cell position and requests one redraw if any piece had to
     * move.
     */
    private void snapPiecesToGrid() {
        int changed = 0;
        Iterator iterator = this.pieces.iterator();

        while (iterator.hasNext()) {
           TPiece piece = (TPiece)iterator.next();
           if (piece.visible) {
              PointF position = this.cellPosition(piece.row, piece.col);
              int moved;
              if (position.x == piece.getX() && position.y == piece.getY()) {
                 moved = 0;
              } else {
                 piece.setPosition(position);
                 moved = 1;
              }
              // The bitwise or keeps changed at 1 once any piece has moved.
              changed = moved | changed;
           }
        }

        if (changed != 0) {
           CardGameView.requestRedraw();
        }
    }

    /**
     * Blast for -11 and -41: the whole row of the origin plus the rest of its column, with the
     * origin listed once, then the nested specials.
     */
    private ArrayList collectRowColumn(TPiece origin) {
        ArrayList collected = new ArrayList();

        for(int i = 0; i < this.cols; ++i) {
           if (grid[origin.row][i] != null) {
              collected.add(grid[origin.row][i]);
           }
        }

        for(int i = 0; i < this.rows2; ++i) {
           if (i != origin.row) {
              TPiece piece = grid[i][origin.col];
              if (piece != null) {
                 collected.add(piece);
              }
           }
        }

        this.addSpecialPieces(collected, origin);
        return collected;
    }

    /**
     * Sizes a square block so that cols blocks plus 0.3 of one fit the width and rows2 blocks plus
     * 0.3 fit the height, taking the smaller. A 480 by 700 area with 8 columns and 9 rows gives 57
     * and 75, so the block is 57.
     */
    final void applyCardSize(int screenW, int screenH) {
       int w = (int)((float)screenW / ((float)this.cols + 0.3f));
       int h = (int)((float)screenH / ((float)this.rows2 + 0.3f));              
       if ((float)w * 1.0f > (float)h) {
          w = (int)((float)h / 1.0f);
       }

       String.format("card w=%d,numR=%d", w, this.cols);
       this.setBlockSizes(w);
    }
    /**
     * Blast for -12 and -42: every piece in the origin's row, then the nested specials.
     */
    private ArrayList collectRow(TPiece origin) {
        ArrayList collected = new ArrayList();

        for(int i = 0; i < this.cols; ++i) {
           if (grid[origin.row][i] != null) {
              collected.add(grid[origin.row][i]);
           }
        }

        this.addSpecialPieces(collected, origin);
        return collected;
    }

    /**
     * Finds the nearest piece above a cell in the same column. A visible piece is removed from its
     * cell and returned for refillBoard to move down. A hidden piece, still being cleared or
     * animated, is returned but left in place, and refillBoard then skips the cell until a later
     * pass. null means the column above is empty, so a new piece must be spawned.
     */
    private TPiece takeUpperPiece(int row, int col) {
       for(int r = row - 1; r >= 0; --r) {
          if (grid[r][col] != null) {
             TPiece piece;
             if (!grid[r][col].visible) {
                piece = grid[r][col];
             } else {
                String.format("getUpperPieceAndRemove row %d col %d", r, col);
                piece = grid[r][col];
                grid[r][col] = null;
             }

             return piece;
          }
       }

       return null;
    }

    /**
     * Blast for -13 and -43: every piece in the origin's column, then the nested specials.
     */
    private ArrayList collectColumn(TPiece origin) {
        ArrayList collected = new ArrayList();

        for(int r = 0; r < this.rows2; ++r) {
           if (grid[r][origin.col] != null) {
              collected.add(grid[r][origin.col]);
           }
        }

        this.addSpecialPieces(collected, origin);
        return collected;
    }

    /**
     * Union of the bounds of all norma count digits, or null if there are none. The first object's
     * bounds are the starting rectangle, and each further object grows it through expandBounds.
     */
    private Rect getNormaTargetBounds() {
        Rect bounds = null;
        Iterator iterator = this.normaTargetObjects.iterator();

        while (iterator.hasNext()) {
           ImageObject object = (ImageObject)iterator.next();
           if (bounds == null) {
              bounds = object.getBounds();
              continue;
           }
           object.expandBounds(bounds);
        }

        return bounds;
    }

    /**
     * Blast for -15 and -45. It picks a random ordinary kind that at least one visible piece on
     * the board has, and returns every visible piece of that kind plus the special itself. After
     * pieces.size() + 1 failed draws it falls back to kind 0.
     */
    private ArrayList collectSameType(TPiece piece) {
        int randomKind = 0;
        int i = 0;

        searchKind:
        while(true) {
           if (i > this.pieces.size()) {
              randomKind = 0;
              break;
           }

           randomKind = this.random.nextInt(this.pieceKindCount);
           TPiece[][] rows = grid;
           int rowCount = rows.length;
           int r = 0;

           while(true) {
              if (r >= rowCount) {
                 ++i;
                 // No visible piece of this kind was found, so the draw counts as failed and
                 // another kind is drawn.
                 continue searchKind;
              }

              TPiece[] rowPieces = rows[r];
              TPiece[] columnPieces = rowPieces;
              int columnCount = rowPieces.length;

              for(int c = 0; c < columnCount; ++c) {
                 TPiece p = columnPieces[c];
                 if (p != null && p.kind == randomKind && p.visible) {
                    break searchKind;
                 }
              }

              ++r;
           }
        }

        ArrayList collected = new ArrayList();

        for(int r = 0; r < this.rows2; ++r) {
           for(int c = 0; c < this.cols; ++c) {
              TPiece p = grid[r][c];
              if (p != null && p.kind == randomKind && p.visible) {
                 collected.add(p);
              }
           }
        }

        collected.add(piece);
        return collected;
    }

    /**
     * Blast for -14 and -44: a block of up to 3 by 3 cells around the origin, shrunk at the board
     * edges. An origin in column 0 covers columns 0 and 1, one in the last column covers the last
     * two, and the same holds for rows. With 8 columns, origin row 0, column 4 covers rows 0 to 1
     * and columns 3 to 5.
     */
    private ArrayList collect3x3(TPiece origin) {
        ArrayList collected = new ArrayList();
        int size = 3;
        int startCol = origin.col - 1;
        int startRow = origin.row - 1;
        if (startCol < 0) {
           size = 2;
           startCol = 0;
        } else if (startCol >= this.cols - 2) {
           size = 2;
        }

        int height = 2;
        if (startRow < 0) {
           startRow = 0;
        } else if (startRow < this.rows2 - 2) {
           height = 3;
        } else {
           height = 2;
        }

        for(int r = startRow; r < startRow + height; ++r) {
           for(int c = startCol; c < startCol + size; ++c) {
              if (grid[r][c] != null) {
                 collected.add(grid[r][c]);
              }
           }
        }

        this.addSpecialPieces(collected, origin);
        return collected;
    }

    /**
     * True if any grid cell is null; the callback of refillBoard uses this to decide whether
     * another pass is needed.
     */
    private boolean hasEmptyCell() {
        boolean found = false;

        for(int r = this.rows2 - 1; r >= 0; --r) {
           for(int c = 0; c < this.cols; ++c) {
              if (grid[r][c] == null) {
                 return true;
              }
           }
        }

        return found;
    }

    /**
     * Blast for -16 and -46: only the special itself. When the game is timed, every call adds 10
     * seconds.
     */
    private ArrayList collectSingle(TPiece piece) {
        if (ThreeMatchPuzzleOptions.timed) {
            addTime(10);
        }

        ArrayList collected = new ArrayList();      
        collected.add(piece);
        return collected;        
    }

    /**
     * Blast for -18 and -48: the origin with whichever of its left, right, upper and lower
     * neighbours exist, then the nested specials. When the game is timed, every call adds 10
     * seconds.
     */
    private ArrayList collectCross(TPiece piece) {
       if (ThreeMatchPuzzleOptions.timed) {
          this.addTime(10);
       }

       ArrayList collected = new ArrayList();

       int r;
       for(r = piece.col - 1; r <= piece.col + 1; ++r) {
          if (r >= 0 && r < this.cols && grid[piece.row][r] != null) {
             collected.add(grid[piece.row][r]);
          }
       }

       for(r = piece.row - 1; r <= piece.row + 1; ++r) {
          if (r >= 0 && r < this.rows2 && r != piece.row && grid[r][piece.col] != null) {
             collected.add(grid[r][piece.col]);
          }
       }

       this.addSpecialPieces(collected, piece);
       return collected;
    }

    /**
     * Ends the round with result code 2, the same code onTimeExpired uses when not timed out.
     */
    private void finishWithTimeUp() {
        this.scheduleStageEnd(2);
    }

    /**
     * Picks a row-and-column, column or row blast, weighted by randomBlastWeights[0..2]. Their sum must be
     * positive.
     */
    private ArrayList collectRandom(TPiece piece) {
       // With weights 2, 1 and 1 the draw runs from 0 to 3: 0 and 1 pick row and column, 2 picks
       // the column and 3 the row.
       int val =  random.nextInt(ThreeMatchPuzzleOptions.randomBlastWeights[0] + ThreeMatchPuzzleOptions.randomBlastWeights[1] + ThreeMatchPuzzleOptions.randomBlastWeights[2]);
       ArrayList collected;
       if (val < ThreeMatchPuzzleOptions.randomBlastWeights[0]) {
          collected = collectRowColumn(piece);
       } else if (val < ThreeMatchPuzzleOptions.randomBlastWeights[1] + ThreeMatchPuzzleOptions.randomBlastWeights[0]) {
          collected = collectColumn(piece);
       } else {
          collected = collectRow(piece);
       }

       return collected;
    }

    /**
     * When stages are in use, moves to the next stage and then rebuilds the board. It applies the
     * new stage's grid size and kind count where the tables have them. It also resets the time
     * limit, the stage digits, the time bonus and the hints, and sets the target to stageLevel +
     * normaOffset. In every case it then zeroes the norma counts, runs init, gives every piece in
     * pieces and in the pool a fresh random kind, and deals the board again through resetBoard.
     */
    private void startStage() {
        int i = 0;
        this.timedPieces.clear();
        // The per-stage tables below are indexed by the new stageLevel, so each must have an entry
        // for every stage up to lastStage.
        if (this.stageLevel > 0) {
           this.stageLevel++;
           ArrayList gridSize = (ArrayList)this.stageGridSizes.get(this.stageLevel);
           if (gridSize != null) {
              int newCols = (Integer)gridSize.get(0);
              // The grid only grows: a smaller size in the table keeps the current one.
              this.cols = newCols < this.cols ? this.cols : newCols;
              int newRows = (Integer)gridSize.get(0);
              this.rows2 = newRows < this.rows2 ? this.rows2 : newRows;
              this.pieces.clear();
              super.fillBoard();
              // The grid is reallocated at the new size, and the blocks are resized to fit the
              // view.
              grid = new TPiece[this.rows2][this.cols];
              this.applyCardSize(this.view.getWidth(), this.view.getHeight());
           }

           Integer kindCount = (Integer)this.stagePieceCounts.get(this.stageLevel);
           if (kindCount != null) {
              this.pieceKindCount = kindCount;
              // A new kind count needs a new counts array and a new panel, so the old icons and
              // digit images leave visibleObjects before createNormaPanel builds them again.
              this.normaCounts = new int[this.pieceKindCount];
              for (int m = 0; m < this.normaMarks.size(); ++m) {
                 TPieceMini mini = (TPieceMini)this.normaMarks.get(m);
                 this.visibleObjects.remove(mini);
              }
              this.normaMarks.clear();
              Iterator targetIterator = this.normaTargetObjects.iterator();
              while (targetIterator.hasNext()) {
                 ImageObject object = (ImageObject)targetIterator.next();
                 this.visibleObjects.remove(object);
              }
              this.normaTargetObjects.clear();
              this.createNormaPanel();
           }

           if (ThreeMatchPuzzleOptions.timed) {
              this.timeLimit = ThreeMatchPuzzleOptions.stageTimeLimits[this.stageLevel];
              this.timeBar.setTotalTime(this.timeLimit);
           }

           this.updateDigitImages(this.stageLevelObjects, this.stageLevel, ThreeMatchPuzzleOptions.stageFormat, "number/number_lv_%s.png");
           this.normaTarget = this.stageLevel + ThreeMatchPuzzleOptions.normaOffset;
           this.updateDigitImages(this.normaHintObjects, this.normaTarget, ThreeMatchPuzzleOptions.normaTargetFormat, "number/number_target_hint_%s.png");
           this.addTime(ThreeMatchPuzzleOptions.stageTimeBonus[this.stageLevel]);
           // Hints are topped up only while below maxHints, and the addition can take the count
           // above it.
           if (this.hintCount < ThreeMatchPuzzleOptions.maxHints) {
              this.hintCount += ThreeMatchPuzzleOptions.hintsPerStage[this.stageLevel];
              this.postRefresh();
           }
           CardGameView.requestRedraw();
        }

        this.normaCleared = false;
        for (int c = 0; c < this.normaCounts.length; ++c) {
           this.normaCounts[c] = 0;
        }
        this.updateNormaDisplay();
        this.init();
        // Re-rolling every piece, pooled ones included, keeps all kinds within a pieceKindCount
        // that may just have shrunk.
        for (int p = 0; p < this.pieces.size(); ++p) {
           ((TPiece)this.pieces.get(p)).setKind(this.random.nextInt(this.pieceKindCount));
        }
        for (; i < this.matchedPieces.size(); ++i) {
           ((TPiece)this.matchedPieces.get(i)).setKind(this.random.nextInt(this.pieceKindCount));
        }
        this.resetBoard();
    }

    /**
     * Fills every empty cell in one animated pass, bottom row first. A cell takes the nearest
     * visible piece above it. If the column above is empty, a piece from matchedPieces, or a new
     * piece when the pool is empty, gets a kind and starts above the board. The callback shows the
     * moved pieces, then runs another pass if holes remain, clears the next groups if any formed,
     * or ends the cascade. Nothing happens unless the game is running or paused.
     */
    protected final synchronized void refillBoard() {
	    if (!this.isRunning() && !this.paused) {
	        return;
	    }

	    ArrayList moved = new ArrayList();
	    ArrayList movedTargets = new ArrayList();
	    ArrayList specialTopTargets = new ArrayList();
	    // topStack is the row above the board where new pieces start. The first spawn sets it to
	    // -1, and each grid row scanned after that moves it one row higher, so pieces spawned in
	    // one column keep their order while falling.
	    int topStack = 0;

	    for(int row = this.rows2 - 1; row >= 0; --row) {
	        for(int col = 0; col < this.cols; ++col) {
	            if (grid[row][col] == null) {
	                TPiece upper = this.takeUpperPiece(row, col);
	                if (upper != null) {
	                    // A hidden upper piece is still in use, so the cell stays empty until a
	                    // later pass.
	                    if (upper.visible) {
	                        // The piece must leave any selection and any running swap animation
	                        // before it is reassigned.
	                        this.deselectPiece(upper);
	                        this.view.cancelAnimation(upper);
	                        upper.setPosition(this.cellPosition(upper.row, upper.col));
	                        upper.visible = false;
	                        moved.add(upper);
	                        movedTargets.add(this.cellPosition(row, col));
	                        // Taken before upper.row is updated, this value grows by 0.18 per row
	                        // fallen, so a fall from row 2 to row 5 passes 0.54 to animateDrop.
	                        specialTopTargets.add((row - upper.row) * 0.18F);
	                        grid[row][col] = upper;
	                        upper.row = row;
	                        upper.col = col;
	                    }
	                } else {
	                    if (this.matchedPieces.size() <= 0) {
	                        TPiece piece = new TPiece(0, ThreeMatchPuzzleOptions.theme);
	                        String.format("no piece create piece");
	                        this.matchedPieces.add(piece);
	                    }
	
	                    TPiece piece = (TPiece)this.matchedPieces.remove(0);
	
	                    // A reused timed piece leaves the timed list before it gets its new kind.
	                    if (piece.flagged) {
	                        piece.flagged = false;
	                        this.timedPieces.remove(piece);
	                    }
	
	                    // Pending bonuses are used one per new piece in this order. With none
	                    // pending, and the random bonus enabled, a 1 in 10 draw gives the random
	                    // bonus kind.
	                    if (this.fiveMatchBonus) {
	                        this.fiveMatchBonus = false;
	                        piece.setKind(this.fiveMatchPieceType);
	                    } else if (this.fourMatchBonus) {
	                        this.fourMatchBonus = false;
	                        piece.setKind(this.fourMatchPieceType);
	                    } else if (this.chainBonus) {
	                        this.chainBonus = false;
	                        piece.setKind(this.chainPieceType);
	                    } else if (this.scoreBonus) {
	                        this.scoreBonus = false;
	                        piece.setKind(this.scoreBonusPieceType);
	                    } else if (ThreeMatchPuzzleOptions.randomBonusEnabled && this.random.nextInt(10) == 0) {
	                        piece.setKind(this.randomBonusPieceType);
	                    } else {
	                    	piece.setKind(random.nextInt(pieceKindCount));
	                    }
	
	                    if (piece.kind == -15) {
	                        this.markTimed(piece);
	                    }
	
	                    this.pieces.add(piece);
	                    piece.visible = false;
	                    moved.add(piece);
	                    movedTargets.add(this.cellPosition(row, col));
	                    String.format("to row %d col %d", row, col);
	                    if (topStack == 0) {
	                        topStack = -1;
	                    }
	
	                    // Spawned pieces measure their fall from topStack, so a piece for row 4
	                    // starting at row -1 gives 5 * 0.18 = 0.9.
	                    specialTopTargets.add((-topStack + row) * 0.18F);
	                    grid[row][col] = piece;
	                    piece.row = row;
	                    piece.col = col;
	                    piece.setPosition(this.cellPosition(topStack, col));
	                }
	            }
	        }
	
	        // Raises the spawn row after each grid row once any piece has been spawned.
	        if (topStack < 0) {
	            --topStack;
	        }
	    }
	
	    final ArrayList objects = moved;
	    this.view.setAnimationCallback(new Runnable() {
	        public void run() {
	            Iterator objectsIterator = objects.iterator();
	
	            while(objectsIterator.hasNext()) {
	                TPiece object = (TPiece)objectsIterator.next();
	                object.visible = true;
	            }
	
	            // A pass can leave holes under hidden pieces, so refilling repeats until the grid
	            // is full.
	            if (ThreeMatchPuzzle.this.hasEmptyCell()) {
	                ThreeMatchPuzzle.this.refillBoard();
	            } else if (ThreeMatchPuzzle.this.hasMatch()) {
	                // New groups from the fall keep the cascade going, so chainCount keeps
	                // growing.
	                ThreeMatchPuzzle.this.removeMatches();
	            } else {
	                ThreeMatchPuzzle.this.chainCount = 0;
	                ThreeMatchPuzzle.this.transitioning = false;
	                // isReady may start the next stage or end the game when the norma is cleared;
	                // otherwise the board is checked for a possible move.
	                if (!ThreeMatchPuzzle.this.isReady()) {
	                    ThreeMatchPuzzle.this.checkNoMoves();
	                }
	            }
	        }
	    });
	    this.view.animateDrop(moved, movedTargets, specialTopTargets);
    }

    
    /**
     * Cancels the shared timed-piece timer if one exists; startTimedPieces can start a new one
     * later.
     */
    protected final void stopTimedPieces() {
        if (this.timedPieceTimer != null) {
           this.timedPieceTimer.cancel();
           this.timedPieceTimer = null;
        }
    }
 
    /**
     * Returns the first non-null piece whose area contains the point, scanning rows from top to
     * bottom, or null if there is none.
     */
    @Override
    public final TPiece findPieceAt(float x, float y) {
        TPiece[][] rows = grid;
        int rowCount = rows.length; 
        for (int r = 0; r < rowCount; ++r) {
            TPiece[] rowPieces = rows[r];
            TPiece[] columnPieces = rowPieces; 
            int columnCount = rowPieces.length; 
            for (int c = 0; c < columnCount; ++c) {
                TPiece piece = columnPieces[c];
                if (piece != null && piece.containsPoint(x, y)) {
                    return piece;
                }
            }
        }
        
        return null;
    }
  
   
    /**
     * Runs a view presentation and hands onDone to it. Type 1 shows the board intro with theme,
     * stage, kind count and target; 2 shows the stage banner; 3 shows the finish banner. Other
     * values do nothing, and onDone is not passed on.
     */
    protected final void playAction(int actionType, Runnable onDone) {
       switch(actionType) {
       case 1:
          this.view.showBoard(ThreeMatchPuzzleOptions.theme, this.stageLevel, this.pieceKindCount, this.normaTarget, onDone);
          break;
       case 2:
          CardGameView gameView = this.view;
          int theme = ThreeMatchPuzzleOptions.theme;
          gameView.showStageBanner(onDone);
          break;
       case 3:
          this.view.showFinishBanner(onDone);
          break;
       default:
          break;
       }

    }

    /**
     * Uses result code 3 when the time limit ran out and 2 otherwise; the base class handles its
     * part before the end is scheduled.
     */
    @Override
    protected final void onTimeExpired(boolean timedout) { 
       AppBean.playSe("se_timeup");
        super.onTimeExpired(timedout);
        this.scheduleStageEnd(timedout ? 3 : 2);
    }
    
    /**
     * Selects the piece under the point unless a transition is running. It returns null in every
     * case, so selection happens only as a side effect.
     */
    @Override
    public final ArrayList findPiecesInArea(float x, float y) {
        if (!this.transitioning) {
           TPiece[][] rows = grid;
           int rowCount = rows.length; 

           for(int r = 0; r < rowCount; ++r) {
              TPiece[] rowPieces = rows[r];
              TPiece[] columnPieces = rowPieces; 
              int columnCount = rowPieces.length; 

              for(int c = 0; c < columnCount; ++c) {
                 TPiece piece = columnPieces[c];
                 if (piece != null && piece.containsPoint(x, y)) {
                    String.format("hit2 %d %d", piece.row, piece.col);
                    this.selectPiece(piece);
                    return null;
                 }
              }
           }
        }

        return null;
    }
    
   
    /**
     * Places the board. The spacing is the smaller of what the width and the height leave per gap,
     * clamped to at most 0, so blocks touch or overlap but never spread. The board is centered
     * horizontally in the content area, and vertically between the status area at the top
     * (topMargin plus 68 dp) and a 32 dp band at the bottom. cols and rows2 must be above 1
     * because of the divisions.
     */
    @Override
    protected final void layoutCells(int displayWidth, int displayHeight) {
        this.spacing = Math.min((displayWidth - TPiece.getBlockSize() * this.cols) / (this.cols - 1),
                (displayHeight - TPiece.getScaledBlockSize() * this.rows2) / (this.rows2 - 1));
        this.spacing = Math.min(this.spacing, 0);
        this.marginY = 5;
        this.marginX = 5;
        int boardWidth = (TPiece.getBlockSize() + this.spacing) * this.cols
              - this.spacing;
        int boardHeight = (TPiece.getScaledBlockSize() + this.spacing) * this.rows2
              - this.spacing;
        int statusHeight = this.topMargin + (int)(68f * MyHelpers.getDensity());
        int reservedHeight = (int)(32f * MyHelpers.getDensity());
        String.format("leftxxxxxx =%d %d", this.view.getContentLeft(), displayWidth);
        this.originX = (displayWidth - boardWidth) / 2 + this.view.getContentLeft();
        // With a 1600-pixel view, a 900-pixel board, a 236-pixel status area and 64 reserved
        // pixels, originY is (1600 - 900 - 236 - 64) / 2 + 236 = 436.
        this.originY = (displayHeight - boardHeight - statusHeight - reservedHeight) / 2 + statusHeight;
        // The time bar sits 22 dp above the board.
        this.timeBarY = this.originY - 22.0f * MyHelpers.getDensity();
        if (this.restTime != null) {
           // In portrait, the remaining-time display sits left of the score at the bottom and the
           // bar goes above the board. In landscape, the time display is stacked above the score
           // and the bar goes to the top.
           if (this.view.getWidth() < this.view.getHeight()) {
              this.restTime.setPosition(this.view.getWidth() - this.score.width - this.restTime.width - 10.0f, this.view.getHeight() - this.score.height);
              this.timeBar.setPosition(this.view.getContentLeft(), this.timeBarY);
           } else {
              this.restTime.setPosition(this.view.getWidth() - this.restTime.width, this.view.getHeight() - this.score.height - this.restTime.height - 20.0f);
              this.timeBar.setPosition(this.view.getContentLeft(), 0.0f);
           }
        }
    }
    /**
     * Applies the same hit test as findPiecesInArea to the start of a touch; it returns null in
     * every case.
     */
    @Override
    public final TPiece onPointerDown(float x, float y) {
        if (!this.transitioning) {
           TPiece[][] rows = grid;
           int rowCount = rows.length;

           for(int r = 0; r < rowCount; ++r) {
              TPiece[] rowPieces = rows[r];
              TPiece[] columnPieces = rowPieces;
              int columnCount = rowPieces.length;

              for(int c = 0; c < columnCount; ++c) {
                 TPiece piece = columnPieces[c];
                 if (piece != null && piece.containsPoint(x, y)) {
                    String.format("hit3 %d %d", piece.row, piece.col);
                    this.selectPiece(piece);
                    return null;
                 }
              }
           }
        }

        return null;
    }

    /**
     * Adjusts the surface size before sizing the blocks. Portrait keeps the larger of the width
     * and 95% of the height, so 1080 by 1920 becomes 1080 by 1824, while landscape uses a square
     * the size of the height. Timed games get a new time display and a bar as wide as the content;
     * the board is then laid out.
     */
    @Override
    public final synchronized void onViewSizeChanged(int surfaceWidth, int surfaceHeight) {
        if (surfaceWidth < surfaceHeight) {
           surfaceHeight = (int)Math.max((float)surfaceWidth, (float)surfaceHeight * 0.95f);
        } else {
           surfaceWidth = surfaceHeight;
        }

        this.applyCardSize(surfaceWidth, surfaceHeight);
        if (ThreeMatchPuzzleOptions.timed) {
        	this.restTime = new RestTime();
            RestTime timeTimer = this.restTime;
            timeTimer.saveLastPosition();
            TimeBar.recycleBitmaps();
            this.timeBar = new TimeBar((this.view.getContentWidth()));
            this.timeBar.setPosition(new PointF((float)this.view.getContentLeft(), 0.0F));
            TimeBar timeBar = this.timeBar;
            timeBar.saveLastPosition();
        }

        this.layoutBoard(surfaceWidth, surfaceHeight);
    }


    /**
     * Saves the norma target and counts only when a target is set, and the stage only when stages
     * are in use; restoreExtra reads 0 for missing values.
     */
    @Override
    protected final void saveExtra(Bundle out) {
        if (this.normaTarget > 0) {
        	out.putInt("numNorma", this.normaTarget);
        	out.putInt("numNorma", this.normaTarget);
        	out.putIntArray("countNormaList", this.normaCounts);
        }

        if (this.stageLevel > 0) {
        	out.putInt("numStageLevel", this.stageLevel);
        }

    }
    /**
     * After the base fill, builds the status panels. In stage play these are the level frame with
     * stage digits, the norma hint frame with an x and the target digits, and the norma panel.
     * Otherwise, when the mode setting is not 0, it adds the cleared-count frame, plus a relax
     * frame for theme 0 in mode 2. Every game gets the score panel at the bottom, types 2 and 3
     * also get the time frame at the top left, and the hint counter is refreshed last.
     */
    @Override
    protected final synchronized void fillBoard() {
        super.fillBoard();
        Display display = ((WindowManager)MyHelpers.appContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int displayWidth = this.view.getContentWidth();
        int displayHeight = display.getHeight();
        int kind = ThreeMatchPuzzleOptions.theme;
    
		if (this.stageLevel > 0) {
		   float framesize = (float)(displayWidth / 6);
		   ImageObject frame = new ImageObject(R.drawable.play_frame_level, framesize);
		   this.visibleObjects.add(frame);
		   levelLabelX = this.view.getContentLeft();
		   frame.setPosition((float)levelLabelX, (float)this.topMargin);
		   ArrayList stageMessage = buildImageSequence(this.stageLevel, ThreeMatchPuzzleOptions.stageFormat, frame.width * 0.25f, "number/number_lv_%s.png"); 
		   float x = (float)levelLabelX + frame.width - frame.width * 0.65f;
		   float y = (float)this.topMargin + frame.height / 2.5f;
		   this.layoutImages(stageMessage, x, y, this.stageLevelObjects);
		   float frameWidth = (float)(displayWidth / 8);
		   ImageObject messageFrame = new ImageObject(R.drawable.play_frame_norma, frameWidth);
		   messageFrame.setPosition((float)this.view.getContentLeft() + frame.width + frameWidth / 10.0f, (float)this.topMargin);
		   this.visibleObjects.add(messageFrame);
		   String uniqueText = "x";
		   ImageObject messageX = new ImageObject(String.format("number/number_target_hint_%s.png", uniqueText), messageFrame.height / 2.0f);
		   x = frameWidth / 8.0f + (frame.width + (float)this.view.getContentLeft());
		   y = (float)this.topMargin + messageFrame.height * 1.25f;
		   messageX.setPosition(x, y);
		   this.visibleObjects.add(messageX);
		   ArrayList normaDigits = buildImageSequence(this.normaTarget, ThreeMatchPuzzleOptions.normaTargetFormat, messageFrame.height / 2.0f, "number/number_target_hint_%s.png"); 
		   this.layoutImages(normaDigits, x + messageX.width, y, this.normaHintObjects);
		   this.createNormaPanel();
		} else if (ThreeMatchModeSettings.getInstance().getMode() != 0) {        
		   if (ThreeMatchPuzzleOptions.theme == 0 && ThreeMatchModeSettings.getInstance().getMode() == 2) {
		      ImageObject successmesageFrame = new ImageObject(R.drawable.play_frame_relax, displayWidth / 4.0f); 
		      successmesageFrame.setPosition((float)this.view.getContentLeft(), (float)topMargin); 
		      this.visibleObjects.add(successmesageFrame);
		   }
		   ImageObject messageFrame = new ImageObject((clearedFrameIds[kind]), (float)displayWidth / 1.5f);
		   messageFrame.setPosition((float)this.view.getContentLeft() + (float)displayWidth - messageFrame.width, (float)this.topMargin);
		   this.visibleObjects.add(messageFrame);
		   ArrayList countDigits = buildImageSequence(clearedCount , ThreeMatchPuzzleOptions.clearedCountFormat, messageFrame.height / 4.5f, "number/number_lv_%s.png"); 
		   float x = messageFrame.getX() + messageFrame.width / 1.7f;
		   float y = messageFrame.getY() + messageFrame.height / 3.6f;
		   this.layoutImages(countDigits, x, y, this.levelDisplayObjects);
		}
	
		// The score panel is placed against the view height, not the display height read above.
		displayHeight = view.getHeight();
		float scorePanelWidth = (float)(displayWidth) / 2.0f;
		ImageObject scorePanel = new ImageObject(scoreFrameIds[kind], scorePanelWidth); 
		// Centers the score panel on the content area: half the content width in from its left
		// edge, minus half the panel's width.
		scorePanel.setPosition((float)view.getContentLeft() + scorePanelWidth - scorePanel.width / 2.0f, (float)displayHeight - scorePanel.height);
		this.visibleObjects.add(scorePanel);
		ArrayList scoreDigits = this.buildImageSequence(points, ThreeMatchPuzzleOptions.scoreFormat, scorePanel.width / 15.0f, "number/number_score_%s.png"); 
		layoutImages(scoreDigits, scorePanel.getX() + scorePanel.width / 3.0f, scorePanel.getY() + scorePanel.height / 3.25f, scoreObjects);
	
		if ("2".equals(gameType) || "3".equals(gameType)) { 
			   float frameWithd = (float)(this.view.getContentWidth() / 4); 
			   ImageObject countFrame = new ImageObject(R.drawable.play_frame_time, frameWithd); 
			   countFrame.setPosition((float)this.view.getContentLeft(), (float)topMargin); 
			   this.visibleObjects.add(countFrame);
			   layoutTimeHint(countFrame);			  
		}
        postRefresh();
    }
	
    /**
     * Dragging across a piece selects it, so moving from one piece onto a neighbour completes a
     * swap. This is blocked while a transition runs or while hasMatches waits to swallow the next
     * tap.
     */
    @Override
    public final void onPointerMove(float x, float y) {
        if (!this.transitioning && !this.hasMatches) {
           TPiece[][] rows = grid;
           int rowCount = rows.length;

           for(int r = 0; r < rowCount; ++r) {
              TPiece[] rowPieces = rows[r];
              TPiece[] columnPieces = rowPieces;
              int columnCount = rowPieces.length;

              for(int c = 0; c < columnCount; ++c) {
                 TPiece piece = columnPieces[c];
                 if (piece != null && piece.containsPoint(x, y)) {
                    String.format("hit %d %d", piece.row, piece.col);
                    this.selectPiece(piece);
                    return;
                 }
              }
           }
        }
    }   

    /**
     * Restores what saveExtra wrote. A missing target or stage reads as 0, which restores the
     * state with no norma and no stages, and normaCounts is replaced only when a target was saved.
     */
    @Override
    protected final void restoreExtra(Bundle savedValue) {
        this.normaTarget = savedValue.getInt("numNorma", 0);

        if (this.normaTarget > 0) {
    	   savedValue.getFloat("textW");
    	   savedValue.getFloat("textH");
           this.normaCounts = savedValue.getIntArray("countNormaList");
        }

        this.stageLevel = savedValue.getInt("numStageLevel", 0);    
     }
    
   
    /**
     * Re-creates the drawing resources of the pieces and the UI objects with the view's context,
     * puts every grid piece back at its cell position and redraws the norma counts.
     */
    @Override
    protected final void reloadObjects() {
        final Context context = view.getContext();
        Iterator piecesIterator = this.pieces.iterator();
        
		while(piecesIterator.hasNext()) {
			final TPiece piece = (TPiece)piecesIterator.next();
			piece.init(context);
		}
		
		Iterator visibleObjectsIterator = this.visibleObjects.iterator();
		
		while (visibleObjectsIterator.hasNext()) {
			final UIObject object = (UIObject)visibleObjectsIterator.next();
		    object.init(context);
		}
		
		TPiece[][] rows = grid;
		int rowCount = rows.length;
		
		for(int r = 0; r < rowCount; ++r) {
		    TPiece[] rowPieces = rows[r];
		    TPiece[] colPieces = rowPieces;
		    int colCount = rowPieces.length;
		
		    for(int c = 0; c < colCount; ++c) {
		       TPiece piece = colPieces[c];
		       if (piece != null) {
		          piece.setPosition(this.cellPosition(piece.row, piece.col));
		       }
		    }
		 }
		if (this.normaTarget != 0) {
		    this.updateNormaDisplay();
		}

    }

    /**
     * Makes pieces hold exactly cols * rows2 entries, moving extras to the matchedPieces pool or
     * drawing from it, and creating pieces of random kinds when the pool is empty. It fills the
     * grid row by row in list order, removes ready-made runs, places the stage and custom
     * specials, drops the board in and checks for a possible move.
     */
    @Override
    protected final void dealBoard() {
        int requiredCount = this.cols * this.rows2;
        while (requiredCount < this.pieces.size()) {
           TPiece piece = (TPiece)this.pieces.remove(0);
           this.matchedPieces.add(piece);
        }
        
        // New pieces here draw their kinds from a separate generator seeded from the clock.
        Random rnd = new Random(System.currentTimeMillis());
        while (requiredCount > this.pieces.size()) {
           if (this.matchedPieces.size() <= 0) {
              int kind = rnd.nextInt(this.pieceKindCount);
              TPiece piece = new TPiece(kind, ThreeMatchPuzzleOptions.theme);
              this.matchedPieces.add(piece);
           }
                   
           TPiece piece = (TPiece)this.matchedPieces.remove(0);
           this.pieces.add(piece);
         }
        
        Iterator iterator = pieces.iterator();
        int row = 0;
        int col = 0;
    
        while(iterator.hasNext()) {
           TPiece piece = (TPiece)iterator.next();
           String.format("piece %d %d", row, col);
           grid[row][col] = piece;
           piece.visible = true;
           piece.setPosition(this.cellPosition(row, col));
           piece.row = row;
           piece.col = col;
           ++col;
           if (col >= this.cols) {
              col = 0;
              ++row;
           }
        }

        // Runs are removed before specials are placed, so the re-rolls cannot overwrite the
        // specials.
        this.shuffleUntilValid();
        this.applyStageSpecials();
        // Custom pieces are placed only while a no-move reshuffle is being dealt. This step must
        // run before dropPieces, which clears noMoveReshuffle.
        if (this.noMoveReshuffle && ThreeMatchPuzzleOptions.customPiecesEnabled) {
           this.assignRandomPieces(ThreeMatchPuzzleOptions.customPieces);
        }

        String.format("piece end");
        this.dropPieces();
        // The new board is checked for a possible move once its drop has been set up.
        this.checkNoMoves();
    }
    
 
    /**
     * Also drops any pending bonus, so a new board does not start with bonus pieces left over from
     * the old one.
     */
    @Override
    protected final void resetPieces() {
        super.resetPieces();
        this.fourMatchBonus = false;
        this.fiveMatchBonus = false;
        this.chainBonus = false;
        this.scoreBonus = false;
    }

    /**
     * Returns normaCleared and, when it is true, acts on it. After the last stage the game ends.
     * Otherwise, if the timer is running, it is stopped, input is paused and startStage runs 500
     * ms later. With the timer already stopped nothing is scheduled here, while getFinishAction
     * still returns startStage in that state.
     */
    @Override
    protected final synchronized boolean isReady() {
        if (this.normaCleared) {
           if (this.stageLevel >= ThreeMatchPuzzleOptions.lastStage) {
              this.endGameIfRunning();
           } else if (this.timer != null) {
              this.stopTimer();
              this.elapsedTime += System.currentTimeMillis() - this.startTime;
              this.suspended = true;
              this.transitioning = true;
              MyHelpers.handler.postDelayed(new Runnable() {
                 public void run() {
                    startStage();
                 }
              }, 500L);
           }

           return true;
        } else {
           return this.normaCleared;
        }
     }

     /**
      * Stops the clock, blocks input and animates the board out, then ends the round with result
      * code 2 after 500 ms.
      */
     @Override
     protected final void endGame() {
        this.stopTimer();
        this.transitioning = true;
        this.animateBoardOut();
        MyHelpers.handler.postDelayed(new Runnable() {
           public void run() {
              finishWithTimeUp();
           }
        }, 500L);
     }

     /**
      * Plays the clear sound and, after the base class step, schedules the end with result code 1.
      */
     @Override
     protected final void endGameIfRunning() {
        AppBean.playSe("se_clear");
        super.endGameIfRunning();
        this.scheduleStageEnd(1);
     }

     /**
      * Reports every tap as handled. The tap has effect only when the base class did not handle
      * it, the game is running and no transition is active. Then a pending hasMatches, set when a
      * pair completed during a touch, is consumed instead of selecting; otherwise the piece is
      * selected.
      */
     @Override
     public boolean onSingleTap(TPiece piece) {
        String.format("onSingleTap %d %d", piece.row, piece.col);
        boolean result = super.onSingleTap(piece);
        if (!result && this.isRunning() && !this.transitioning) {
           if (this.hasMatches) {
              this.hasMatches = false;
           } else {
              this.selectPiece(piece);
           }

           return true;
        } else {
           return true;
        }
     }
    /**
     * Returns startStage when the norma is cleared and stages remain, and null otherwise.
     */
    @Override
    protected final Runnable getFinishAction() {
        return this.normaCleared && this.stageLevel < ThreeMatchPuzzleOptions.lastStage ? new Runnable() {
           public void run() {
              startStage();
           }
        } : null;
     }


    /**
     * Restarts the timed-piece animation and the clock, then calls isReady so that a norma already
     * cleared is acted on now.
     */
    @Override
    public final void resumeTimer() {
        this.startTimedPieces();
        super.resumeTimer();
        this.isReady();
     }

     /**
      * Stops the timed-piece timer along with the game clock.
      */
     @Override
     public final void pauseTimer() {
        this.stopTimedPieces();
        super.pauseTimer();
     }
     
    /**
     * Uses one hint, unless hints are unlimited, by blinking every piece in any group that one
     * swap could make, plus every special piece. With none of these, no hint is used and the error
     * sound plays.
     */
    @Override
    public final void useHint() {
        if (this.unlimitedHints || this.hintCount > 0) {
           AppBean.playSe("se_hint");
           ArrayList hintTarget = new ArrayList();

           // Each cell is tested against all four neighbours, so every swap is tried twice, once
           // from each side; filterValid removes the duplicates below.
           for(int r = this.rows2 - 1; r >= 0; --r) {
              for(int c = 0; c < this.cols; ++c) {
                 ArrayList matches;
                 Iterator iterator;
                 if (r > 0) {
                    matches = this.findGroupsAfterSwap(r, c, r - 1, c);
                    if (matches != null) {
                       iterator = matches.iterator();

                       while(iterator.hasNext()) {
                          ArrayList next = (ArrayList)iterator.next();
                          Iterator piecesIterator = next.iterator();

                          while(piecesIterator.hasNext()) {
                             TPiece piece = (TPiece)piecesIterator.next();
                             hintTarget.add(piece);
                          }
                       }
                    }
                 }

                 if (r < this.rows2 - 1) {
                    matches = this.findGroupsAfterSwap(r, c, r + 1, c);
                    if (matches != null) {
                       iterator = matches.iterator();

                       while(iterator.hasNext()) {
                          ArrayList next = (ArrayList)iterator.next();
                          Iterator piecesIterator = next.iterator();

                          while(piecesIterator.hasNext()) {
                             TPiece piece = (TPiece)piecesIterator.next();
                             hintTarget.add(piece);
                          }
                       }
                    }
                 }

                 if (c > 0) {
                    matches = this.findGroupsAfterSwap(r, c, r, c - 1);
                    if (matches != null) {
                       iterator = matches.iterator();

                       while(iterator.hasNext()) {
                          ArrayList next = (ArrayList)iterator.next();
                          Iterator piecesIterator = next.iterator();

                          while(piecesIterator.hasNext()) {
                             TPiece piece = (TPiece)piecesIterator.next();
                             hintTarget.add(piece);
                          }
                       }
                    }
                 }

                 if (c < this.cols - 1) {
                    matches = this.findGroupsAfterSwap(r, c, r, c + 1);
                    if (matches != null) {
                       iterator = matches.iterator();

                       while(iterator.hasNext()) {
                          ArrayList next = (ArrayList)iterator.next();
                          Iterator piecesIterator = next.iterator();

                          while(piecesIterator.hasNext()) {
                             TPiece piece = (TPiece)piecesIterator.next();
                             hintTarget.add(piece);
                          }
                       }
                    }
                 }

                 TPiece piece = grid[r][c];
                 if (piece != null && piece.kind <= -11) {
                    hintTarget.add(piece);
                 }
              }
           }

           // filterValid also drops hidden pieces, so pieces still being cleared are not flashed.
           final ArrayList thintTarget = filterValid(hintTarget);
           if (!thintTarget.isEmpty()) {
              if (!this.unlimitedHints) {
                 --this.hintCount;
                 this.postRefresh();
              }

              MyHelpers.handler.postDelayed(new HintFlasher(this, thintTarget), 300L);
              return;
           }

           MyHelpers.playErrorSound();
        }
     }
     
     /**
      * Slides every piece down by the view height, bottom row first. This is the exit animation
      * before a no-move reshuffle and before the end of the game.
      */
     final void animateBoardOut() {
        ArrayList moved = new ArrayList();
        ArrayList target = new ArrayList();
        int height = this.view.getHeight();

        for(int r = this.rows2 - 1; r >= 0; --r) {
           TPiece[] rowPieces = grid[r];
           TPiece[] clonePieces = rowPieces;
           int colCount = rowPieces.length;

           for(int c = 0; c < colCount; ++c) {
              TPiece p = clonePieces[c];
              if (p != null) {
                 moved.add(p);
                 PointF originalPoint = p.getPosition();
                 originalPoint.y += (float)height;
                 target.add(originalPoint);
              }
           }
        }

        AppBean.playSe("se_start");
        this.view.animateMoves(moved, target, 0.5f, 0.01f);
     }
}
