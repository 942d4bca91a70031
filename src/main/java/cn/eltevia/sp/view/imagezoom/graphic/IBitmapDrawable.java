/*
 * Implemented by objects that can hand back a Bitmap through getBitmap.
 */
package cn.eltevia.sp.view.imagezoom.graphic;

import android.graphics.Bitmap;

public interface IBitmapDrawable
{
    public Bitmap getBitmap();
}
