/*
 * Stand-in for cn.sharesdk.onekeyshare.OnekeyShare of the ShareSDK (a share service, not served):
 * instead of the SDK's own share panel and platform accounts, show(context) hands the title, text,
 * link and image to the system share chooser (ACTION_SEND). The image is shared through the app's
 * FileProvider (authority "<package>.fileProvider") when that provider covers its path.
 */
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

public class OnekeyShare {
    private String mTitle;
    private String mTitleUrl;
    private String mText;
    private String mImagePath;
    private String mUrl;
    private String mSite;
    private String mSiteUrl;

    /** The SDK would stop using the platforms' own apps to sign in; the system chooser signs in nowhere. */
    public void disableSSOWhenAuthorize() {
        // nothing to turn off
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setTitleUrl(String titleUrl) {
        mTitleUrl = titleUrl;
    }

    public void setText(String text) {
        mText = text;
    }

    public void setImagePath(String imagePath) {
        mImagePath = imagePath;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public void setSite(String site) {
        mSite = site;
    }

    public void setSiteUrl(String siteUrl) {
        mSiteUrl = siteUrl;
    }

    /** Opens the system share chooser with what was set. */
    public void show(Context context) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        if (mTitle != null) {
            send.putExtra(Intent.EXTRA_SUBJECT, mTitle);
            send.putExtra(Intent.EXTRA_TITLE, mTitle);
        }
        StringBuilder text = new StringBuilder(mText == null ? "" : mText);
        String link = mUrl != null ? mUrl : mTitleUrl != null ? mTitleUrl : mSiteUrl;
        if (link != null && text.indexOf(link) < 0) {
            text.append(text.length() > 0 ? "\n" : "").append(link);
        }
        send.putExtra(Intent.EXTRA_TEXT, text.toString());
        if (mImagePath != null && new File(mImagePath).isFile()) {
            try {
                Uri image = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider",
                        new File(mImagePath));
                send.putExtra(Intent.EXTRA_STREAM, image);
                send.setType("image/*");
                send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } catch (IllegalArgumentException noProviderForPath) {
                // shared without the image
            }
        }
        Intent chooser = Intent.createChooser(send, mTitle != null ? mTitle : mSite);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
