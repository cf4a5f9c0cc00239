/*
 * Immutable author record holding an id, full name, surname and wiki value. It derives a short
 * name with initials and an image asset path from the id.
 */
package ru.belderex.russianpoems.entity;

import java.io.Serializable;

/**
 * One poet of the index; Serializable so it can travel as the "author" Intent extra.
 */
public final class Author implements Serializable {

	private final int id;

	private final String name;

	private final String surname;

	private final String wiki;

	public Author(int id, String name, String surname, String wiki) {
		this.id = id;
		this.name = name;
		this.surname = surname;
		this.wiki = wiki;
	}

	public int getId() {
		return id;
	}

	/** Full name, e.g. "Александр Сергеевич Пушкин". */
	public String getName() {
		return name;
	}

	public String getSurname() {
		return surname;
	}

	/** Initials of the other parts of the name, then the surname: "А. С. Пушкин". */
	public String getSurnameWithInitials() {
		StringBuilder result = new StringBuilder();
		// Trimming and splitting on runs of whitespace ignore extra spaces: "  Афанасий   Фет "
		// gives the parts Афанасий and Фет, so the result is "А. Фет".
		for (String part : name.trim().split("\\s+")) {
			// Any part equal to the surname is skipped wherever it stands, and a blank name yields
			// the surname alone.
			if (!part.isEmpty() && !part.equals(surname))
				result.append(part.charAt(0)).append(". ");
		}
		return result.append(surname).toString();
	}

	public String getAssetsImagePath() {
		// Example: id 4 maps to "authors/4.jpg".
		return "authors/" + id + ".jpg";
	}

	public String getWiki() {
		return wiki;
	}
}
