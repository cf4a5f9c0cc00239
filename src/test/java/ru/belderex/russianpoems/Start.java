/*
 * A manual Robolectric run rather than a check. It launches MainActivity on a 360 × 640 dp xhdpi
 * screen with native graphics, prints the title, the tabs and every visible text, and saves a PNG
 * of the whole window. It asserts nothing, so it fails only on an exception, for example when the
 * output directory is missing.
 */
package ru.belderex.russianpoems;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import ru.belderex.russianpoems.ui.MainActivity;

/**
 * The app's start in its host: runs the launcher screen, prints what it shows and saves
 * target/screen.png. Run it with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs pending main-thread work first, so the printed texts and the picture show the
        // settled screen.
        shadowOf(Looper.getMainLooper()).idle();
        ActionBar bar = activity.getSupportActionBar();
        System.out.println("Title: " + activity.getTitle());
        // Marks the tab whose index matches the action bar's selected navigation index.
        for (int i = 0; i < bar.getTabCount(); i++) {
            System.out.println("Tab: " + bar.getTabAt(i).getText()
                    + (i == bar.getSelectedNavigationIndex() ? " (selected)" : ""));
        }
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // The bitmap matches the decor view; at xhdpi density 2, 360 × 640 dp is 720 × 1280 px.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        // FileOutputStream does not create the target directory, so it must already exist.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screen.png");
    }

    private static void printTexts(View view) {
        // Hidden or gone subtrees are skipped whole, so none of their texts print.
        if (view.getVisibility() != View.VISIBLE)
            return;
        // Text views with empty text are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("Text: " + ((TextView) view).getText());
        if (view instanceof ViewGroup) {
            // Depth-first in child order, so texts print in layout order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
