/*
 * The start: runs the backend stand-in, points the app at it (wec.server), launches the manifest's
 * launcher activity under Robolectric and prints the texts its screen shows.
 */
package com.jalvotec.wec;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;

public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        // The launcher intent is limited to the app's own package, and the first matching activity
        // is loaded by name and built with that intent.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
        Class<? extends Activity> screen = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, launcher).setup().get();
        settle();
        System.out.println("== " + screen.getSimpleName() + " (server " + server.url() + ")");
        StringBuilder texts = new StringBuilder();
        print(activity.getWindow().getDecorView(), texts);
        System.out.print(texts);
        // The run fails if the first screen shows no text.
        assertTrue(texts.length() > 0);
    }

    /**
     * Walks the views depth-first in child order, skipping any view that is not visible together
     * with all of its children.
     */
    private void print(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // An empty EditText shows its hint instead, and EditText texts are wrapped in
            // brackets; empty texts are left out.
            CharSequence text = textView.getText().length() > 0 || !(view instanceof EditText) ? textView.getText() : textView.getHint();
            if (text != null && text.length() > 0) {
                out.append(view instanceof EditText ? "[" + text + "]" : text).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
