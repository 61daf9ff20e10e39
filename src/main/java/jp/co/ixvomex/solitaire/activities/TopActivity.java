/*
 * Runs the title screen. Its buttons open the help, score, info and settings screens, toggle
 * sound, and open one of three option panels (princess, time attack, relax). The grid size, theme
 * and time-limit choices made on a panel are written to the shared ThreeMatchModeSettings instance
 * and redrawn by updateModeButtons. The mode field carries the current mode key from the handler
 * that opened the panel to the option and start handlers. Start handlers apply and save the
 * settings, launch the game, then hide the panel after a short delay, and the starting flag blocks
 * repeat starts until onResume clears it. Ad components are created in onCreate, refreshed in
 * onResume and on configuration changes, and shown on the back key.
 */
package jp.co.ixvomex.solitaire.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import java.lang.reflect.Method;

import jp.calronia.popup.AdController;
import jp.calronia.popup.Orientation;
import jp.co.ixvomex.ad.adprofit.Adprofit;
import jp.co.ixvomex.ad.adprofit.AdprofitMyCorpAd;
import jp.co.ixvomex.princesspuzzle.R;
import jp.co.ixvomex.solitaire.ad.Ad;
import jp.co.ixvomex.solitaire.common.AppBean;
import jp.co.ixvomex.solitaire.common.GameOptions;
import jp.co.ixvomex.solitaire.games.ThreeMatchModeSettings;
import jp.co.ixvomex.solitaire.util.MyHelpers;
import jp.ralravex.MoreApps.MoreAppsIntentService;

import net.talterel.sdk.AdcSdk;
import net.talterel.sdk.exception.AdcMessageException;

public class TopActivity extends SolitaireBaseActivity {
  /**
   * Panel opened last by onClickStart, onClickTimeAttack or onClickRelax. onClose and
   * hidePanelDelayed hide whichever panel this is, and updateModeButtons looks for icons only
   * inside it.
   */
  View panelView;
  LinearLayout adContainer;
  /**
   * Settings key for the open panel: "0" from the princess panel, "2" or "3" from the time-attack
   * panel (1 or 3 minutes), "4" from the relax panel. It is null until a panel is opened.
   */
  String mode;
  ThreeMatchModeSettings settings;
  /**
   * Set by each start handler and cleared in onResume, so repeated taps launch only one game until
   * this screen resumes.
   */
  private boolean starting = false;
  AdController adSdk;
  Adprofit adprofit;
  AdprofitMyCorpAd myCorpAd;
  
  /**
   * Marks each option icon selected or not from the stored settings. Time index 0 and 1 select the
   * 1 and 3 minute icons, grid index 0, 1 and 2 select 6x6, 7x7 and 8x8, and theme index 0 and 1
   * select jewelry and pet. Icons absent from the current panel are skipped, so one method serves
   * all three panels.
   */
  private void updateModeButtons(String currentMode) {
    int time = settings.getTimeLimit();
    ImageButton imageButton;
    imageButton = (ImageButton) panelView.findViewById(R.id.gridTime1min);
    if (null != imageButton)
      imageButton.setImageResource(
          time == 0 ?
              R.drawable.grid_time_icon_t1_sel :
              R.drawable.grid_time_icon_t1);
    imageButton = (ImageButton) panelView.findViewById(R.id.gridTime3min);
    if (null != imageButton)
      imageButton.setImageResource(
          time == 1 ?
              R.drawable.grid_time_icon_t3_sel :
              R.drawable.grid_time_icon_t3);

    // Grid and theme are stored per mode key, but the time limit is read without one.
    int grid = settings.getGridSize(currentMode);
    imageButton = (ImageButton) panelView.findViewById(R.id.gridGrid6x6);
    if (null != imageButton)
      imageButton.setImageResource(
          grid == 0 ?
              R.drawable.grid_grid_icon_6x6_sel :
              R.drawable.grid_grid_icon_6x6);
    imageButton = (ImageButton) panelView.findViewById(R.id.gridGrid7x7);
    if (null != imageButton)
      imageButton.setImageResource(
          grid == 1 ?
              R.drawable.grid_grid_icon_7x7_sel :
              R.drawable.grid_grid_icon_7x7);
    imageButton = (ImageButton) panelView.findViewById(R.id.gridGrid8x8);
    if (null != imageButton)
      imageButton.setImageResource(
          grid == 2 ?
              R.drawable.grid_grid_icon_8x8_sel :
              R.drawable.grid_grid_icon_8x8);
    
    int theme = settings.getTheme(currentMode);
    imageButton = (ImageButton) panelView.findViewById(R.id.gridJewelry);
    if (null != imageButton)
      imageButton.setImageResource(
          theme == 0 ?
              R.drawable.grid_theme_jewelry_icon_sel :
              R.drawable.grid_theme_jewelry_icon);
    imageButton = (ImageButton) panelView.findViewById(R.id.gridPet);
    if (null != imageButton)
      imageButton.setImageResource(
          theme == 1 ?
              R.drawable.grid_theme_pet_icon_sel :
              R.drawable.grid_theme_pet_icon);
  }
  
  /**
   * Music stops at once. The panel is hidden 100 ms later through the shared handler, and the
   * runnable reads panelView when it runs.
   */
  private void hidePanelDelayed() {
    AppBean.stopMusic();
    MyHelpers.handler.postDelayed(
      new Runnable() {
        public void run() {
          if(null != panelView)
            panelView.setVisibility(View.INVISIBLE);
        };
      },
      100);
  }
  
  public void onClickGrid6x6(View v) {
    AppBean.playSe("se_ok_s");
    // Keys "2" and "3" are written together so the 1 and 3 minute variants share one grid size.
    // Any other mode changes nothing but still redraws.
    if (mode.equals("0")) {
      settings.setGridSize(0, "0");
    }
    else if (mode.equals("2")
          || mode.equals("3")) {
      settings.setGridSize(0, "2");
      settings.setGridSize(0, "3");
    }
    else if (mode.equals("4")) {
      settings.setGridSize(0, "4");
    }
    updateModeButtons(mode);
  }

  /**
   * Same mode branching as onClickGrid6x6, storing grid index 1.
   */
  public void onClickGrid7x7(View v) {
    AppBean.playSe("se_ok_s");
    if (mode.equals("0")) {
      settings.setGridSize(1, "0");
    }
    else if (mode.equals("2")
          || mode.equals("3")) {
      settings.setGridSize(1, "2");
      settings.setGridSize(1, "3");
    }
    else if (mode.equals("4")) {
      settings.setGridSize(1, "4");
    }
    updateModeButtons(mode);
  }
  
  /**
   * Same mode branching as onClickGrid6x6, storing grid index 2.
   */
  public void onClickGrid8x8(View v) {
    AppBean.playSe("se_ok_s");
    if (mode.equals("0")) {
      settings.setGridSize(2, "0");
    }
    else if (mode.equals("2")
          || mode.equals("3")) {
      settings.setGridSize(2, "2");
      settings.setGridSize(2, "3");
    }
    else if (mode.equals("4")) {
      settings.setGridSize(2, "4");
    }
    updateModeButtons(mode);
  }
  
  public void onClickGridHelp(View v) {
    AppBean.playSe("se_ok_s");
    MyHelpers.showMessage(getString(R.string.urlHelpGrid));
  }
  
  public void onClickHelp(View v) {
    AppBean.playSe("se_ok_l");
    startActivity(new Intent(this, HelpActivity.class));
  }
  
  public void onClickHiScore(View v) {
    AppBean.playSe("se_ok_l");
    startActivity(new Intent(this, HiScoreActivity.class));
  }

  public void onClickInfo(View v) {
    AppBean.playSe("se_ok_l");
    startActivity(new Intent(this, InfoActivity.class));
  }
  
  /**
   * Same branching as the grid handlers, storing theme index 0 and keeping both time-attack keys
   * in step.
   */
  public void onClickJewelry(View v) {
    AppBean.playSe("se_ok_s");
    if (mode.equals("0")) {
      settings.setTheme(0, "0");
    }
    else if (mode.equals("2")
          || mode.equals("3")) {
      settings.setTheme(0, "2");
      settings.setTheme(0, "3");
    }
    else if (mode.equals("4")) {
      settings.setTheme(0, "4");
    }
    updateModeButtons(mode);
  }

  /**
   * Same branching as onClickJewelry, storing theme index 1.
   */
  public void onClickPet(View v) {
    AppBean.playSe("se_ok_s");
    if (mode.equals("0")) {
      settings.setTheme(1, "0");
    }
    else if (mode.equals("2")
          || mode.equals("3")) {
      settings.setTheme(1, "2");
      settings.setTheme(1, "3");
    }
    else if (mode.equals("4")) {
      settings.setTheme(1, "4");
    }
    updateModeButtons(mode);
  }

  /**
   * Unlike the other start handlers, this one opens the game screen directly with gameId "0"
   * instead of going through startGame.
   */
  public void onClickPrincessModeStart(View v) {
    if (starting) return;
    starting = true;
    AppBean.playSe("se_ok_l");
    settings.applyCurrentMode();
    settings.save();
    Intent i = new Intent(this, PlaySolitaireActivity.class);
    i.putExtra("gameId", "0");
    startActivity(i);
    hidePanelDelayed();
  }
  
  public void onClickRelax(View v) {
    AppBean.playSe("se_ok_l");
    // Settings mode index 2 goes with key "4" here, while the time-attack handler pairs index 1
    // with "2" or "3" and the princess handler pairs index 0 with "0".
    panelView = findViewById(R.id.topPanelRelax);
    if (null != panelView) {
      panelView.setClickable(true);
      panelView.setVisibility(View.VISIBLE);
      settings.setMode(2);
      mode = "4";
      updateModeButtons(mode);
    }
  }
  
  public void onClickRelaxModeStart(View v) {
    if (starting) return;
    starting = true;
    AppBean.playSe("se_ok_l");
    settings.applyCurrentMode();
    settings.save();
    // Relax always starts with key "4", whatever the mode field holds.
    super.startGame("4");
    hidePanelDelayed();
  }
  
  public void onClickReview(View v) {
    AppBean.playSe("se_ok_l");
    // If no activity can open the store link, the exception is caught and ignored, so the tap does
    // nothing.
    try {
      startActivity(
          new Intent(
              Intent.ACTION_VIEW,
              Uri.parse("https://market.android.com/details?id=jp.co.ixvomex.princesspuzzle&feature=search_result")));
     } catch (Exception e) {
      ;
    }
  }
  
  public void onClickSetting(View v) {
    AppBean.playSe("se_ok_l");
    startActivity(new Intent(this, SettingActivity.class));
  }
  
  public void onClickSound(View v) {
    ImageButton soundButton = (ImageButton) findViewById(R.id.topIconSound);
    if (null != soundButton) {
      // Selected means sound on, as set in onResume. If the button is selected, the icon switches
      // to the off image, effects and music are both disabled and the music stops. If it is
      // unselected, both are enabled and this screen's BGM restarts.
      boolean sound = soundButton.isSelected();
      
      soundButton.setImageResource(
          sound ?
              R.drawable.top_icon_sound :
              R.drawable.top_icon_sound_sel);
      soundButton.setSelected(!sound);
      GameOptions options = GameOptions.getInstance();
      options.setSeEnabled(!sound);
      options.setBgmEnabled(!sound);
      if (sound) {
        AppBean.stopMusic();
      } else {
        AppBean.playMusic(getApplicationContext(), getBgm());
      }
    }
    AppBean.playSe("se_ok_l");
  }
  
  public void onClickStart(View v) {
    AppBean.playSe("se_ok_l");
    panelView = findViewById(R.id.topPanelPrincess);
    if (null != panelView) {
      panelView.setClickable(true);
      panelView.setVisibility(View.VISIBLE);
      settings.setMode(0);
      mode = "0";
      updateModeButtons(mode);
    }
  }
  
  public void onClickThemeHelp(View v) {
    AppBean.playSe("se_ok_s");
    MyHelpers.showMessage(getString(R.string.urlHelpTheme));
  }
  
  public void onClickTimeAttack(View v) {
    AppBean.playSe("se_ok_l");
    panelView = findViewById(R.id.topPanelTimeAttack);
    if (null != panelView) {
      panelView.setClickable(true);
      panelView.setVisibility(View.VISIBLE);
      settings.setMode(1);
      // The mode key follows the stored time limit: 0 gives "2", 1 gives "3", and any other value
      // leaves mode unchanged. Icons are drawn from key "2", which the option handlers keep equal
      // to "3" for grid and theme.
      int time = settings.getTimeLimit();
      if (time == 0) {
        mode = "2";
      }
      else if (time == 1) {
        mode = "3";
      }
      updateModeButtons("2");
    }
  }
  
  /**
   * Choosing a time limit also switches the mode key, so the start handler launches the matching
   * variant.
   */
  public void onClickTimeAttack1min(View v) {
    AppBean.playSe("se_ok_s");
    mode = "2";
    settings.setTimeLimit(0);
    updateModeButtons(mode);
  }
  
  public void onClickTimeAttack3min(View v) {
    AppBean.playSe("se_ok_s");
    mode = "3";
    settings.setTimeLimit(1);
    updateModeButtons(mode);
  }
  
  public void onClickTimeAttackModeStart(View v) {
    if (starting) return;
    starting = true;
    AppBean.playSe("se_ok_l");
    settings.applyCurrentMode();
    settings.save();
    // Starts with the current mode key, which is "2" or "3" as chosen on the panel.
    super.startGame(mode);
    hidePanelDelayed();
  }
  
  public void onClickTimeHelp(View v) {
    AppBean.playSe("se_ok_s");
    MyHelpers.showMessage(getString(R.string.urlHelpTimeAttack));
  }
  
  /**
   * Only hides the panel. Choices already made stay in settings.
   */
  public void onClose(View v) {
    AppBean.playSe("se_ok_s");
    if (null != panelView)
      panelView.setVisibility(View.INVISIBLE);
  }
  
  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    
    // onStartAd is found by name through reflection and invoked with no arguments, rebuilding the
    // banner for the new configuration. onResume does the same.
    Method method = MyHelpers.findMethod(this, "onStartAd", new Class[0]);
    MyHelpers.invokeMethod(this, method);
    
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.top);
    
    Configuration config = getResources().getConfiguration();

    WebView myCorpAdsWebView =(WebView)findViewById(R.id.topMyCorpAdsWebView);
    // The house-ad setup runs only when the layout has its web view. Otherwise myCorpAd stays null
    // and onResume skips showing it.
    if( myCorpAdsWebView != null ){
      myCorpAd = new AdprofitMyCorpAd(Ad.getAdKey());
      myCorpAd.setZoneId("YOUR_ZONE_ID");
      myCorpAd.init();
      myCorpAd.prepare();
      myCorpAd.start();
      
      MyHelpers.setupWebView(myCorpAdsWebView);
    }
    
    Intent intent = new Intent(getApplication(), MoreAppsIntentService.class);
    intent.putExtra("MoreAppsZoneId", "YOUR_ZONE_ID");
    this.startService(intent);
    
    // The controller shown on the back key and released in onDestroy.
    adSdk = AdController.create("YOUR_APP_KEY", Orientation.Auto);
    adSdk.load((Context) this);
    
    TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
    String deviceId = ((null != telephonyManager) ? telephonyManager.getDeviceId() : null);
    // This SDK is initialised only when a device id is available. A failed init is printed and
    // otherwise ignored.
    if (null != deviceId) {
      try {
        AdcSdk.init((Context) this);
      } catch (AdcMessageException e) {
        e.printStackTrace();
      }
    }
    
    com.amoad.amoadsdk.a.a(this);
  }
  
  @Override
  public void onDestroy() {
    // Releases the controller created in onCreate before the base class tears down.
    adSdk.destroy();
    super.onDestroy();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    boolean handled = false;
    switch (keyCode) {
      // Back is always consumed here to show the ad and is never passed to super.onKeyDown. Other
      // keys fall through to super.
      case KeyEvent.KEYCODE_BACK:
        adSdk.show(this);
        handled = true;
        break;
    }
    if (!handled) {
      handled = super.onKeyDown(keyCode, event);
    }
    return handled;
  }
  
  @Override
  public void onPause() {
    // adprofit exists only after onStartAd has run, hence the null check.
    if( adprofit != null )
      adprofit.stop();
    super.onPause();
  }
  
  @Override
  protected void onResume() {
    super.onResume();
    // Clearing the flag re-enables the start buttons when the player returns from a game.
    starting = false;
    Configuration conf = getResources().getConfiguration();
    ImageButton soundButton = (ImageButton) findViewById(R.id.topIconSound);
    if (null != soundButton) {
      GameOptions options = GameOptions.getInstance();
      boolean sound = options.seEnabled || options.bgmEnabled;
      soundButton.setImageResource(
          sound ?
              R.drawable.top_icon_sound_sel :
              R.drawable.top_icon_sound);
      soundButton.setSelected(sound);
    }
    
    // Settings are reloaded on every resume, which picks up changes saved by other screens. Every
    // click handler uses settings, so this must run before any tap.
    settings = ThreeMatchModeSettings.getInstance();
    settings.load();
    
    Method method = MyHelpers.findMethod(this, "onStartAd", new Class[0]);
    MyHelpers.invokeMethod(this, method);
    
    if( myCorpAd != null ){
      myCorpAd.show(this, (WebView)this.findViewById(R.id.topMyCorpAdsWebView));
    }

  }

  public void onStartAd(){
    // Each call replaces the previous ad object, and onPause stops only the latest one.
    adprofit = Ad.createAdProfit();
    adContainer = (LinearLayout) findViewById(R.id.topAdContainer);
    // Clearing the container first keeps repeated calls from onResume and onConfigurationChanged
    // from stacking banners. The layout must contain topAdContainer.
    adContainer.removeAllViews();
    adprofit.show(this, adContainer );
  }
  
}
