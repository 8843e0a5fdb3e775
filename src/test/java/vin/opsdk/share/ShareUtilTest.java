/*
 * Robolectric tests of ShareUtil.share, read back from the chooser intent the activity started.
 * The wrapped ACTION_SEND has the title as its subject and the text joined to a link by a newline.
 * With an image path, the asset is copied under the cache directory given at init and attached as
 * an image stream. Without one, the share is plain text.
 */
package vin.opsdk.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import vin.nebula.NActivity;

@RunWith(RobolectricTestRunner.class)
public class ShareUtilTest {
    private NActivity m_activity;

    @Before
    public void setUp() {
        m_activity = Robolectric.buildActivity(NActivity.class).setup().get();
    }

    private Intent shared() {
        Intent chooser = shadowOf(m_activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Nebula", send.getStringExtra(Intent.EXTRA_SUBJECT));
        return send;
    }

    @Test
    public void shareAttachesTheImageAndTakesTheAppUrl() {
        ShareUtil.share("Nebula", "Beat my score", "", "img/share.png");
        Intent send = shared();
        // An empty url is replaced by the store link for this package.
        assertEquals("Beat my score\nmarket://details?id=vin.nebula", send.getStringExtra(Intent.EXTRA_TEXT));
        // The copy keeps the image's relative asset path under the cache directory.
        File cached = new File(m_activity.getCacheDir(), "img/share.png");
        assertEquals(Uri.fromFile(cached), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("image/*", send.getType());
        assertEquals(79, cached.length());
    }

    @Test
    public void shareWithoutImageIsText() {
        ShareUtil.share("Nebula", "Beat my score", "https://example.com/nebula", "");
        Intent send = shared();
        assertEquals("Beat my score\nhttps://example.com/nebula", send.getStringExtra(Intent.EXTRA_TEXT));
        // With no image, no stream is attached and the type is text/plain.
        assertNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("text/plain", send.getType());
    }
}
