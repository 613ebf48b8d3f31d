/*
 * Feeds AudioEncoder from a shadow microphone through a shadow codec that copies input to output,
 * and records the presentation time of every buffer handed to the collector. The test pauses,
 * moves Robolectric's clock on by one second twice, resumes and stops. It then requires the
 * recorded times never to fall, and the last one to equal the last time seen before the pause.
 */
package com.calromex.record.encoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.MediaCodec;
import android.media.MediaFormat;

import com.calromex.record.config.VideoConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowSystemClock;

import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AudioEncoderTest {
    /**
     * Synchronized because writeData adds entries from the encoder's side while awaitMore and the
     * test thread read the list.
     */
    private final List<Long> timestamps = Collections.synchronizedList(new ArrayList<>());

    @After
    public void tearDown() {
        ShadowMediaCodec.clearCodecs();
        ShadowAudioRecord.clearSource();
    }

    /**
     * Waits for at least more entries beyond the current count, checking every 10 ms up to 500
     * times (about five seconds); on timeout it returns quietly and the asserts that follow
     * decide.
     */
    private void awaitMore(int more) throws InterruptedException {
        int target = timestamps.size() + more;
        for (int i = 0; i < 500 && timestamps.size() < target; i++) {
            Thread.sleep(10);
        }
    }

    @Test
    public void audioTimestampsNeverGoBackAcrossAPauseAndTheTimePausedIsLeftOut() throws Exception {
        // An AAC "encoder" that passes PCM through, and a microphone that gives silence.
        ShadowMediaCodec.addEncoder("audio/mp4a-latm", new ShadowMediaCodec.CodecConfig(8820, 8820, (in, out) -> out.put(in)));
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                try {
                    // The short sleep paces reads, so buffers arrive steadily rather than in a
                    // tight loop.
                    Thread.sleep(2);
                } catch (InterruptedException e) {
                    // Catching the exception cleared the interrupt flag, so it is set again for
                    // the thread doing the reading.
                    Thread.currentThread().interrupt();
                }
                // Returning the requested size makes every read count as full, though the array
                // itself is left as it was.
                return sizeInBytes;
            }
        });
        AudioEncoder encoder = new AudioEncoder();
        assertEquals(0, encoder.prepare(VideoConfig.createDefault()));
        assertEquals(0, encoder.start(new FlvDataCollector() {
            @Override
            public void writeFormat(MediaFormat format, boolean isVideo) {
            }

            @Override
            public void writeData(ByteBuffer data, MediaCodec.BufferInfo info, boolean isVideo) {
                timestamps.add(info.presentationTimeUs);
            }
        }));

        awaitMore(3);
        // The last time recorded before the pause is the value the recording must end on.
        long beforePause = timestamps.get(timestamps.size() - 1);
        encoder.pause();
        // The shadow clock moves only through advanceBy, not with the real waiting inside
        // awaitMore.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // Buffers may still reach the collector during the pause; they too must not carry a later
        // time.
        awaitMore(3);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        encoder.resume();
        awaitMore(3);
        encoder.stop();

        List<Long> all = new ArrayList<>(timestamps);
        for (int i = 1; i < all.size(); i++) {
            assertTrue("timestamp " + i + " went back: " + all, all.get(i) >= all.get(i - 1));
        }
        // Two seconds passed, both while paused, so the recording's clock has not moved on.
        assertEquals(beforePause, (long) all.get(all.size() - 1));
    }
}
