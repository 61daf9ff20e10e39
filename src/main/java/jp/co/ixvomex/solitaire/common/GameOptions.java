/*
 * Process-wide settings singleton, created by the static initializer the first time the class is
 * used. The constructor builds the static game list from string-array resources, using each game
 * id as an index. It then loads sound flags, volumes, the current game id and favourites from the
 * default SharedPreferences. Setters update the field and then write the value to preferences
 * through MyHelpers. The constructor reads MyHelpers.getContext(), so that context must be set
 * before this class is first touched.
 */
package jp.co.ixvomex.solitaire.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.preference.PreferenceManager;

import java.util.ArrayList;

import jp.co.ixvomex.princesspuzzle.R;
import jp.co.ixvomex.solitaire.util.MyHelpers;
import jp.co.ixvomex.solitaire.util.MyListItem;

public class GameOptions
{
    /**
     * Each id is parsed to an int and used as an index into game_names, game_details and
     * game_links, so it must be a valid index in all three arrays.
     */
    private static final String gameIds[] = {
        "0", "1"
    };
    private static final String defaultPresets[] = {
        "0"
    };
    private static final String defaultVolumes[] = {
        "0"
    };
    private static final String defaultDetails[] = {
        "0"
    };
    private static ArrayList gameList;
    private static ArrayList favoriteGames;
    private static GameOptions instance;
    public String firstField;
    public String secondField;
    public String currentGameId;
    public int presetBackImage;
    public int presetIndex;
    public int presetCount;
    public int presetSelected;
    public boolean bgmEnabled;
    public boolean seEnabled;
    public int volumeBgm;
    public int volumeSe;

    public GameOptions()
    {
        // These defaults are mostly overwritten below. The volumes end up at 50 when no preference
        // is stored, and currentGameId "0" becomes the fallback for the stored id.
        presetBackImage = 0;
        presetIndex = 0;
        presetCount = 0;
        presetSelected = 0;
        firstField = null;
        secondField = null;
        currentGameId = "0";
        volumeBgm = 100;
        volumeSe = 100;
        
        Context context = MyHelpers.getContext();
        String names[] = context.getResources().getStringArray(R.array.game_names);
        String details[] = context.getResources().getStringArray(R.array.game_details);
        String links[] = context.getResources().getStringArray(R.array.game_links);

        for (int i = 0; i < gameIds.length; i++)
        {
            MyListItem myListItem = new MyListItem();
            myListItem.putValue("game_id", gameIds[i]);
            // "1" parses to 1, which selects the second entry of each resource array.
            int current = new Integer(gameIds[i]).intValue();
            myListItem.putValue("game_name", names[current]);
            myListItem.putValue("game_detail", details[current]);
            myListItem.putValue("game_link", links[current]);
            // gameList is static, so each construction appends another full set of entries.
            gameList.add(myListItem);
        }
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MyHelpers.getContext());
        // With no stored preferences, sound effects and music are both off.
        seEnabled = sharedPreferences.getBoolean("options_enable_se", false);
        bgmEnabled = sharedPreferences.getBoolean("options_enable_bgm", false);
        volumeBgm = sharedPreferences.getInt("options_volumeBGM", 50);
        volumeSe = sharedPreferences.getInt("options_volumeSE", 50);
        currentGameId = sharedPreferences.getString("options_current_game_id", currentGameId);

        String favorites;
        favorites = sharedPreferences.getString("favorite_games", null);

        if(favorites != null)
        {
            // Favourites are kept as comma-separated ids: "0,1" yields "0" and "1". split drops
            // trailing empty strings, so "0,1," also yields two ids.
            String ids[] = favorites.split(",");
            int count = ids.length;
            for (int n = 0; n < count; n++)
            {
                String gameId = ids[n];
                favoriteGames.add(gameId);
            }
        }
    }

    public static GameOptions getInstance()
    {
        return instance;
    }

    /**
     * Updates the singleton and saves the id synchronously with commit.
     */
    public static void setCurrentGameId(String gameId)
    {
        instance.currentGameId = gameId;
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(MyHelpers.getContext());
        SharedPreferences.Editor edit = shared.edit();
        edit.putString("options_current_game_id", instance.currentGameId);
        edit.commit();
    }

    public static ArrayList getGameList()
    {
        return gameList;
    }

    public static String getDefaultGameName()
    {
        return "piece";
    }

    /**
     * i is a position in gameList, not a game id.
     */
    public static void selectGame(int i)
    {
        String gameId = ((MyListItem)gameList.get(i)).getValue("game_id");
        setCurrentGameId(gameId);
    }

    public final void setPresetBackImage(int image)
    {
        presetBackImage = image;
        MyHelpers.putIntPreference("options_preset_backimage", image);
    }

    public final void setSeEnabled(boolean flag)
    {
        seEnabled = flag;
        // Volume keys control the music stream while either sound effects or music is on, and the
        // default stream otherwise. The test reads the singleton's flags.
        MyHelpers.activity.setVolumeControlStream((!instance.seEnabled && !instance.bgmEnabled ? AudioManager.USE_DEFAULT_STREAM_TYPE : AudioManager.STREAM_MUSIC));
        MyHelpers.putBooleanPreference("options_enable_se", flag);
    }

    public final void setVolumeBgm(int volume)
    {
        volumeBgm = volume;
        MyHelpers.putIntPreference("options_volumeBGM", volume);
    }

    public final void setBgmEnabled(boolean flag)
    {
        bgmEnabled = flag;
        MyHelpers.activity.setVolumeControlStream((!instance.seEnabled && !instance.bgmEnabled ? AudioManager.USE_DEFAULT_STREAM_TYPE : AudioManager.STREAM_MUSIC));
        MyHelpers.putBooleanPreference("options_enable_bgm", flag);
    }

    public final void setVolumeSe(int volume)
    {
        volumeSe = volume;
        MyHelpers.putIntPreference("options_volumeSE", volume);
    }

    /**
     * The lists are created before the instance because the constructor appends to both.
     */
    static 
    {
        gameList = new ArrayList();
        favoriteGames = new ArrayList();
        instance = new GameOptions();
    }
}
