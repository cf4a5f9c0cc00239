package ru.belderex.russianpoems.ui.adapters;

import android.content.Context;

/**
 * Final subclass of PoemsAdapter that can only be made through getInstance_, because its
 * constructor is private; it keeps its own context_ and calls the empty init_ on construction and
 * on rebind.
 */
public final class PoemsAdapter_ extends PoemsAdapter {
    private Context context_;

    private PoemsAdapter_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    public static PoemsAdapter_ getInstance_(Context context) {
        return new PoemsAdapter_(context);
    }

    /**
     * Only context_ changes; the base adapter keeps the context it was built with.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    private void init_() {
    }

}
