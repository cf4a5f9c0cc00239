/*
 * Extends PoemsActivity to fill in the author from the Intent and to look up views once the layout
 * exists. onCreate registers this activity with its own OnViewChangedNotifier and reads the
 * "author" extra before the base onCreate runs, then sets the layout. Each setContentView overload
 * notifies the listener, so onViewChanged finds poemsFragment and calls the no-argument onCreate
 * hook. IntentBuilder_ builds the launching Intent with the author extra and starts it from a
 * Context or a support Fragment.
 */
package ru.belderex.russianpoems.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import ru.belderex.russianpoems.base.R;
import ru.belderex.russianpoems.entity.Author;
import ru.belderex.russianpoems.ui.fragments.PoemsFragment;

public final class PoemsActivity_
    extends PoemsActivity
    implements HasViews, OnViewChangedListener
{

    public final static String AUTHOR_EXTRA = "author";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in so that registerOnViewChangedListener in init_ attaches to
        // this activity's notifier. The previous one is restored after super.onCreate, so later
        // registrations by other objects are not captured here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so author is already set while the base onCreate
        // executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This call triggers notifyViewChanged, which leads to onViewChanged and the fragment
        // lookup.
        setContentView(R.layout.poems_activity);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static PoemsActivity_.IntentBuilder_ intent(Context context) {
        return new PoemsActivity_.IntentBuilder_(context);
    }

    public static PoemsActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new PoemsActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The fragment can only be found by id once the layout is inflated, which is why this runs
        // from the view-changed notification; the base onCreate() hook then runs with
        // poemsFragment set.
        poemsFragment = ((PoemsFragment) findSupportFragmentById(R.id.poemsFragment));
        onCreate();
    }

    private Fragment findSupportFragmentById(int id) {
        return this.getSupportFragmentManager().findFragmentById(id);
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // When there are no extras or no "author" key, author keeps its current value.
        if (extras_!= null) {
            if (extras_.containsKey("author")) {
                author = ((Author) extras_.getSerializable("author"));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Reading the extras again makes author follow the new Intent.
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<PoemsActivity_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, PoemsActivity_.class);
        }

        public IntentBuilder_(Fragment fragmentSupport) {
            super(fragmentSupport.getActivity(), PoemsActivity_.class);
            fragmentSupport_ = fragmentSupport;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Starting through the fragment delivers the result to that fragment. When the context
            // is not an Activity, a plain startActivity is used and the request code has no
            // effect.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    Activity activity = ((Activity) context);
                    ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

        public PoemsActivity_.IntentBuilder_ author(Author author) {
            // Stored under "author", the same key that injectExtras_ reads back.
            return super.extra("author", author);
        }

    }

}
