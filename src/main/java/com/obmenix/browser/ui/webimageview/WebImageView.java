/*
 * An ImageView that shows an image given by URL. setImageUrl stores the URL and first asks the
 * request client to read the cached file. ImageLoadHandler then decodes the bytes or falls back to
 * the network, and sets the bitmap and state. Subclasses can override the three empty hooks to
 * follow each load.
 */
package com.obmenix.browser.ui.webimageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.obmenix.net.RequestClient;
import com.obmenix.net.request.Request;

public class WebImageView extends ImageView {
    /**
     * Url
     */
    String url;

    /**
     * 状态
     */
    int state;

    /**
     * 图片
     */
    Bitmap bitmap;

    /**
     * The request client gets this handler with every request and releases it when a load ends.
     */
    Handler handler = new ImageLoadHandler(this);

    public WebImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Raises the quotient to the next power of two up to 16. For example, 0 or 1 gives 1, 3 gives
     * 4, 5 to 8 give 8, and 9 to 16 give 16. Larger values come back unchanged.
     */
    private int calculateSampleSize(int sample) {
        if (sample <= 1) {
            return 1;
        }
        switch (sample) {
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
            case 4:
                return 4;
            case 5:
            case 6:
            case 7:
            case 8:
                return 8;
            default:
                if (sample <= 16) {
                    return 16;
                }
        }
        return sample;
    }

    private void loadImage(String url) {
        if (!TextUtils.isEmpty(url)) {
            Request request = ImageRequestFactory.createFileRequest(url);
            RequestClient.getInstance().add(request, handler);
        }
    }

    final void loadFromNetwork(String url) {
        if (!TextUtils.isEmpty(url)) {
            Request request = ImageRequestFactory.createHttpRequest(url);
            RequestClient.getInstance().add(request, handler);
        }
    }

    protected void onLoadStarted(String url) {
    }

    protected void onImageLoaded(String url, Bitmap bitmap) {
    }

    protected void onImageFailed(String url) {
    }

    public Bitmap decodeBitmap(byte[] data) {
        Bitmap result = null;
        if (data != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // This first pass reads only the image size and allocates no pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            int inWidth = options.outWidth;
            int inHeight = options.outHeight;
            // For example, a 3000x2000 image gives 3000/816 = 3.67, truncated to 3, which becomes
            // 4 and decodes at 750x500. A longer side under 1632 keeps sample 1.
            int sample = (int) ((inWidth <= inHeight ? inHeight : inWidth) * 1.0F / 816.0F);
            options.inSampleSize = calculateSampleSize(sample);
            options.inJustDecodeBounds = false;
            try {
                // If memory runs out, null is returned and the handler counts the load as failed.
                result = BitmapFactory.decodeByteArray(data, 0, data.length, options);
            } catch (OutOfMemoryError e) {
            }
        }
        return result;
    }

    public int getRequestState() {
        return state;
    }

    public void setImage(Bitmap bitmap) {
        setImageBitmap(bitmap);
    }

    public void setImageUrl(String url) {
        // The URL is stored before loading so that the handler accepts only replies for this
        // latest URL.
        this.url = url;
        loadImage(url);
    }
}
