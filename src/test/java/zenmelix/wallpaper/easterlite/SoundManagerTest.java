/*
 * Checks SoundManager's static lifecycle. getInstance keeps one instance until cleanup, which also
 * drops the static SoundPool, and the static play calls go through that pool. Robolectric's
 * AudioManager shadow sets whether music is playing and what the ring volume is.
 */
package zenmelix.wallpaper.easterlite;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SoundManagerTest {

	@Test
	public void loadsOncePlaysPopUnlessMusicPlaysAndCrackAlwaysThenReleases() {
		Context context = RuntimeEnvironment.getApplication();
		// Cleanup runs first, so an instance or pool left over by another test class cannot be the
		// one returned.
		SoundManager.cleanup();
		SoundManager sounds = SoundManager.getInstance(context);
		assertSame(sounds, SoundManager.getInstance(context));
		SoundPool pool = ReflectionHelpers.getStaticField(SoundManager.class, "mSoundPool");

		AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		shadowOf(audio).setIsMusicActive(true);
		// While music plays, playSound plays nothing, but playSoundSham still plays crock.
		SoundManager.playSound();
		SoundManager.playSoundSham();
		assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.sound));
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.crock));

		shadowOf(audio).setIsMusicActive(false);
		// With music off, playSound plays its clip at ring volume step 3.
		audio.setStreamVolume(AudioManager.STREAM_RING, 3, 0);
		SoundManager.playSound();
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.sound));
		// The ring volume's step is played as its share of the stream's maximum.
		assertEquals(3f / audio.getStreamMaxVolume(AudioManager.STREAM_RING),
				shadowOf(pool).getResourcePlaybacks(R.raw.sound).get(0).leftVolume, 0.001);
		sounds.stopSound();

		SoundManager.cleanup();
		// Cleanup empties the pool field, and the next getInstance builds a new instance.
		assertNull(ReflectionHelpers.getStaticField(SoundManager.class, "mSoundPool"));
		assertNotSame(sounds, SoundManager.getInstance(context));
	}
}
