/* Stand-in for PictureSelector's PictureFileUtils (library not served here): the picker here makes no compressed or cropped copies, so there is no cache to delete. */
package com.luck.picture.lib.tools;

import android.content.Context;

public class PictureFileUtils {
    public static void deleteCacheDirFile(Context context) {
        // compressPath and cutPath are the picked files themselves: nothing of the picker's own to remove.
    }
}
