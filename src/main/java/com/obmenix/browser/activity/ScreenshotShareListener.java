/*
 * Sends the saved screenshot to another app: pressing the button builds an ACTION_SEND intent with
 * the file's URI as its stream and JPEG as its type, and starts a chooser from the activity
 * reached through the save listener.
 */
package com.obmenix.browser.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Share button of the saved-screenshot dialog: sends the JPEG file.
 */
class ScreenshotShareListener implements DialogInterface.OnClickListener
{
    final ScreenshotSaveListener owner;
    final File file;

    ScreenshotShareListener(ScreenshotSaveListener o, File f)
    {
        owner = o;
        file = f;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // Uri.fromFile gives a file: URI for the path, so the receiving app reads the JPEG
        // straight from that location.
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        intent.setType("image/jpeg");
        owner.owner.activity.startActivity(Intent.createChooser(intent, "\u622a\u5c4f\u5206\u4eab"));
    }
}
