/*
 * Drives the screenshot screen's three buttons, which share state on the main activity: the
 * bitmap, the saved file and the menuShown flag. The mode button alternates between entering
 * full-page mode and capturing the current web page into a bitmap. A capture wider or taller than
 * 2048 px goes instead to a dialog that offers saving through ScreenshotSaveListener. Share and
 * save write the bitmap to a file once, and reuse screenshotFile until a new capture sets it back
 * to null.
 */
package com.obmenix.browser.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import com.obmenix.browser.R;
import com.obmenix.browser.ui.DialogBuilder;

class ScreenshotClickListener implements View.OnClickListener
{
    final MainActivity activity;
    ScreenshotClickListener(MainActivity owner)
    {
        activity = owner;
    }

    @Override
    public void onClick(View v)
    {
        // Buttons are told apart by identity against the activity's fields, so this one listener
        // serves all three.
        if(v == activity.modeButton)
        {
            // menuShown false means the next press enters full-page mode; true means the next
            // press captures.
            if(!activity.menuShown)
            {
                activity.enterFullPageMode();
                activity.menuShown = true;
                activity.modeButton.setText("\u5168\u90e8\u7f51\u9875");
                // Resetting screenshotFile makes the next share or save write a new file.
                activity.screenshotFile = null;
            }
            else
            {

                WebView webView = activity.tabPager.getCurrentWebView();
                if(webView != null)
                {
                    // capturePicture records the whole page content, not only the visible area, so
                    // its size can be far larger than the screen.
                    Picture pic = webView.capturePicture();

                    // pictures over 2048px are not shown, only offered for saving
                    if(pic.getWidth() > 2048 || pic.getHeight() > 2048)
                    {
                        // The oversized Picture goes to the save dialog, which renders it at full
                        // size only if the user confirms.
                        new DialogBuilder(activity).
                                setTitle("\u622a\u5c4f\u63d0\u793a").
                                setMessage("\u56fe\u7247\u8fc7\u5927\uff0c\u65e0\u6cd5\u76f4\u63a5\u663e\u793a\uff0c\u662f\u5426\u76f4\u63a5\u5b58\u4e3a\u56fe\u7247\u6587\u4ef6\uff1f").
                                setPositiveButton(R.string.save_as_file, new ScreenshotSaveListener(this, pic)).
                                setNegativeButton(R.string.cancel, null).create().show();
                    }
                    // a blank or loading page has no size, and createBitmap throws on 0
                    else if(pic.getWidth() == 0 || pic.getHeight() == 0)
                    {
                        // menuShown stays true here, so the user can press again once the page has
                        // a size.
                        Toast.makeText(activity, "\u53d1\u751f\u9519\u8bef\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5", Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        // RGB_565 takes 2 bytes per pixel; for example, 1080 x 2048 is about 4.4
                        // MB.
                        activity.screenshotBitmap = Bitmap.createBitmap(pic.getWidth(),
                                pic.getHeight(), Bitmap.Config.RGB_565);
                        Canvas canvas = new Canvas(activity.screenshotBitmap);
                        canvas.drawPicture(pic);

                        activity.screenshotView.setImageBitmap(activity.screenshotBitmap);
                        // After a capture the mode button returns to its full-page-entry state.
                        activity.menuShown = false;
                        activity.modeButton.setText("\u5f53\u524d\u5c4f\u5e55");
                        activity.screenshotFile = null;
                    }
                }
            }
        }
        else if(v == activity.shareButton)
        {
            // Share does nothing until a bitmap exists.
            if(activity.screenshotBitmap != null)
            {
                // The file is written only on the first share or save after a capture; later
                // presses reuse it.
                if(activity.screenshotFile == null)
                {
                    activity.screenshotFile = MainActivity.saveScreenshot(activity, activity.screenshotBitmap);
                }

                if(activity.screenshotFile != null)
                {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(activity.screenshotFile));
                    intent.setType("image/jpeg");
                    activity.startActivity(Intent.createChooser(intent, "\u622a\u5c4f\u5206\u4eab"));
                }
                else
                {
                    // A null result from saveScreenshot is treated as a failed write.
                    Toast.makeText(activity, "\u53d1\u751f\u9519\u8bef\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5", Toast.LENGTH_SHORT).show();
                }
            }
        }
        else if(v == activity.saveButton)
        {
            // A file that is already written is reported again, not written twice.
            if(activity.screenshotFile != null)
            {
                Toast.makeText(activity, "\u5df2\u4fdd\u5b58\u81f3" + activity.screenshotFile.getPath(),
                        Toast.LENGTH_SHORT).show();
            }
            else if(activity.screenshotBitmap != null)
            {
                activity.screenshotFile = MainActivity.saveScreenshot(activity, activity.screenshotBitmap);
                if(activity.screenshotFile != null)
                {
                    Toast.makeText(activity, "\u5df2\u4fdd\u5b58\u81f3" + activity.screenshotFile.getPath(),
                            Toast.LENGTH_SHORT).show();
                }
                else
                {
                    Toast.makeText(activity, "\u53d1\u751f\u9519\u8bef\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
