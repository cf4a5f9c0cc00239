/*
 * Shows the author grid from the authors_fragment layout and, when a cell is tapped, starts
 * PoemsActivity_ with the chosen Author as the "author" intent extra.
 */
package ru.belderex.russianpoems.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import ru.belderex.russianpoems.base.R;

import ru.belderex.russianpoems.entity.Author;
import ru.belderex.russianpoems.ui.adapters.AuthorAdapter;
import ru.belderex.russianpoems.ui.components.BaseActivity;

/**
 * Shows the authors listed in the "index.json" asset as a grid. Tapping one opens PoemsActivity_
 * for that author.
 */
public class AuthorsActivity extends BaseActivity {
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.authors_fragment);
        // The grid is final so the anonymous click listener below can reach it and read its
        // adapter.
        final GridView gridview = (GridView) findViewById(ru.belderex.russianpoems.free.R.id.authorsPanel);
        gridview.setAdapter(new AuthorAdapter(this));
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                                                // The item is looked up by the tapped position in
                                                // the grid's own adapter and cast to Author, which
                                                // putExtra then carries inside the Intent.
                                                Author a = (Author) gridview.getAdapter().getItem(position);
                                                Intent intent = new Intent(getApplicationContext(), PoemsActivity_.class);
                                                intent.putExtra("author", a);
                                                // The outer activity's reference is needed because
                                                // this inside the anonymous listener is the
                                                // listener, not a Context.
                                                AuthorsActivity.this.startActivity(intent);
                                            }
                                        }
        );
    }
}
