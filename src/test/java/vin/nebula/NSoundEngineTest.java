/*
 * Robolectric tests of NSoundEngine's music and effect calls. setUp makes every MediaPlayer report
 * a 1000 ms duration with no preparation delay, and keeps the most recently created player. It
 * then starts the activity, whose onCreate initialises the sound engine, and makes an empty temp
 * file to play from the file system.
 */
package vin.nebula;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool.Playback;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NSoundEngineTest {
    private MediaPlayer m_player;
    private NActivity m_activity;
    private String m_file;

    @Before
    public void setUp() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            // As on a device, a player used in the wrong state throws.
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
            m_player = player;
        });
        m_activity = Robolectric.buildActivity(NActivity.class).setup().get();
        m_file = File.createTempFile("effect", ".ogg").getPath();
    }

    @Test
    public void musicPlaysFromAssetsOrFilesAndStops() {
        // A plain file path is used directly as the data source. With a loop argument of 1 the
        // player does not loop, and with 2 it does.
        NSoundEngine.playBgm(m_file, 1);
        assertEquals(DataSource.toDataSource(m_file), shadowOf(m_player).getDataSource());
        assertTrue(m_player.isPlaying());
        assertFalse(m_player.isLooping());
        NSoundEngine.stopBgm();
        assertFalse(m_player.isPlaying());

        // A bare name that is not a file is looked up among the app's assets, where beep.ogg is
        // expected to exist.
        NSoundEngine.playBgm("beep.ogg", 2);
        assertTrue(m_player.isPlaying());
        assertTrue(m_player.isLooping());
        // Clearing the music resets the player, which goes back to IDLE.
        NSoundEngine.clearBgm("beep.ogg");
        assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(m_player).getState());

        // A name found neither as a file nor as an asset leaves the player stopped and logs the
        // name under the engine's tag.
        NSoundEngine.playBgm("missing.ogg", 1);
        assertFalse(m_player.isPlaying());
        assertTrue(NActivityTest.engineLog().contains("missing.ogg"));
    }

    @Test
    public void effectsAreKeptAndPlayAtTheMusicVolume() throws Exception {
        AudioManager audio = (AudioManager) m_activity.getSystemService(Context.AUDIO_SERVICE);
        // A maximum of 15 and a current volume of 6 give 6 / 15 = 0.4, the left volume each effect
        // is expected to play at.
        shadowOf(audio).setStreamMaxVolume(15);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 6, 0);
        Field field = NSoundEngine.class.getDeclaredField("m_soundPool");
        field.setAccessible(true);
        SoundPool pool = (SoundPool) field.get(null);

        // The first play waits for SoundPool to finish loading the sample.
        NSoundEngine.playEffect(m_file);
        // SoundPool loads asynchronously, so the first play only waits. Once notifyPathLoaded
        // reports the load, that waiting play goes out, and the second call adds a second
        // playback.
        assertTrue(shadowOf(pool).getPathPlaybacks(m_file).isEmpty());
        shadowOf(pool).notifyPathLoaded(m_file, true);
        NSoundEngine.playEffect(m_file);
        List<Playback> played = shadowOf(pool).getPathPlaybacks(m_file);
        assertEquals(2, played.size());
        // An equal sound id shows the loaded sample was kept and reused, not loaded again.
        assertEquals(played.get(0).soundId, played.get(1).soundId);
        assertEquals(0.4f, played.get(0).leftVolume, 0.001f);

        // clearEffect, and also stopAll followed by removeAll, drop the cached sample, so each
        // later play loads again and gets a new sound id.
        NSoundEngine.clearEffect(m_file);
        NSoundEngine.playEffect(m_file);
        shadowOf(pool).notifyPathLoaded(m_file, true);
        NSoundEngine.stopAll();
        NSoundEngine.removeAll();
        NSoundEngine.playEffect(m_file);
        shadowOf(pool).notifyPathLoaded(m_file, true);
        played = shadowOf(pool).getPathPlaybacks(m_file);
        assertNotEquals(played.get(1).soundId, played.get(2).soundId);
        assertNotEquals(played.get(2).soundId, played.get(3).soundId);

        // An asset effect plays without logging. A missing name logs on every attempt, so a
        // failure is not remembered.
        NSoundEngine.playEffect("beep.ogg");
        assertFalse(NActivityTest.engineLog().contains("beep.ogg"));
        NSoundEngine.playEffect("missing.ogg");
        NSoundEngine.playEffect("missing.ogg");
        assertEquals(2, Collections.frequency(NActivityTest.engineLog(), "missing.ogg"));
    }
}
