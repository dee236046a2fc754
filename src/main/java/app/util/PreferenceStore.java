/*
 * Wraps the app's default SharedPreferences behind static getters and setters for booleans, ints,
 * strings, JSON-encoded lists and one BestScores record under the key "best_scores". init must be
 * called once before any other method, because prefs stays null until then and every read and
 * write uses it directly. Lists and the scores record are converted to and from JSON with Gson and
 * stored as strings. Writes go through apply, so later reads in the same process see the new value
 * at once while saving to disk happens in the background.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import app.leaderboard.BestScores;

import com.google.gson.Gson;

public abstract class PreferenceStore {
    /**
     * Shared by every method; null until init runs, and after that it is never replaced.
     */
    private static SharedPreferences prefs;

    public static BestScores getBestScores() {
        // An empty-string default marks the key as absent, so the method returns null both when
        // nothing was saved and when an empty string was.
        String json = getString("best_scores", "");
        if (!json.isEmpty()) {
            Gson converter = new Gson();
            return converter.fromJson(json, BestScores.class);
        }
        return null;
    }

    /**
     * Keeps only entries that parse as ints, so the result can be shorter than the input: ["3",
     * "x", "7"] gives [3, 7], with one warning logged for "x".
     */
    private static ArrayList parseIntegers(ArrayList strings) {
        ArrayList result = new ArrayList();

        Iterator iterator = strings.iterator();
        while (iterator.hasNext()) {
            String string = (String) iterator.next();
            try {
                Integer v = Integer.parseInt(string);
                result.add(v);
            } catch (NumberFormatException e) {
                Log.w("NumberFormat", "Parsing failed! " + string +" can not be an integer");
            }
        }

        return result;
    }


    public static ArrayList<Integer> loadIntegerList(String ID) {
        Gson gson = new Gson();
        // A null default tells an absent key apart from a stored value; an absent key gives a new
        // empty list.
        String json = getString(ID, (String)null);
        if (json != null) {
            // Gson reads JSON numbers into String elements, so a list of Integers stored by
            // saveList as [1,2] comes back as "1", "2" and is parsed back to ints.
            String[] items = gson.fromJson(json, String[].class);
            return parseIntegers(new ArrayList(Arrays.asList(items)));
        } else {
            return new ArrayList();
        }
    }

    public static void init(Context context) {
        // A second call does nothing, so the first context passed decides which preferences file
        // is used.
        if (prefs != null) {
            return;
        }
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static void saveBoolean(String ID, boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(ID, value);
        // apply updates the in-memory values right away and does not report write errors.
        editor.apply();
    }

    public static void saveInt(String ID, int value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(ID, value);
        editor.apply();
    }

    public static void saveList(String ID, ArrayList list) {
        SharedPreferences.Editor editor = prefs.edit();
        Gson gson = new Gson();
        // The list's elements become a JSON array stored under ID, replacing any earlier value for
        // that key.
        String json = gson.toJson(list);
        editor.putString(ID, json);
        editor.apply();
    }

    public static void saveString(String ID, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(ID, value);
        editor.apply();
    }

    public static boolean getBoolean(String ID, boolean _default) {
        return prefs.getBoolean(ID, _default);
    }

    public static int getInt(String ID, int _default) {
        // The default is returned only when the key is absent; a key stored with another type
        // makes SharedPreferences throw instead.
        return prefs.getInt(ID, _default);
    }

    public static String getString(String ID, String _default) {
        return prefs.getString(ID, _default);
    }

    public static void saveBestScores(BestScores record) {
        Gson jsonConverter = new Gson();
        // Uses the same "best_scores" key that getBestScores reads, so the two must stay in step.
        saveString("best_scores", jsonConverter.toJson(record));
    }
}
