/* Stand-in for DialogUI's DialogUIItemListener (library not served here): told which row of a sheet dialog was tapped. */
package com.dou361.dialogui.listener;

public abstract class DialogUIItemListener {

    public abstract void onItemClick(CharSequence text, int position);
}
