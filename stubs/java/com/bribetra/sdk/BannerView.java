package com.bribetra.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Stand-in for the ad SDK's banner view. There is no ad network here, so the banner stays empty. */
public class BannerView extends FrameLayout {

    public final Banner a_4 = new Banner();

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static final class Banner {
        /** Resumes the banner: nothing to show. */
        public void i() {
        }
    }
}
