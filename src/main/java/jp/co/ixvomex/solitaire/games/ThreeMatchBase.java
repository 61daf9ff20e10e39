/*
 * Grid-based base class for the match-three modes. It maps grid cells to screen positions, fills
 * the board with random piece kinds, and saves or restores the grid, elapsed time and points
 * through a Bundle, with saveExtra and restoreExtra as subclass hooks.
 */
package jp.co.ixvomex.solitaire.games;

import android.graphics.PointF;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Random;

import jp.co.ixvomex.solitaire.cardgame.CardGameView;
import jp.co.ixvomex.solitaire.cardgame.TPiece;

abstract class ThreeMatchBase extends CardGame
{
	protected TPiece[][]	grid;

	/*! one side offset of the grid */
	protected int	originX, originY;

	protected int	cols, rows2;

	int	pieceKindCount;

	protected ArrayList matchedPieces = new ArrayList();

	/*! マッチング処理中マッチが成立したならば */
	boolean hasMatches;

	/*! gap between pieces */
	protected int spacing = 5;

	/*! one margin side size */
	protected int	marginX, marginY;

	/**
	 * With originX 10, block size 100 and spacing 5, column 2 lies at x 220; rows use the scaled
	 * block size.
	 */
	protected final PointF cellPosition(int row, int col) {
		PointF res = new PointF();
		res.x = originX + (TPiece.getBlockSize() + spacing) * col;
		res.y = originY + (TPiece.getScaledBlockSize() + spacing) * row;
		return res;
	}

	public ThreeMatchBase(CardGameView view, String gameType) {
		super(view, gameType);
	}

	@Override
	public final void saveState(Bundle state){
		// Saves only while the game runs; the grid is flattened one inner array at a time.
		if (this.isRunning()){
			state.putLong("time", this.elapsedTime + (System.currentTimeMillis() - this.startTime));

			ArrayList shuffleList = new ArrayList();
			for (TPiece[] col : this.grid){
				for (TPiece piece : col){
					shuffleList.add(piece);
				}
			}
			state.putSerializable("shuffle", shuffleList);
			state.putInt("score", this.points);
			saveExtra(state);
		}
	}

	protected void saveExtra(Bundle state){

	}

	@Override
	public final void restoreState(Bundle state){
		// Does nothing for a null bundle or one with no saved time; otherwise each grid row takes
		// its next cols pieces from the saved list in order, and the grid is then appended to
		// pieces.
		if (state == null){
			return;
		}
		long elapsed = state.getLong("time", -1);
		if (elapsed < 0){
			return;
		}
		this.elapsedTime = elapsed;

		ArrayList shuffleList = (ArrayList)state.getSerializable("shuffle");
		for (TPiece[] row : this.grid){
			int c = 0;
			while(c < this.cols){
				row[c] = (TPiece)shuffleList.remove(0);
				c ++;
			}
		}

		for (TPiece[] row : this.grid){
			for (TPiece piece : row){
				this.pieces.add(piece);
			}
		}

		int score = state.getInt("score", 0);
		this.points = score;

		restoreExtra(state);
	}

	protected void restoreExtra(Bundle state){

	}

	@Override
	protected void fillBoard()
	{
		TPiece.view = view;
		// With 8 rows, 8 columns and no restored pieces, 64 new pieces are made.
		int totalCount = this.rows2 * this.cols - this.pieces.size();
		Random rand = new Random(System.currentTimeMillis());
		// Each of rows2 * cols cells that no restored piece fills gets a random kind in 0 to
		// pieceKindCount - 1, and repeats are allowed.
		for (int i = 0; i < totalCount; i ++){
			int nextImage = rand.nextInt(this.pieceKindCount);
			TPiece piece = new TPiece(nextImage, ThreeMatchPuzzleOptions.theme);
			this.pieces.add(piece);
		}
		int allCount = pieces.size();
		String msg = "allall=" + allCount;
	}

	@Override
	public boolean onDragStart(TPiece piece)
	{
		return true;
	}

	@Override
	public TPiece findPieceAt(float x, float y)
	{
		return null;
	}
}
