/*
 * Static sound manager: background music plays through one MediaPlayer, and short effects play
 * through a SoundPool keyed by path. A path starting with "/" is read from the file system, and
 * any other path is opened from the app's assets. initNSoundEngine must run first, because every
 * other method uses the player, pool and maps it creates. Effects are cached from path to sound
 * ID; playing an uncached path loads it, and the load listener plays it later. Errors inside the
 * try blocks are logged through NHelper.log, not thrown.
 */
package vin.nebula;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NSoundEngine {
    private static NActivity m_activity;
    
    private static MediaPlayer m_player;

	private static AssetFileDescriptor m_bgmFileDes = null;
	private static Boolean m_bgmInPack = false;

	private static SoundPool m_soundPool;

	private static HashMap<String, Integer> m_soundPoolMap;
	// The last stream that play returned for each path; stop takes a stream ID, not a sound ID.
	private static HashMap<String, Integer> m_streamMap;
	// Samples that playEffect loaded, by sound ID, to play once SoundPool reports them loaded.
	private static Map<Integer, String> m_pendingEffects;

	private static int INVALID_SOUND_ID = -1;

    public static void initNSoundEngine(NActivity activity) {
    	m_activity = activity;
    	m_player = new MediaPlayer();
    	// Allows up to 100 effect streams at once, on the music stream type.
    	m_soundPool = new SoundPool(100, AudioManager.STREAM_MUSIC, 100);

        m_soundPoolMap = new HashMap<>();
        m_streamMap = new HashMap<>();
        m_pendingEffects = new ConcurrentHashMap<>();
        m_soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                // The pending entry is removed, so each queued effect plays at most once. It plays
                // only if the load succeeded (status 0) and the path is still cached, so
                // clearEffect or removeAll called before the load finishes stop it from playing.
                String path = m_pendingEffects.remove(sampleId);
                if (path != null && status == 0 && m_soundPoolMap.containsKey(path)) {
                    playEffect(path);
                }
            }
        });
    }

    /**
     * Stops each cached effect's last stream, unloads its sample, then empties the cache.
     */
    public static void removeAll(){
        if (!m_soundPoolMap.isEmpty()) {
            Iterator<Map.Entry<String, Integer>> iter = m_soundPoolMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, Integer> entry = iter.next();
                Integer streamId = m_streamMap.remove(entry.getKey());
                if (streamId != null) {
                    m_soundPool.stop(streamId);
                }
                m_soundPool.unload(entry.getValue());
            }
        }
        m_soundPoolMap.clear();
    }

    /**
     * Unlike removeAll, this keeps the sounds loaded and the recorded stream IDs in place, so any
     * effect can be played again at once.
     */
    public static void stopAll() {
	    stopBgm();

        if (!m_soundPoolMap.isEmpty()) {
            Iterator<Map.Entry<String, Integer>> iter = m_soundPoolMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, Integer> entry = iter.next();
                Integer streamId = m_streamMap.get(entry.getKey());
                if (streamId != null) {
                    m_soundPool.stop(streamId);
                }
            }
        }
    }

	public static void loadBgm(String path) {
		loadBgmFromAssets(path);
	}

	public static void clearBgm(String path)
	{
		// Stops the music and releases what loadBgm prepared.
		m_player.reset();
		try {
			if (m_bgmFileDes != null) {
				m_bgmFileDes.close();
			}
		} catch (Exception err) {
			NHelper.log(err.getMessage());
		}
		m_bgmFileDes = null;
	}


	public static void playBgm(String path, int times) {
		try {
            // MediaPlayer accepts setDataSource only in the idle state, so the player is reset
            // first.
            m_player.reset();

            loadBgm(path);

            if (m_bgmInPack) {
                // If the asset could not be opened, no source is set; prepare then fails, and the
                // error is logged below.
                if (m_bgmFileDes != null) {
                    m_player.setDataSource(m_bgmFileDes.getFileDescriptor(), m_bgmFileDes.getStartOffset(), m_bgmFileDes.getLength());
                }
            } else {
                m_player.setDataSource(path);
            }

            m_player.prepare();
            m_player.start();

            // Any count above 1 loops the music with no end, not for that many plays. A count of 0
            // or 1 plays it once.
            if (times > 1) {
                m_player.setLooping(true);
            }
		} catch (Exception err) {
			NHelper.log(err.getMessage());
		}
	}
	
	public static void stopBgm() {
		try {
			// stop is called only while the music is playing; errors from the player's current
			// state are caught and logged.
			if (m_player.isPlaying()) {
				m_player.stop();
			}
		} catch (Exception err) {
			NHelper.log(err.getMessage());
		}
	}
	
	public static int loadEffect(String path) {
		int soundId = loadEffectFromAssets(path);
		if (soundId != INVALID_SOUND_ID) {
			// Only successful loads are cached. A failure returns -1 and leaves the cache
			// unchanged.
			m_soundPoolMap.put(path, soundId);
		}
		return soundId;
	}

	public static void clearEffect(String path) {
	    int soundId = INVALID_SOUND_ID;
        if (m_soundPoolMap.get(path) != null) {
            soundId = m_soundPoolMap.get(path).intValue();
        }

        // A path that was never cached, or was already cleared, is ignored.
        if (soundId != INVALID_SOUND_ID) {
            Integer streamId = m_streamMap.remove(path);
            if (streamId != null) {
                m_soundPool.stop(streamId);
            }
            m_soundPoolMap.remove(path);
            m_soundPool.unload(soundId);
        }
	}

	public static void playEffect(String path) {
		int soundId = INVALID_SOUND_ID;
        if (m_soundPoolMap.get(path) != null) {
            soundId = m_soundPoolMap.get(path).intValue();
        } else {
            // The first play of an uncached path loads it on demand; SoundPool loads in the
            // background, so it plays when the load completes.
            soundId = loadEffect(path);
            if (soundId != INVALID_SOUND_ID) {
                m_pendingEffects.put(soundId, path);
            }
            return;
        }

		if (soundId != INVALID_SOUND_ID) {
			AudioManager mgr = (AudioManager) m_activity.getSystemService(Context.AUDIO_SERVICE);
			// The effect volume follows the music stream's level: a level of 6 out of 15 plays at
			// 0.4 on both channels.
			float streamVolumeCurrent = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
			float streamVolumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			float volume = streamVolumeCurrent / streamVolumeMax;

			// Plays once (loop 0) at normal rate (1.0) with priority 1. The returned stream ID
			// replaces any earlier one for this path.
			m_streamMap.put(path, m_soundPool.play(soundId, volume, volume, 1, 0, 1));
		}
	}

	private static int loadEffectFromAssets(String path) {
	    int soundID = INVALID_SOUND_ID;
		try {
			// A path starting with "/" is loaded as a file; any other path is opened from the
			// app's assets.
			if (path.startsWith("/")) {
				soundID = m_soundPool.load(path, 0);
			} else {
				AssetFileDescriptor fd = m_activity.getApplicationContext().getAssets().openFd(path);
				// SoundPool keeps its own copy of the descriptor.
				soundID = m_soundPool.load(fd, 0);
				fd.close();
			}
		} catch (Exception err) {
			NHelper.log(err.getMessage());
		}
		return soundID;
	}

	private static void loadBgmFromAssets(String path) {
		try {
			if (path.startsWith("/")) {
				// Nothing is opened for a file-system path; playBgm passes the path to the player
				// itself.
				m_bgmInPack = false;
			} else {
				m_bgmInPack = true;
				// The player took its own copy in setDataSource, so the previous one is closed.
				if (m_bgmFileDes != null) {
					m_bgmFileDes.close();
				}
				m_bgmFileDes = m_activity.getApplicationContext().getAssets().openFd(path);
			}
		} catch (Exception err) {
			NHelper.log(err.getMessage());
			// After a failure no descriptor is kept, so playBgm sets no source.
			m_bgmFileDes = null;
		}
	}
}
