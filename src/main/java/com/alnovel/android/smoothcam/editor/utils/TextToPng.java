/*
 * Renders a string as a tightly sized transparent bitmap and writes bitmaps out as PNG files.
 * createTextImage stores the size of the bitmap it made in width and height, so the getters report
 * the most recent image and return 0 before the first call.
 */
package com.alnovel.android.smoothcam.editor.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class TextToPng {

    private  int height;
    private int width;

    /**
     * Any existing file is deleted first; open or write failures are only printed, so the caller
     * cannot tell whether the file was written.
     */
    public static void saveBitmap(Bitmap b,String path){
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                // PNG is lossless, so the quality of 90 is ignored; the stream is flushed only on
                // success but always closed.
                if (b.compress(Bitmap.CompressFormat.PNG, 90, out)) {
                    out.flush();
                }
            } finally {
                out.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public Bitmap createTextImage(String text, String textColor) {
        Paint p = new Paint();
        // parseColor throws IllegalArgumentException for a color string it cannot parse.
        p.setColor(Color.parseColor(textColor));
        p.setAntiAlias(true);
        p.setTextSize(70);
        Rect rect = new Rect();
        // Example: text whose bounds at size 70 measure 200 by 50 gives a 210 by 60 bitmap, and
        // the extra 10 pixels fall to the right and below the baseline.
        p.getTextBounds(text, 0, text.length(), rect);
        width = rect.width() + 10;
        height = rect.height() + 10;
        Bitmap b = Bitmap.createBitmap(width,height, Bitmap.Config.ARGB_4444);
        Canvas c= new Canvas(b);
        c.drawText(text, 0, height-10, p);
        return b;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }
}
