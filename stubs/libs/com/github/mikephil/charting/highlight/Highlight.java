// Stand-in for MPAndroidChart 3.0.x Highlight.
package com.github.mikephil.charting.highlight;

public class Highlight {
}
