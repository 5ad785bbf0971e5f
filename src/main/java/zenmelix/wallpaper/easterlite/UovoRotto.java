package zenmelix.wallpaper.easterlite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * The Bomb Sprite Class
 * This class is used to render the bomb on the surfaces and keep all information about
 * the bomb such as the location and animation frame
 * 
 *
 */
public class UovoRotto {
	//Bitmap for the Bomb
	private Bitmap mAnimation;	
	//The Rectangle holding the bomb and it's location used when drawing
	private Rect mDestRectangle;			
	//Number of Frames of animation
	private int mNoOfFrames;	
	//Time between animation frames in milliseconds
	private int mFPS;
	//Height of Sprite
	private int mSpriteHeight = 133;	
	//Width of Sprite
	private int mSpriteWidth = 128;	

	//The bomb's position
	private int mXPos;
	private int mYPos;
	
	private double mScaleFactor;
	//The bomb's position in the trajectory of the drop
	private int mTraiettoriaX = 0;
	//Is the bomb moving forward or back along its trajectory
	private boolean mAvanti = true;
	//The Bomb has left the screen bottom
	private boolean mIsOut = false;
	//Tell the game to draw the bomb
	private boolean mDrawBomb = false;
	private boolean mFinito = false;
	
	/**
	 * Only the two setters change this; recalculate leaves it as is.
	 */
	private boolean mDrawAnimal = false;
	
	private int mAlpha = 255;
	private boolean mFinitodefinitivo = false;
	//The Rectangle segment of the bitmap to draw
	private Rect mSRectangle = new Rect(0, 0, 0, 0);
	//When was the last frame of animation
	private long mFrameTimer = 0;
	//What frame are we currently on?
	private int mCurrentFrame = 0;

	/**
	 * One Paint is reused for every faded draw; only its alpha changes.
	 */
	private Paint mPaint = new Paint();

	/**
	 * Sets up all the default variables for the bomb
	 * 
	 * @param theBitmap	This bitmap for the sprite
	 * @param theFPS	Frame Rate
	 * @param theFrameCount	Number of frames
	 * @param x	x Position of the alien
	 * @param y	y Position of the alien
	 */
	public void initalise(Bitmap theBitmap, int theFPS, int theFrameCount, int x, int y, int speed, int screenSize, double  size) {
		this.mAnimation = theBitmap;		

		mDestRectangle = new Rect(0, 0, mSpriteWidth, mSpriteHeight);
		mSRectangle.top = 0;
		mSRectangle.bottom = mSpriteHeight;
		mSRectangle.left = 0;
		mSRectangle.right = mSpriteWidth;

		if(theFPS > 0){
			// Frame interval in ms, with the same integer division and zero fallback as Uovo.
			this.mFPS = 1000/theFPS;	
		}else{
			this.mFPS = 1;
		}

		// Must be at least 1. With 0, the clamp below sets frame -1 and the source rect starts at
		// -128.
		mNoOfFrames = theFrameCount;
		mTraiettoriaX = 0;
		mAlpha = 255;
		
		mXPos = x;
		mYPos = y;
		
		// The size is used directly as the scale, unlike Uovo, which maps 5 to 10 onto a scale.
		mScaleFactor = size;

	}
	
	/**
	 * Update the animation frame
	 * 
	 * @param GameTime Used for the animation frame
	 */
	public void update(long GameTime){
		//Check time to see if we need to update the frame
		if (GameTime  > mFrameTimer + mFPS) {

			mFrameTimer = GameTime;
			//Move to next frame
			mCurrentFrame ++;

			//If we have reached our number of frames, stay on the last one
			if(mCurrentFrame >= mNoOfFrames){
				// Clamps on the last frame instead of wrapping, so the fade-out shows the final
				// image.
				mCurrentFrame = mNoOfFrames - 1;
				mFinito = true;
				
			}
		}
		
		//Set off sprite frame
		if(mSRectangle != null){
		  mSRectangle.left = mCurrentFrame * mSpriteWidth;
		  mSRectangle.right = mSRectangle.left + mSpriteWidth;
		}
	}
	
		public void draw(Canvas canvas) {
			//Only if the bitmap is available and the rectangles
				if(mDestRectangle != null && mAnimation != null && !mAnimation.isRecycled()){
					// Recomputed on every draw from position, offset and scale.
					mDestRectangle.set(mXPos, mYPos + mTraiettoriaX, mXPos+(int)(mSpriteWidth*mScaleFactor),mYPos + mTraiettoriaX+(int)(mSpriteHeight*mScaleFactor)); //Set the Bomb's position		
					if (mFinito) {
						//Fade out once the animation has finished
						mPaint.setAlpha(mAlpha);
						canvas.drawBitmap(mAnimation, mSRectangle, mDestRectangle, mPaint);
						// Alpha drops 8 per draw: draws at 255, 247, … 7 (32 draws), then -1 sets
						// mFinitodefinitivo.
						mAlpha = mAlpha-8;
						if (mAlpha < 0) {
							mFinitodefinitivo = true;
						}
					}
					else {
						// A null paint draws fully opaque until the animation finishes.
						canvas.drawBitmap(mAnimation, mSRectangle, mDestRectangle, null);
						
					}
				}
				else {
					// A missing or recycled bitmap ends the sprite at once, so the caller can drop
					// it.
					mFinitodefinitivo = true;
				}
			
		}
	
	/**
	 * Mark the bomb as out of the screen
	 */
	public void setIsOut(){
		this.mIsOut = true;
	}

	/**
	 * Has the Bomb left the screen
	 * 
	 * @return true/false
	 */
	public boolean isOut(){
		return mIsOut;
	}
	
	public boolean isFinito() {
		return mFinito;
	}
	
	public boolean isFinitoDefinitivo() {
		return mFinitodefinitivo;
	}

	/**
	 * Get the status of the bomb - is it being used or not ?
	 * 
	 * @return
	 */
	public boolean isDrawBomb(){
		return mDrawBomb;
	}

	public boolean isDrawAnimal() {
		return mDrawAnimal;
	}
	
	/**
	 * returns the bomb's location rectangle
	 * 
	 * @return
	 */
	public Rect getRect(){
		return mDestRectangle;
	}

	/**
	 * Turn the bomb on - allow it to drop
	 *
	 */
	public void setDrawBomb()
	{
		mDrawBomb = true;
	}	

	public void setDrawAnimal() {
		mDrawAnimal = true;
	}
	
	public void setNoDrawAnimal() {
		mDrawAnimal = false;
	}
	/**
	 * recalculate the bomb's position
	 * 
	 * @param x	x position of alien
	 * @param y y position of alien
	 */
	public void recalculate(int x, int y, double size){

		mXPos = x;
		mYPos = y;

		//Bomb Position in his trajectory
		mTraiettoriaX = 0;

		//Bomb is drawn and out of view
		mDrawBomb = false;

		//reset is off screen
		mIsOut = false;
		
		// The next break plays the whole sheet again from the first frame.
		mCurrentFrame = 0;
		mFinitodefinitivo = false;
		mFinito = false;
		mAlpha = 255;
		mScaleFactor = size;

	}

	/**
	 * manually set the bitmaps X,Y coord
	 * 
	 * @param	x Position	
	 * @param	y Position
	 */
	public void setPosition(int x, int y)
	{
		mXPos = x;
		mYPos = y;
	}

}
