/* Stand-in for AppNext's SDK (no ad server here). */
package com.appnext.core.callbacks;

public interface OnAdClicked {
    void adClicked();
}
