package com.dorvilix.binhtd.musicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorvilix.binhtd.musicplayer.util.FormatNumber;
import com.dorvilix.binhtd.musicplayer.util.StorageUtil;

import org.junit.Test;

public class RulesTest extends ScreenTest {

    @Test
    public void countsShortenAtEachThousandRoundingDown() {
        assertEquals("999", FormatNumber.format(999));
        assertEquals("1K", FormatNumber.format(1000));
        assertEquals("1.2K", FormatNumber.format(1299));
        assertEquals("999.9K", FormatNumber.format(999999));
        assertEquals("1M", FormatNumber.format(1000000));
        assertEquals("2.4M", FormatNumber.format(2450000));
    }

    @Test
    public void nothingStoredMeansNoTrackToPlay() {
        StorageUtil storage = new StorageUtil(app);
        assertEquals(-1, storage.loadAudioIndex());
        assertTrue(storage.loadAudio().isEmpty());
    }
}
