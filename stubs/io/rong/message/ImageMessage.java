/*
 * Stand-in for RongCloud IMLib 2.x (io.rong.message.ImageMessage): an image body (thumbnail, local
 * and remote Uri) with an optional extra string that travels with the message.
 */
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.model.MessageContent;

public class ImageMessage extends MessageContent {
    private Uri thumUri;
    private Uri localUri;
    private Uri remoteUri;
    private String extra;

    public static ImageMessage obtain(Uri thumUri, Uri localUri) {
        ImageMessage message = new ImageMessage();
        message.thumUri = thumUri;
        message.localUri = localUri;
        // Nothing is uploaded here, so the image is reached through its local Uri.
        message.remoteUri = localUri;
        return message;
    }

    public Uri getLocalUri() {
        return localUri;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public String toString() {
        return "ImageMessage{localUri=" + localUri + ", extra=" + extra + "}";
    }
}
