/*
 * Plays two short sound effects through one process-wide SoundPool that is set up once.
 * getInstance builds the instance on its first call and loads both clips, leaving the pool, the
 * audio service and the clip IDs in static fields that the static play methods read. Until
 * getInstance has run, mAudioManager is null and the play methods do nothing. stopSound halts the
 * latest stream started for each clip. cleanup releases the pool and clears the instance, so the
 * next getInstance call loads everything again.
 */
package zenmelix.wallpaper.easterlite;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

public class SoundManager {
	private static SoundManager _instance;
	private static Context mContext;
	
	private static SoundPool mSoundPool;
	private static AudioManager  mAudioManager;
	
    private static int[] soundPoolID ;
    /**
     * Stream IDs returned by the most recent play of each clip: slot 0 is set by playSound, slot 1
     * by playSoundSham. stopSound reads both slots.
     */
    private static int[] streamID = new int[2];

    
	private SoundManager(Context theContext) {		
		mContext = theContext;
	}
	
	public static synchronized SoundManager getInstance(Context theContext) {
		if (_instance == null) {
			_instance = new SoundManager(theContext);
			_instance.initSounds();
		}
		return _instance;
	}

	@SuppressWarnings("deprecation")
	void initSounds(){
	    try{
	    	// At most two streams can sound at once, on the music stream.
	    	mSoundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
		    soundPoolID = new int[2];
		    
		    // The load IDs are what SoundPool.play takes: index 0 is played by playSound and index
		    // 1 by playSoundSham.
		    soundPoolID[0] = mSoundPool.load(mContext, R.raw.sound, 1);
		    soundPoolID[1] = mSoundPool.load(mContext, R.raw.crock, 1);
		    
		    mAudioManager =  (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
	    }
	    catch(Exception e){e.printStackTrace();}
	}


	public static void playSound(int soundIndex){		
	}
	
	public static void playSound(){
		if (mAudioManager != null){
	        
	        // Volume is the ring level as a fraction of its maximum. For example, level 5 of 7
	        // gives about 0.71 for both channels. The float cast comes before the division so that
	        // integer division does not round the result down to 0.
	        float audioStVolume = (float) mAudioManager.getStreamVolume(AudioManager.STREAM_RING) / mAudioManager.getStreamMaxVolume(AudioManager.STREAM_RING);

	        try{
		        if (!mAudioManager.isMusicActive()){// only when no music is playing
		        	streamID[0] = mSoundPool.play(soundPoolID[0], audioStVolume ,audioStVolume ,1 ,0 ,1.0f);
		        }
	        }catch (Exception e){}
		} 
	}
	
	public static void playSoundSham(){
		if (mAudioManager != null){
	        float audioStVolume = (float) mAudioManager.getStreamVolume(AudioManager.STREAM_RING) / mAudioManager.getStreamMaxVolume(AudioManager.STREAM_RING);

	        try{
	        	
		        	// Unlike playSound, this plays even while music is active.
		        	streamID[1] = mSoundPool.play(soundPoolID[1], audioStVolume ,audioStVolume ,1 ,0 ,1.0f);
	        }catch (Exception e){}
		} 
	}
	
	public void stopSound(){
        try{
        	if (mSoundPool != null){
	            // Both tracked streams are paused and then stopped.
	            mSoundPool.pause(streamID[0]);
	            mSoundPool.stop(streamID[0]);
	            mSoundPool.pause(streamID[1]);
	            mSoundPool.stop(streamID[1]);
        	}
        }
        catch (Exception e){e.printStackTrace();}
	}

	public static void resumeSound(){
	}
	
	public static void cleanup() {
		if (mSoundPool != null) {
			mSoundPool.release();
			mSoundPool = null;
			// _instance is cleared after the pool is released, so a later getInstance builds a
			// fresh pool and reloads the clips.
			mAudioManager.unloadSoundEffects();
			_instance = null;
		}
	}
}
