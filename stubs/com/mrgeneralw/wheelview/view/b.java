// Stand-in for the wheel picker library's style, which can't be had.
package com.mrgeneralw.wheelview.view;

public class b {
    /** a: background colour; c/d: text colour, normal/selected; e/f: text size sp, normal/selected (0 = leave). */
    public int a, c, d, e, f;
}
