/*
 * Parses the authors index JSON array into Author objects in file order. The parsed list is this
 * object, so callers iterate or index it directly. Every element needs id, name, surname and wiki.
 * A missing key or malformed JSON aborts the whole parse with IllegalArgumentException.
 */
package ru.belderex.russianpoems.data;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import ru.belderex.russianpoems.Utils;
import ru.belderex.russianpoems.entity.Author;

/**
 * The authors of the "index.json" asset, in file order.
 */
public class AuthorData extends ArrayList<Author> {

    public AuthorData(Context context) {
        this(Utils.readAssetsFile(context.getAssets(), "index.json"));
    }

    public AuthorData(String json) {
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                add(new Author(item.getInt("id"), item.getString("name"),
                        item.getString("surname"), item.getString("wiki")));
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException("Bad authors index", e);
        }
    }

    /** The author with that id, or null. */
    public Author getById(int id) {
        // Linear scan over the list; if two authors share an id, the first in file order wins.
        for (Author author : this) {
            if (author.getId() == id)
                return author;
        }
        return null;
    }
}
