/*
 * A TextView whose three constructors each call the same helper to load the asset font
 * font/reg.ttf and set it as the typeface, except inside the layout editor.
 */
package view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class MyTextView extends TextView{
    public MyTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyRegularFont();
    }

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyRegularFont();
    }

    public MyTextView(Context context) {
        super(context);
        applyRegularFont();
    }

    private void applyRegularFont() {
        // isInEditMode is true in layout preview tools, so the preview keeps the default typeface
        // instead.
        if (!isInEditMode()) {
            Typeface tf = Typeface.createFromAsset(
                    getContext().getAssets(),
                    "font/reg.ttf");

            setTypeface(tf);
        }
    }
}
