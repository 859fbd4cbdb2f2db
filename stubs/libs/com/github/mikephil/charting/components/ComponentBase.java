// Stand-in for MPAndroidChart 3.0.x ComponentBase.
package com.github.mikephil.charting.components;

/**
 * Only the enabled flag is kept.
 */
public abstract class ComponentBase {
    private boolean mEnabled = true;

    public void setEnabled(boolean enabled) { mEnabled = enabled; }

    public boolean isEnabled() { return mEnabled; }
}
