/*
 * Keeps an in-memory TreeMap from author id to that author's bookmarked poems, loaded from and
 * saved to the private "bookmarks" preferences file. Changes made by toggle stay in memory until
 * flush writes the whole map back. reload drops unsaved changes and re-reads what was last
 * flushed, which is how edits flushed by another instance become visible. Group positions follow
 * ascending author id, so position 0 is always the smallest id.
 */
package ru.belderex.russianpoems.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import ru.belderex.russianpoems.Constants;
import ru.belderex.russianpoems.entity.Poem;

/**
 * Bookmarked poems grouped by author id, groups in ascending id order. Kept in the app's
 * preferences as one JSON object: author id to the array of its poems.
 */
public class BookmarkData {

    private static final String PREFS = "bookmarks";
    private static final String KEY = "bookmarks";

    private final SharedPreferences preferences;
    private final TreeMap<Integer, PoemData> bookmarks = new TreeMap<>();

    public BookmarkData(Context context) {
        preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        reload();
    }

    public void reload() {
        // Cleared first so that groups removed elsewhere do not survive the reload.
        bookmarks.clear();
        try {
            // With nothing stored, the default "{}" yields no groups.
            JSONObject stored = new JSONObject(preferences.getString(KEY, "{}"));
            for (Iterator<String> keys = stored.keys(); keys.hasNext(); ) {
                String authorId = keys.next();
                bookmarks.put(Integer.valueOf(authorId), new PoemData(stored.getJSONArray(authorId)));
            }
        } catch (JSONException e) {
            // When the stored data cannot be read, groups parsed before the error stay and the
            // rest are dropped; no exception reaches the caller.
            Log.e(Constants.TAG, "Stored bookmarks are unreadable", e);
        }
    }

    public void flush() {
        JSONObject stored = new JSONObject();
        try {
            for (Map.Entry<Integer, PoemData> group : bookmarks.entrySet()) {
                JSONArray poems = new JSONArray();
                for (Poem poem : group.getValue()) {
                    poems.put(poem.toJSON());
                }
                stored.put(String.valueOf(group.getKey()), poems);
            }
        } catch (JSONException e) {
            // A poem that cannot be turned into JSON stops the save entirely, so a partial map is
            // never written.
            throw new IllegalStateException(e);
        }
        // Replaces the whole stored object, so groups that are no longer in the map disappear from
        // storage.
        preferences.edit().putString(KEY, stored.toString()).apply();
    }

    public boolean isBookmarked(int authorId, Poem poem) {
        PoemData group = bookmarks.get(authorId);
        // contains matches by Poem.equals, so an equal poem read again from its asset counts as
        // bookmarked.
        return group != null && group.contains(poem);
    }

    /** Adds or removes the bookmark; returns whether the poem is bookmarked afterwards. */
    public boolean toggle(int authorId, Poem poem) {
        PoemData group = bookmarks.get(authorId);
        // remove succeeds only for a poem equal to one in the group. An emptied group is dropped,
        // so that author no longer takes a position.
        if (group != null && group.remove(poem)) {
            if (group.isEmpty())
                bookmarks.remove(authorId);
            return false;
        }
        if (group == null) {
            group = new PoemData();
            bookmarks.put(authorId, group);
        }
        // This point is reached only when the poem was not in the group, so a group never holds
        // duplicates.
        group.add(poem);
        return true;
    }

    /** One entry per author that has bookmarks. */
    public Map<Integer, PoemData> getBookmarks() {
        // Returns the live map, so changes made by the caller change these bookmarks and are saved
        // by the next flush.
        return bookmarks;
    }

    public int getAuthorIdByPosition(int position) {
        // Copies the keys in ascending order on each call. For example, ids {3, 7} give 3 at
        // position 0 and 7 at position 1. A position outside the range throws
        // IndexOutOfBoundsException.
        return new ArrayList<>(bookmarks.keySet()).get(position);
    }

    /** The bookmarked poems of the author at that group position. */
    public PoemData getByAuthor(int position) {
        return bookmarks.get(getAuthorIdByPosition(position));
    }
}
