/*
 * Maps a mode code to a game: codes 0 through 4 each build a ThreeMatchPuzzle and write the
 * matching mode name into gameName[0]. Mode settings load before the game is built. Any other code
 * gives a null game and a null name, and gameName needs at least one slot.
 */
package jp.co.ixvomex.solitaire.games;

import jp.co.ixvomex.solitaire.cardgame.CardGameView;

public abstract class Games
{
	public static CardGame createGame(CardGameView view, String gamePrm, String[] gameName)
	{
		CardGame game = null;
		String gameTypeName = null;
		ThreeMatchModeSettings.getInstance().load();
		if ("0".equals(gamePrm)){
			game = new ThreeMatchPuzzle(view, gamePrm);
			gameTypeName = "GAME_TYPE_THREE_MATCH_PUZZLE";
		}else if ("1".equals(gamePrm)){
			game = new ThreeMatchPuzzle(view, gamePrm);
			gameTypeName = "GAME_TYPE_THREE_MATCH_PUZZLE_TIMEATTACK";
		}else if ("2".equals(gamePrm)){
			game = new ThreeMatchPuzzle(view, gamePrm);
			gameTypeName = "GAME_TYPE_THREE_MATCH_PUZZLE_TIME_ATTACK_1MIN";
		}else if ("3".equals(gamePrm)){
			game = new ThreeMatchPuzzle(view, gamePrm);
			gameTypeName = "GAME_TYPE_THREE_MATCH_PUZZLE_TIME_ATTACK_3MIN";
		} else if ("4".equals(gamePrm)) {
			game = new ThreeMatchPuzzle(view, gamePrm);
			gameTypeName = "GAME_TYPE_THREE_MATCH_PUZZLE_NO_TIME_NO_STAGE";
		}
		gameName[0] = gameTypeName;
		return game;
	}

}
