package ru.belderex.russianpoems.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import ru.belderex.russianpoems.base.R;
import ru.belderex.russianpoems.data.BookmarkData;
import ru.belderex.russianpoems.entity.Author;
import ru.belderex.russianpoems.entity.Poem;
import ru.belderex.russianpoems.ui.components.BaseActivity;

/**
 * Shows one poem taken from the Intent extras "poem" and "author", and lets the user bookmark,
 * copy, share and resize it. The text size is kept in the "poem" preferences under "fontSizeSp",
 * so every poem uses the same size, and the zoom buttons change it by one step within 3 to 16.
 * Bookmark taps go through config, which either toggles the poem in BookmarkData and logs an event
 * or offers to enable the feature.
 */
public class PoemActivity extends BaseActivity {

	private static final String PREFS = "poem";

	private Author mAuthor;

	private Poem mPoem;

	private TextView mPoemTitle;

	private TextView mPoemAuthor;

	private TextView mPoemFirstLine;

	private ImageView mPoemStar;

	private TextView mPoemText;

	private View mPoemZoomControl;

	private View mPoemZoomIn;

	private View mPoemZoomOut;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.poem);

		mPoemTitle = (TextView) findViewById(R.id.poemTitle);
		mPoemAuthor = (TextView) findViewById(R.id.poemAuthor);
		mPoemFirstLine = (TextView) findViewById(R.id.poemFirstLine);
		mPoemStar = (ImageView) findViewById(R.id.poemStar);
		mPoemText = (TextView) findViewById(R.id.poemText);
		mPoemZoomControl = findViewById(R.id.poemZoomControls);
		mPoemZoomIn = findViewById(R.id.poemZoomIn);
		mPoemZoomOut = findViewById(R.id.poemZoomOut);

		// Loads the poem and author into the fields that the star listener and the share and copy
		// actions read later.
		load();

		mPoemZoomIn.setOnClickListener(mZoomButtonClick);
		mPoemZoomOut.setOnClickListener(mZoomButtonClick);

		// Tapping the text fades the zoom controls out and hides them. They become visible again
		// only through the font-size menu item.
		mPoemText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(mPoemZoomControl.getVisibility() == View.VISIBLE) {
					mPoemZoomControl.startAnimation(AnimationUtils.loadAnimation(PoemActivity.this, android.R.anim.fade_out));
					mPoemZoomControl.setVisibility(View.GONE);
				}
			}
		});

		mPoemStar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// When bookmarks are off in config, the user is offered the feature instead, and
				// nothing is saved.
				if (!config.isBookmarksEnabled()) {
					suggestBookmarksAndDisableAds();
					return;
				}
				BookmarkData data = new BookmarkData(getApplicationContext());
				// toggle returns the new state, which sets the star tint and the event action.
				// flush then persists the change.
				boolean markedAfter = data.toggle(mAuthor.getId(), mPoem);
				setBookmarkState(markedAfter);
				data.flush();
				// Event label: "paid" for a paid config; otherwise "test_available" or
				// "test_over", depending on whether the bookmark trial is still available.
				String price = config.isPaid() ? "paid" : (config.isBookmarksTestAvailable()
                            ? "test_available" : "test_over"
                );
				sendEvent(
                        "bookmark",
                        markedAfter ? "set_bookmark" : "unset_bookmark",
                        price,
                        0L
                );
			}
		});

		applyTextSize();
	}

	private void setBookmarkState(boolean marked) {
		int tintColor = marked ? R.color.bookmarkStarTintActive : R.color.bookmarkStarTintInactive;
		mPoemStar.setColorFilter(getResources().getColor(tintColor));
	}

	protected void updateZoom(int size) {
		// The range 3 to 16 is inclusive. A request outside it is dropped without saving: at 16,
		// zoom-in asks for 17 and nothing changes.
		if(size < 3 || size > 16) return;

		SharedPreferences settings = getSharedPreferences(PREFS, 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("fontSizeSp", size);
		// commit writes synchronously, so the applyTextSize call below reads the new value back
		// through getTextSize.
		editor.commit();

		applyTextSize();
	}

	private void applyTextSize() {
		// Converts the sp value to pixels with the current display metrics, then sets the size in
		// pixels.
		float sizeInPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, getTextSize(), getResources().getDisplayMetrics());
		mPoemText.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeInPx);
	}

	private int getTextSize() {
		SharedPreferences settings = getSharedPreferences(PREFS, 0);
		// A value of 0 means no size has been stored yet, since updateZoom never saves anything
		// below 3. In that case the resource default is used.
		int fontSizeSp = settings.getInt("fontSizeSp", 0);
		if(fontSizeSp == 0)
			fontSizeSp = getResources().getInteger(R.integer.defaultPoemTextSize);
		return fontSizeSp;
	}

	private void load() {
		// With no poem extra, the method returns here and every view keeps its layout default.
		mPoem = (Poem) getIntent().getSerializableExtra("poem");
		if(mPoem == null)
			return;
		mPoemFirstLine.setText(mPoem.getFirstLine());
		mPoemTitle.setText(mPoem.getTitle());
		mPoemText.setText(mPoem.getFormattedPoem());

		mAuthor = (Author) getIntent().getSerializableExtra("author");
		// With no author, the author line, the star tint and the window title are left unset.
		if(mAuthor == null) return;
		mPoemAuthor.setText(mAuthor.getSurnameWithInitials());

		setBookmarkState(new BookmarkData(this).isBookmarked(mAuthor.getId(), mPoem));

		setTitle(mAuthor.getSurnameWithInitials() + " - " + mPoem.getTitle());
	}

	private View.OnClickListener mZoomButtonClick = new View.OnClickListener() {
		public void onClick(View v) {
			// The zoom-in button adds 1 and any other button subtracts 1, starting from the stored
			// or default size. For example, a default of 14 becomes 15 on zoom-in.
			updateZoom(getTextSize() + (v.getId() == mPoemZoomIn.getId() ? 1 : -1));
		}
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.poem, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == R.id.menuCopyPoem) {
			copyPoem();
		} else if (itemId == R.id.menuSharePoem) {
			showShareDialog();
		} else if (itemId == R.id.menuFontSize) {
			showFontSizeControl();
		} else {
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	private void showFontSizeControl() {
		mPoemZoomControl.setVisibility(View.VISIBLE);
	}

	private void copyPoem() {
		ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		String poemText = getFullFormattedPoemText();
		// The clipboard is written and the event is sent only when the clipboard does not already
		// hold this text. The toast below appears either way.
		if(!poemText.equals(clipboard.getText())) {
			clipboard.setText(poemText);
			if(gaTracker != null) {
                sendEvent("social", "share", "copy", 0L);
			}
		}
		Toast.makeText(this, getString(R.string.poemCopied), Toast.LENGTH_SHORT).show();
	}

	private void showShareDialog() {
		try {
			Intent sharePoemIntent = new Intent(Intent.ACTION_SEND);
			sharePoemIntent.setType("text/plain");
			sharePoemIntent.putExtra(Intent.EXTRA_TEXT, getFullFormattedPoemText());
			startActivity(Intent.createChooser(sharePoemIntent, "Поделится"));
			if(gaTracker != null) {
                sendEvent("social", "share", "share_dialog", 0L);
			}
		} catch (Exception e) {
			Toast.makeText(this, "Не получается поделиться =(", Toast.LENGTH_SHORT).show();
		}
	}

	public String getFullFormattedPoemText() {
		return  mPoem.getTitle() + "\n"
				+ mPoem.getFormattedPoem() + "\n"
				+ "© " + mAuthor.getSurnameWithInitials() + "\n"
                + "https://play.google.com/store/apps/details?id=ru.belderex.russianpoems.free"
                + "&referrer=utm_source%3Dapp%26utm_medium%3Dshare%26utm_term%3Dpoem";
	}

}
