/*
 * Screen that shows one author's poems. In onCreate the injected author is handed to the fragment.
 * A back press goes to the fragment first and closes the screen only when the fragment returns
 * false.
 */
package ru.belderex.russianpoems.ui;

import ru.belderex.russianpoems.entity.Author;
import ru.belderex.russianpoems.ui.components.BaseActivity;
import ru.belderex.russianpoems.ui.fragments.PoemsFragment;

/**
 * Poems of one author. PoemsActivity_ injects author and poemsFragment, then calls onCreate().
 */
public class PoemsActivity extends BaseActivity {

    Author author;

    PoemsFragment poemsFragment;

    void onCreate() {
        poemsFragment.setAuthor(author);
    }

    @Override
    public void onBackPressed() {
        if (!poemsFragment.onBackPressed())
            super.onBackPressed();
    }
}
