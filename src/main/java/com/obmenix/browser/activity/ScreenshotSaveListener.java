/*
 * Renders an oversized page Picture into a full-size bitmap when the user confirms the save
 * dialog, and writes it through saveScreenshot. If a file results, it offers to share it through
 * ScreenshotShareListener. It works on the same shared screenshot fields as
 * ScreenshotClickListener and finishes by returning the mode button to its post-capture state.
 */
package com.obmenix.browser.activity;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.widget.Toast;

import com.obmenix.browser.ui.DialogBuilder;

import java.io.File;

class ScreenshotSaveListener implements DialogInterface.OnClickListener
{
    final ScreenshotClickListener owner;
    final Picture picture;

    ScreenshotSaveListener(ScreenshotClickListener o, Picture p)
    {
        owner = o;
        picture = p;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // The bitmap is built at full page size with no 2048 limit, at 2 bytes per pixel; a page
        // too long for memory is reported as an error.
        try
        {
            owner.activity.screenshotBitmap = Bitmap.createBitmap(picture.getWidth(),
                    picture.getHeight(), Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(owner.activity.screenshotBitmap);
            canvas.drawPicture(picture);

            owner.activity.screenshotFile = MainActivity.saveScreenshot(owner.activity, owner.activity.screenshotBitmap);
        }
        catch(OutOfMemoryError e)
        {
            // Clearing the file after a failure makes the share offer below skip.
            owner.activity.screenshotFile = null;
            Toast.makeText(owner.activity, "\u53d1\u751f\u9519\u8bef\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5", Toast.LENGTH_SHORT).show();
        }
        if(owner.activity.screenshotFile != null)
        {
            // The file is copied into a final local before the dialog, so the share listener still
            // has it after screenshotFile is reset below.
            final File file = owner.activity.screenshotFile;
            new DialogBuilder(owner.activity).
                    setTitle("\u5206\u4eab\u63d0\u793a").
                    setMessage("\u622a\u56fe\u5df2\u6210\u529f\u4fdd\u5b58\u81f3" + owner.activity.screenshotFile.getPath() + ",\u662f\u5426\u5206\u4eab\u622a\u56fe?").
                    setPositiveButton("分享", new ScreenshotShareListener(this, file)).
                    setNegativeButton("取消", null).create().show();
        }

        // menuShown false matches a finished capture, so the next mode press enters full-page mode
        // again.
        owner.activity.menuShown = false;
        owner.activity.modeButton.setText("\u5f53\u524d\u5c4f\u5e55");
        // With the file reset, a later share or save writes the bitmap again instead of reusing
        // this file.
        owner.activity.screenshotFile = null;
    }
}
