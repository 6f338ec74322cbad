/* Stand-in for ImmersionBar's BarHide (library not served here): which system bars ImmersionBar hides. */
package com.gyf.barlibrary;

public enum BarHide {
    FLAG_HIDE_NAVIGATION_BAR,
    FLAG_SHOW_BAR
}
