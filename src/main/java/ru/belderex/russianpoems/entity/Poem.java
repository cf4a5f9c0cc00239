/*
 * Holds one poem's title, first line and full text, and is Serializable so it can travel as an
 * Intent extra, as PoemActivity reads it under "poem". Equality and hashing are null-safe and
 * cover all three fields. The object can be turned into a JSON object and built back from one, but
 * fromJSON trims the title and first line, so a poem built from untrimmed strings is not equal to
 * itself after a round trip.
 */
package ru.belderex.russianpoems.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public final class Poem implements Serializable {

	private String title;

	private String firstLine;

	private String poem;

	public Poem(String title, String firstLine, String poem) {
		this.title = title;
		this.firstLine = firstLine;
		this.poem = poem;
	}


	public String getTitle() {
		return title;
	}

	public String getFirstLine() {
		return firstLine;
	}

	public String getPoem() {
		return poem;
	}

	/**
	 * Returns the stored text unchanged; PoemActivity uses it both for display and for the copied
	 * or shared text.
	 */
	public String getFormattedPoem() {
		return getPoem();
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		Poem poem1 = (Poem) o;

		if (firstLine != null ? !firstLine.equals(poem1.firstLine) : poem1.firstLine != null)
			return false;
		if (poem != null ? !poem.equals(poem1.poem) : poem1.poem != null)
			return false;
		if (title != null ? !title.equals(poem1.title) : poem1.title != null) return false;

		return true;
	}

	@Override
	public int hashCode() {
		// Uses the same three fields that equals compares, so equal poems get equal hashes; a null
		// field adds 0.
		int result = title != null ? title.hashCode() : 0;
		result = 31 * result + (firstLine != null ? firstLine.hashCode() : 0);
		result = 31 * result + (poem != null ? poem.hashCode() : 0);
		return result;
	}

	public JSONObject toJSON() throws JSONException {
		return new JSONObject() {{
			put("title", getTitle());
			put("firstLine", getFirstLine());
			put("poem", getPoem());
		}};
	}

	/**
	 * getString throws JSONException when a key is missing. Only title and firstLine are trimmed,
	 * so " A " becomes "A" while the poem text keeps its surrounding whitespace.
	 */
	public static Poem fromJSON(JSONObject jsonObject) throws JSONException {
		return new Poem(
				jsonObject.getString("title").trim(),
				jsonObject.getString("firstLine").trim(),
				jsonObject.getString("poem")
		);
	}

}
