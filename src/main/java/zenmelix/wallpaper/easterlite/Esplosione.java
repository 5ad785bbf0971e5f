package zenmelix.wallpaper.easterlite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Plays a horizontal sprite sheet of 128x128 frames once, then reports itself finished.
 */
public class Esplosione
{
	private static final String TAG="SHAMROCK";
	private Bitmap mAnimation;       	// The animation sequence
	private Rect  mSRectangle;	 		// A rect defines an area of an image
	private Rect  mDestRectangle;		// A rect that defines an area on the canvas
	private int mFPS;            	// The frames per second to display the animation
	private int mNoOfFrames;     	// The number of frames in the animation
	private int mCurrentFrame;   	// The current frame
	private long mFrameTimer;    	// The time of the last frame update
	private int mSpriteHeight;   	// The height of the sprite
	private int mSpriteWidth;    	// The width of the sprite
	private int mXPos;           	// The x screen position to draw the sprite
	private int mYPos;           	// The y screen position to draw the sprite
	private Paint mPaint;
	private int indexShamrock;
	private double mScalefactor;
	private boolean mFinito=false;
    
	public Esplosione()
	{
		mSRectangle = new Rect(0,0,0,0);
		mFrameTimer = 0;
		mCurrentFrame = 0;
        mSpriteHeight=128;
        mSpriteWidth=128;
        mFinito = false;
	}
	
	public void initalise(Bitmap theBitmap, int theFPS, int theFrameCount, int the_x, int the_y, double scaleFactor)
	{         
		mAnimation = theBitmap;
		mDestRectangle = new Rect(0,0,128,128);
		mSRectangle.top = 0;
		mSRectangle.bottom = mSpriteHeight;
		mSRectangle.left = 0;
		mSRectangle.right = mSpriteWidth;
		// This holds milliseconds per frame, not frames per second: 20 gives 50 ms. theFPS must
		// not be 0.
		mFPS =  1000 / theFPS; 
		// There are always ten frames, so the bitmap needs at least 1280 px of width.
		mNoOfFrames = 10;
		mXPos = the_x;
		mYPos = the_y;
		mScalefactor = scaleFactor;
	}
	
	/**
	 * Keeps the caller's rect, which draw later overwrites in place.
	 */
	public void setPosition(Rect re){
		
		mDestRectangle = re;
		mXPos = re.left;
		mYPos = re.top;
		mScalefactor = (re.right - re.left) / 128.0;
		
	}

	public void setScaleFactor(int grandembolo){
		
		// Target size in pixels divided by the 128 px frame: 64 gives 0.5, so draw makes a 64 px
		// square.
		mScalefactor = (grandembolo) / 128.0;
		
	}
	
	// Update the animation
	public void update(long GameTime)
	{   
		if (GameTime > mFrameTimer + (mFPS)) 
		{
			mFrameTimer = GameTime;
			mCurrentFrame += 1;
			// A frame of -1 hides the sprite in draw. Later updates move on to frame 0 and play
			// again, while mFinito stays true until starAgain.
			if(mCurrentFrame >= mNoOfFrames ){
				mCurrentFrame = -1;
				mFinito = true;
			}
		}
		
		mSRectangle.left = mCurrentFrame * mSpriteWidth;
		mSRectangle.right = mSRectangle.left + mSpriteWidth;
		
	}
    
    // Draw the sprite
	public void draw(Canvas canvas)
	{  
		
		if(mCurrentFrame > -1 && mDestRectangle!=null){
			mDestRectangle.set(mXPos, mYPos, mXPos+(int)(mSpriteWidth*mScalefactor), mYPos+(int)(mSpriteHeight*mScalefactor));
			canvas.drawBitmap(mAnimation, mSRectangle, mDestRectangle, mPaint);
		}
	}
	
	// true if animation is finished
	public boolean isFinito(){
		return mFinito;
	}
	
	public void starAgain(){
		mFinito = false;
	}
	
	public void setIndexShamrock(int val){
		indexShamrock = val;
	}
	
	public int getIndexShamrock(){
		return indexShamrock;
	}
	
	public void setPaint(int index){
		// Uses a Paint shared from EasterWallpaper.mPaintColora, so index must be within that
		// array.
		mPaint = EasterWallpaper.mPaintColora[index];
    }
}
