/*
 * Loads a fixed list of raw sound resources into a SoundPool and reports when loading finishes.
 * getInstance hands out one shared instance. loadSounds maps each resource id to a SoundEntry that
 * holds the sample id returned by SoundPool.load. The load-complete listener marks entries as
 * loaded and calls refresh when the sample with the highest id finishes. stopAll does nothing
 * until loadSounds has created the pool.
 */
package com.norrevik.callcenter.core;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.norrevik.callcenter.R;
import com.norrevik.callcenter.listener.Refreshable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SoundPlayer {

    private final static String TAG = "SoundPlayer";
    private static SoundPlayer instance;
    private boolean enabled = true;
    private SoundPool soundPool;
    /**
     * Resource ids to load, filled by the constructor. They become the keys of soundEntries.
     */
    private List<Integer> soundIds = new ArrayList<>();
    /**
     * Maps each resource id to its entry. A new map is built on each loadSounds call.
     */
    private HashMap<Integer, SoundEntry> soundEntries;

    public SoundPlayer() {
        soundIds.add(R.raw.sound_03_cuckooc_clock);
        soundIds.add(R.raw.sound_03_cuckoo_clock_pre);
    }

    /**
     * Linear search by SoundPool sample id. Returns null when no entry holds that id.
     */
    private SoundEntry findEntryBySampleId(int sampleId) {
        for (Map.Entry<Integer, SoundEntry> entry : soundEntries.entrySet()) {
            SoundEntry soundEntry = entry.getValue();
            if (soundEntry.getSampleId() == sampleId) {
                return soundEntry;
            }
        }
        return null;
    }

    /**
     * Being synchronized makes the null check and creation in createInstance happen once, even
     * when several threads call at the same time.
     */
    public synchronized static SoundPlayer getInstance() {
        createInstance();
        return instance;
    }

    private static void createInstance() {
        if (instance == null) {
            instance = new SoundPlayer();
        }
    }

    /**
     * Largest sample id among the entries, or 0 when there are none. The load listener compares
     * each finished sample with it to decide when to notify.
     */
    private int maxSampleId() {
        int max = 0;
        for (Map.Entry<Integer, SoundEntry> entry : soundEntries.entrySet()) {
            SoundEntry soundEntry = entry.getValue();
            if (soundEntry.getSampleId() > max) {
                max = soundEntry.getSampleId();
            }
        }
        return max;
    }

    /**
     * Throws when no resource ids are set. Otherwise it creates a new pool and starts one
     * asynchronous load per entry, and refreshable is called later from the listener.
     */
    public void loadSounds(Context context, final Refreshable refreshable) throws Exception {
        if (soundIds == null || soundIds.size() == 0) {
            throw new Exception("Sounds not set");
        }

        // Allows up to 10 simultaneous streams on the music stream. The third argument is the
        // sample-rate converter quality.
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 100);
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                SoundEntry loadedSoundEntry = findEntryBySampleId(sampleId);
                if (loadedSoundEntry != null) {
                    // A status of 0 means success, so any other status leaves the entry marked as
                    // not loaded.
                    loadedSoundEntry.setLoaded(status == 0);
                }
                // Notify once the last sound has finished loading
                if (sampleId == maxSampleId()) {
                    refreshable.refresh();
                }
            }
        });

        int len = soundIds.size();

        soundEntries = new HashMap<>();

        for (int index = 0; index < len; index++) {
            // Each entry starts with sample id 0 and not loaded. Duplicate resource ids collapse
            // into one entry.
            soundEntries.put(soundIds.get(index), new SoundEntry(0, false));
        }

        int seed = 0;
        // The third argument to load is a priority. It counts up in HashMap iteration order, which
        // need not match the order of soundIds.
        for (Map.Entry<Integer, SoundEntry> entry : soundEntries.entrySet()) {
            seed++;
            SoundEntry soundEntry = entry.getValue();
            int soundId = soundPool.load(context, entry.getKey(), seed);
            soundEntry.setSampleId(soundId);
        }
    }

    /**
     * Calls stop with each entry's stored id, but only once the pool exists.
     */
    public void stopAll() {
        if (soundPool != null) {
            for (Map.Entry<Integer, SoundEntry> entry : soundEntries.entrySet()) {
                SoundEntry soundEntry = entry.getValue();
                soundPool.stop(soundEntry.getSampleId());
            }
        }
    }

    /**
     * Per-resource state: the sample id from SoundPool.load, and whether loading reported success.
     */
    private class SoundEntry {

        private int sampleId;
        private boolean loaded;

        public SoundEntry(int sampleId, boolean loaded) {
            this.loaded = loaded;
            this.sampleId = sampleId;
        }

        public int getSampleId() {
            return sampleId;
        }

        public void setSampleId(int sampleId) {
            this.sampleId = sampleId;
        }


        public void setLoaded(boolean loaded) {
            this.loaded = loaded;
        }
    }
}
