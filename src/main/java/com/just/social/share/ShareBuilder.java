/*
 * Collects share settings through chained setters and turns them into one ACTION_SEND intent in
 * share(). The text is the content with the url on its own line, and an IMAGE share adds a PNG
 * written to the cache and handed out through a FileProvider. Each target becomes a copy of that
 * intent bound to its platform's package, and a copy is kept only when some activity there can
 * take it. The first kept copy heads the chooser and the rest become its initial intents.
 */
package com.just.social.share;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;

import com.just.epractice.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Shares a link or an image through the platform's share chooser. The targets' apps, when
 * installed, are offered first; without any of them the chooser lists every app that can take
 * the share. An image is copied to a file when share() is called, so the bitmap may change after.
 */
public class ShareBuilder {
    private static final String TAG = "ShareBuilder";

    private final Activity activity;
    /**
     * Order matters: the first target whose app is installed becomes the chooser's main intent.
     */
    private final List<ShareTarget> targets = new ArrayList<ShareTarget>();
    private ShareContentType contentType = ShareContentType.WEBPAGE;
    private String title = "";
    private String content = "";
    private String url = "";
    /**
     * 0 means no resource, so saveImage has nothing to fall back on.
     */
    private int imageResource;
    private Bitmap image;

    public ShareBuilder(Activity activity) {
        this.activity = activity;
    }

    public ShareBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareBuilder setContent(String content) {
        this.content = content;
        return this;
    }

    public ShareBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    /** The image of an IMAGE share when no bitmap is set. */
    public ShareBuilder setImageResource(int imageResource) {
        this.imageResource = imageResource;
        return this;
    }

    public ShareBuilder setImage(Bitmap image) {
        this.image = image;
        return this;
    }

    public ShareBuilder setContentType(ShareContentType contentType) {
        this.contentType = contentType;
        return this;
    }

    public ShareBuilder addTarget(ShareTarget target) {
        targets.add(target);
        return this;
    }

    public void share() {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        // An empty url leaves the content alone. For example, content "Hi" and url "u" give
        // "Hi\nu".
        String text = TextUtils.isEmpty(url) ? content : content + "\n" + url;
        send.putExtra(Intent.EXTRA_TEXT, text);
        // The type stays plain text unless the image is saved, so a failed save still sends the
        // text share, just without the stream.
        send.setType("text/plain");
        if (contentType == ShareContentType.IMAGE) {
            Uri imageUri = saveImage();
            if (imageUri != null) {
                send.setType("image/png");
                send.putExtra(Intent.EXTRA_STREAM, imageUri);
                // Without this flag the receiving app could not read the FileProvider address.
                send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        }
        List<Intent> targeted = new ArrayList<Intent>();
        PackageManager packageManager = activity.getPackageManager();
        for (ShareTarget target : targets) {
            Intent intent = new Intent(send).setPackage(target.getPlatform().getPackageName());
            // Keeps a targeted copy only when its package has a matching activity, so apps that
            // are not installed are skipped.
            if (!packageManager.queryIntentActivities(intent, 0).isEmpty()) {
                targeted.add(intent);
            }
        }
        Intent chooser;
        if (targeted.isEmpty()) {
            chooser = Intent.createChooser(send, activity.getString(R.string.core_share_to));
        } else {
            // remove(0) takes the first copy out so that it is not listed a second time among the
            // initial intents.
            chooser = Intent.createChooser(targeted.remove(0), activity.getString(R.string.core_share_to));
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, targeted.toArray(new Intent[targeted.size()]));
        }
        activity.startActivity(chooser);
    }

    /** Writes the image to the app's cache and gives its content address, or null. */
    private Uri saveImage() {
        Bitmap bitmap = image;
        if (bitmap == null && imageResource != 0) {
            bitmap = BitmapFactory.decodeResource(activity.getResources(), imageResource);
        }
        if (bitmap == null) {
            return null;
        }
        File dir = new File(activity.getCacheDir(), "share");
        // The time in the name gives each share its own file; nothing here deletes the files
        // later.
        File file = new File(dir, "share_" + System.currentTimeMillis() + ".png");
        try {
            // Creates the directory only when it is absent; a failure is handled as an IOException
            // below.
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot make " + dir);
            }
            FileOutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
            // The authority is the package name plus ".share"; if no provider matches it,
            // getUriForFile throws IllegalArgumentException, which the RuntimeException catch
            // turns into null.
            return FileProvider.getUriForFile(activity, activity.getPackageName() + ".share", file);
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "saving the shared image failed", e);
            return null;
        }
    }
}
