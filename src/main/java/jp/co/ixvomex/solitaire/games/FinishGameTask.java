/*
 * Shows the result banner for game, which must be assigned before run, and clears its flags.
 */
package jp.co.ixvomex.solitaire.games;

class FinishGameTask
implements Runnable
{
	@Override
	public void run(){
		Runnable finishAction = game.getFinishAction();
		game.score.saveLastPosition();
		game.view.showResultBanner(true, finishAction);
		game.transitioning = false;
		game.stopped = false;
	}
	CardGame	game;
}
