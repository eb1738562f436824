/*
 * Same as the regular text view, but every constructor applies the asset font font/bold.ttf
 * through one shared helper, skipping it in the layout editor.
 */
package view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class MyTextViewBold extends TextView{
    public MyTextViewBold(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyBoldFont();
    }

    public MyTextViewBold(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyBoldFont();
    }

    public MyTextViewBold(Context context) {
        super(context);
        applyBoldFont();
    }

    private void applyBoldFont() {
        // In edit mode the asset is not loaded, so layout previews render with the default
        // typeface.
        if (!isInEditMode()) {
            Typeface tf = Typeface.createFromAsset(
                    getContext().getAssets(),
                    "font/bold.ttf");

            setTypeface(tf);
        }
    }
}
