/*
 * A list of poems built from a JSON array, each element read by Poem.fromJSON in array order. The
 * string constructor turns bad JSON into IllegalArgumentException. The package-private array
 * constructor passes JSONException on to BookmarkData, and the empty constructor starts a new
 * group.
 */
package ru.belderex.russianpoems.data;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

import ru.belderex.russianpoems.entity.Poem;

/**
 * Poems of one author, read from the JSON array of its "<id>.json" asset.
 */
public class PoemData extends ArrayList<Poem> {

    public PoemData() {
    }

    public PoemData(String json) {
        try {
            read(new JSONArray(json));
        } catch (JSONException e) {
            throw new IllegalArgumentException("Bad poems file", e);
        }
    }

    PoemData(JSONArray array) throws JSONException {
        read(array);
    }

    private void read(JSONArray array) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            add(Poem.fromJSON(array.getJSONObject(i)));
        }
    }
}
