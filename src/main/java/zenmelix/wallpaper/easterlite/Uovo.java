package zenmelix.wallpaper.easterlite;

import android.graphics.Rect;

/**
 * The Bomb Sprite Class
 * This class keeps all information about the bomb
 * such as the speed, location and animation frame
 * 
 *
 */
public class Uovo {
	//The Rectangle holding the bomb and it's location used when drawing
	private Rect mDestRectangle;			
	//Number of Frames of animation
	private static final int mNoOfFrames = 6;	
	//Time between animation frames in milliseconds
	private int mFPS;
	//Height of Sprite
	private static final int mSpriteHeight = 133;	
	//Width of Sprite
	private static final int mSpriteWidth = 128;	

	//The bomb's position
	private int mXPos;
	private int mYPos;
	
	//The limit of the screen
private int mScreenSize;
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
	//Speed of the bomb
	private int mSpeed = 2;
	//The Rectangle segment of the bitmap to draw
	private Rect mSRectangle = new Rect(0, 0, 0, 0);
	//When was the last frame of animation
	private long mFrameTimer = 0;
	//What frame are we currently on?
	private int mCurrentFrame = 0;

	/**
	 * Sets up all the default variables for the bomb
	 * 
	 * @param theFPS	Frame Rate
	 * @param theFrameCount	Number of frames
	 * @param x	x Position of the alien
	 * @param y	y Position of the alien
	 */
	public void initalise(int theFPS, int theFrameCount, int x, int y, int speed, int screenSize, int size) {
			
		mDestRectangle = new Rect(0, 0, mSpriteWidth, mSpriteHeight);
		mSRectangle.top = 0;
		mSRectangle.bottom = mSpriteHeight;
		mSRectangle.left = 0;
		mSRectangle.right = mSpriteWidth;

		if(theFPS > 0){
			// Frame interval in ms: 10 fps gives 100 ms. Above 1000 fps the integer division gives
			// 0, so every call with a later time advances a frame.
			this.mFPS = 1000/theFPS;	
		}else{
			// A zero or negative rate falls back to 1 ms, so the division above never runs with
			// zero.
			this.mFPS = 1;
		}

		mTraiettoriaX = 0;

		mSpeed = speed;

		mScreenSize = screenSize;
		
		mScaleFactor = getScaleFactor(size);
		
		mXPos = x;
		mYPos = y;
	}
	
	/**
	 * Maps sizes 5 to 10 to scales 0.5 to 1.0. Any other value keeps full size 1.
	 */
	private double getScaleFactor(int size) {
		double factore = 1;
		switch (size) {
		case 5:
			factore = 0.5;
			break;
		case 6:
			factore = 0.60;
			
			break;
		case 7:
			factore = 0.7;
			
			break;
		case 8:
			factore = 0.8;
			
			break;
		case 9:
			factore = 0.9;
			break;
		case 10:
			factore = 1;
			break;
		}
		return factore;
	}


	/**
	 * Update the bomb's position each frame
	 * Always move down
	 * 
	 * @param GameTime Used for the animation frame
	 */
	public void update(long GameTime){
		//Check time to see if we need to update the frame
		if (GameTime  > mFrameTimer + mFPS) {

			mFrameTimer = GameTime;
			//Move to next frame
			mCurrentFrame ++;

			//If we have reached our number of frames, loop back round 
			if(mCurrentFrame >= mNoOfFrames){
				// Loops back to frame 0. mFinito is set after the first full cycle and stays true
				// until recalculate.
				mCurrentFrame = 0;
				mFinito = true;
			}
		}
		
		if (mAvanti) {
			// mTraiettoriaX is the offset added to mYPos, so the egg moves down by mSpeed pixels
			// on every update call, whatever the frame timer says.
			mTraiettoriaX += mSpeed;	
		}
		else {
			
			mTraiettoriaX -= mSpeed;
		}

		//if we have fallen of the edge of the screen tell the game to get rid of the drop
		if (mTraiettoriaX + mYPos > mScreenSize) {
			mIsOut = true;
		}
		
		//Set off sprite frame
		  mSRectangle.left = mCurrentFrame * mSpriteWidth;
		  mSRectangle.right = mSRectangle.left + mSpriteWidth;

	}

	/**
	 * getDestRectangle returns a rectangle that is
	 * the home location of the bomb and it's size
	 * 
	 * @return Rect
	 */
	public Rect getDestRectangle(){

		// Null before initalise, in which case null is returned. Scale 0.5 gives a 64 by 66 rect,
		// since 133 * 0.5 is truncated.
		if(mDestRectangle != null)
			
			mDestRectangle.set(mXPos, mYPos + mTraiettoriaX, mXPos+(int)(mSpriteWidth*mScaleFactor),mYPos + mTraiettoriaX+(int)(mSpriteHeight*mScaleFactor)); //Set the Bomb's position		
	
		return mDestRectangle;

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

	/**
	 * Get the status of the bomb - is it being used or not ?
	 * 
	 * @return
	 */
	public boolean isDrawBomb(){
		return mDrawBomb;
	}

	/**
	 * returns the bomb's location rectangle
	 * 
	 * @return
	 */
	public Rect getRect(){
		// Returns the rect as last set by getDestRectangle; it is not recomputed here.
		return mDestRectangle;
	}

	/**
	 * Get the segment of the bitmap to draw
	 * 
	 * @return
	 */
	public Rect getSRect(){
		return mSRectangle;
	}
	
	public double getScaleFactor() {
		return mScaleFactor;
	}
	/**
	 * Turn the bomb on - allow it to drop
	 *
	 */
	public void setDrawBomb()
	{
		mDrawBomb = true;
	}	

	/**
	 * recalculate the bomb's position
	 * 
	 * @param x	x position of alien
	 * @param y y position of alien
	 */
	public void recalculate(int x, int y, int size){

		mXPos = x;
		mYPos = y;

		//Bomb Position in his trajectory
		mTraiettoriaX = 0;

		//Bomb is drawn and out of view
		mDrawBomb = false;

		//reset is off screen
		mIsOut = false;
		
		// mCurrentFrame and mFrameTimer are not reset, so the animation resumes where it was.
		mFinito = false;
		
		mScaleFactor = getScaleFactor(size);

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
