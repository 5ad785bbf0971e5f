/*
 * Runs an Easter live wallpaper whose engine draws a background picture, falling and pulsing
 * flowers, and animated eggs, redrawing about every 100 ms while visible. The service owns the
 * bitmaps (background, flower images, explosion sheets, egg sheets) in fields it shares with its
 * inner engine. The engine reads the stored preferences in its constructor and again on each
 * change, rebuilding eggs, flowers and the background as needed. getSfondo decodes a user picture
 * into sfondo according to OPT_FOTO and sets drawColor, left, top and isSfondoDefault, which
 * drawFrame uses to place the background. Touches break eggs and burst flowers into explosion
 * animations; when a burst finishes, its flower respawns above the screen.
 */
package zenmelix.wallpaper.easterlite;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import zenmelix.wallpaper.utility.Global;

public class EasterWallpaper extends WallpaperService {
    
    private static final String TAG = "EASTER";
    
    /**
     * Shared by every engine for all random positions, sizes, speeds and colours.
     */
    static public Random randomGenerator = new Random();
    /**
     * Colour-filter paints indexed by a flower's typePaint. Slot 0 stays null, so type 0 draws the
     * bitmap unfiltered; slots 1 to 6 are filled in each engine's constructor.
     */
    static public Paint mPaintColora[] = new Paint[7];
    /**
     * Number of explosion slots; a burst starts only when one of these slots is empty.
     */
    private static final int NUM_MAX_ESPLOSIONI = 20;
    /**
     * Set by readModel from whether a screen width is known; onSurfaceChanged calls readModel
     * again while it is false.
     */
    private boolean isInitializated = true;
    
    public static String pathWallpaper;
	Bitmap sfondo;
	
    /**
     * Egg sheets, one per egg and indexed like uova; uovaBitmapRotto holds the broken-egg sheets
     * in the same order.
     */
    Bitmap[] uovaBitmap;
    Bitmap[] uovaBitmapRotto;

    /**
     * Running flower explosions. A null slot is free, and drawEsplosioni nulls a slot once its
     * animation is finished.
     */
    Esplosione[] esplosioni = new Esplosione[NUM_MAX_ESPLOSIONI];
	/**
	 * Flower images: drawFiori draws flowers at even indexes with fiore and odd ones with fiore2.
	 */
	Bitmap fiore;
	Bitmap fiore2;
	/**
	 * Explosion sheets; drawTouchPoint uses esplosione1 for even flowers and esplosione2 for odd
	 * ones.
	 */
	private Bitmap esplosione1;
	private Bitmap esplosione2;
	
	Rect rectScreen;
    public static final String SHARED_PREFS_NAME="easterlitelivesettings";
	
	/**
	 * URI of the picture last decoded into sfondo, compared with the stored path to skip a reload.
	 * The value "out" marks a decode that ran out of memory and blocks a retry until it is reset
	 * to empty.
	 */
	String UriSfondo = "";
	String UriSfondoDef = "sfondo1";
	public String lSfondoDef;
	
	/**
	 * Replaced by the surface size in onSurfaceChanged, and from then on used for every layout.
	 */
	int screenSizeH=0;
	int screenSizeW=0;
	float scaleFactor=0;
	
	/**
	 * Egg states, one per egg; built by initializeEggs with the length NUMBER.
	 */
	Uovo[] uova = null;
	/**
	 * Background mode from the "opt_Foto" preference. 1 stretches the picture to the screen, 2
	 * scales it keeping its proportions, 3 fills the screen and centre-crops, and 4 builds a
	 * picture twice the screen width for panning.
	 */
	int OPT_FOTO = 1;
	private boolean isSfondoDefault = false;
	/**
	 * Set to false wherever it is assigned; onOffsetsChanged updates the pan only while it is
	 * false.
	 */
	private boolean isSfondoDark = false;
	/**
	 * When true, drawFrame clears to black and draws sfondo at left and top instead of panning it.
	 */
	private boolean drawColor;

	@Override
	public void onCreate() {
		
        // Reads the display size and density, then decodes the two flower images and the two
        // explosion sheets once for the service's life. sfondo starts null, and the engine loads a
        // background later.
        scaleFactor = getResources().getDisplayMetrics().density;
        screenSizeH = getResources().getDisplayMetrics().heightPixels;
        screenSizeW = getResources().getDisplayMetrics().widthPixels;
        
        fiore2 = BitmapFactory.decodeResource(getResources(), R.drawable.fiore2);
        fiore = BitmapFactory.decodeResource(getResources(), R.drawable.fiore);
        
        esplosione1 = BitmapFactory.decodeResource(getResources(), R.drawable.anifiore1);
        esplosione2 = BitmapFactory.decodeResource(getResources(), R.drawable.anifiore2);
        
		sfondo = null;
		
		super.onCreate();
	}
	/**
	 * Recycles each egg and broken-egg bitmap that is not already recycled and nulls its slot,
	 * keeping the arrays themselves. It does nothing for an array that is null.
	 */
	public void cleanEggBitmap(){
		int i;
        if(uovaBitmap != null)
        {
	        for (i = 0; i < uovaBitmap.length; i++) {
				if(uovaBitmap[i] !=null && !uovaBitmap[i].isRecycled()){
					uovaBitmap[i].recycle();
					uovaBitmap[i] = null;
				}
			}
        }
        if(uovaBitmapRotto != null)
        {
	        for (i = 0; i < uovaBitmapRotto.length; i++) {
	     		if(uovaBitmapRotto[i] !=null && !uovaBitmapRotto[i].isRecycled()){
    				uovaBitmapRotto[i].recycle();
    				uovaBitmapRotto[i] = null;
    			}
	     	}
        	
        }
	}
	@Override
	public void onDestroy() {
    	
    	// Frees the background, the flower images and the egg sheets before the service goes away.
    	if(sfondo!=null && !sfondo.isRecycled()){
			sfondo.recycle();
    	}
		if(fiore!=null && !fiore.isRecycled()){
			fiore.recycle();
		}
		if(fiore2!=null && !fiore2.isRecycled()){
			fiore2.recycle();
		}
		cleanEggBitmap();
		
		super.onDestroy();
	}
	
	@Override
	public Engine onCreateEngine() {
		// Each call makes a new engine, and each engine registers its own preference listener.
		return new BubbleEngine();
	}

	// DRAW BACKGROUND
	float left = 0, top = 0;
	
	public void getSfondo(String lSfondo) {
	        // Decodes the picture at the URI lSfondo into sfondo in two passes. A bounds-only pass
	        // fills opt with the size; a second pass on a newly opened stream decodes the pixels
	        // with a power-of-two sample size for the current OPT_FOTO mode. On failure sfondo
	        // ends null, so the caller falls back to a built-in background. An out-of-memory error
	        // in the bounds pass also sets UriSfondo to "out".
	        Uri foto = Uri.parse(lSfondo);
	        InputStream is = null;

			BitmapFactory.Options opt= new BitmapFactory.Options();
			// With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels
			// are allocated.
			opt.inJustDecodeBounds=true;

			try {

				// read only the image bounds first
				try {
					is = getContentResolver().openInputStream(foto);                
					BitmapFactory.decodeStream(is, null, opt);
					is.close();
				}
				catch (FileNotFoundException e) {
					e.printStackTrace();
					try {
						is = getContentResolver().openInputStream(foto);
					}
					catch (Exception e2) {
						e2.printStackTrace();
					}
					if(is != null) is.close();
					sfondo = null;
					return;
				}
				catch (OutOfMemoryError e) {
					e.printStackTrace();
					if(is != null) is.close();
					UriSfondo = "out";
					sfondo = null;
					return;
				}
				catch (Exception e) {
					e.printStackTrace();
					if(is != null) is.close();
					sfondo = null;
					return;
				}
				
				rectScreen = new Rect(0, 0, screenSizeW, screenSizeH);
				
				// Pictures whose URI contains "1473labswall_", and mode-4 pictures already at
				// least screen-high and exactly twice screen-wide, are decoded without sampling
				// and panned from the left edge.
				if((lSfondo!=null && lSfondo.contains("1473labswall_")) || (opt.outHeight >= screenSizeH && opt.outWidth == (screenSizeW * 2) && OPT_FOTO == 4)) {
					// A new stream is opened because the bounds pass read and closed the first
					// one; every later decode in this method does the same.
					sfondo = BitmapFactory.decodeStream(is = getContentResolver().openInputStream(foto), rectScreen, null);
					drawColor = false;
					isSfondoDefault = true;
					top = left= 0;
				}
				else {

					if (OPT_FOTO == 1) {
						drawColor = false;
						// Uses the side whose size differs more from the screen to derive the
						// sample size. For example, a 1200x1600 picture on a 480x800 screen
						// differs by 800 in height and 720 in width, so the height is used.
						boolean scaleByHeight = Math.abs(opt.outHeight - screenSizeH) >= Math.abs(opt.outWidth - screenSizeW);
						int opsSize = 1;
						
						// Pictures under 20000 pixels of area keep a sample size of 1.
						if(opt.outHeight * opt.outWidth * 2 >= (200*200)){
							try{
								// The integer division truncates the ratio before the log.
								// 1600/800 gives 2, so the sample size is 2; 2400/800 gives 3,
								// which floors to 2. A picture smaller than the screen gives 0,
								// whose log is negative infinity, so the size becomes 0, which
								// BitmapFactory treats like 1.
								double sampleSize = scaleByHeight ? (opt.outHeight / screenSizeH) : (opt.outWidth / screenSizeW);
								opsSize = (int)Math.pow(2, Math.floor(Math.log(sampleSize)/Math.log(2)));
							}
							catch(Exception e){
								e.printStackTrace();
							}
						}
						Bitmap decoded;
						BitmapFactory.Options opts = new BitmapFactory.Options();
						opts.inDither=true;
						opts.inPreferredConfig=Bitmap.Config.RGB_565;
						
						opts.inSampleSize = opsSize;
						decoded = BitmapFactory.decodeStream(is = getContentResolver().openInputStream(foto),rectScreen,opts);
						// Stretches to the exact screen size without keeping the proportions.
						sfondo = Bitmap.createScaledBitmap(decoded, screenSizeW, screenSizeH, false);
						// createScaledBitmap hands back its source when the size already matches.
						if(sfondo != decoded)
							decoded.recycle();
					}
					// Mode 2 keeps the picture's proportions and does not crop; a result smaller
					// than the screen is centred over a black fill.
					if (OPT_FOTO == 2) {
						boolean scaleByHeight = Math.abs(opt.outHeight - screenSizeH) >= Math.abs(opt.outWidth - screenSizeW);
						int opsSize = 1;
						
						if(opt.outHeight * opt.outWidth * 2 >= (200*200)){
							try{
								double sampleSize = scaleByHeight ? (opt.outHeight / screenSizeH) : (opt.outWidth / screenSizeW);
								opsSize = (int)Math.pow(2, Math.floor(Math.log(sampleSize)/Math.log(2)));
								
							}
							catch(Exception e){
								e.printStackTrace();
							}
						}
						BitmapFactory.Options opts = new BitmapFactory.Options();
						opts.inDither=true;
						opts.inPreferredConfig=Bitmap.Config.RGB_565;
						
						opts.inSampleSize = opsSize;
						
						
						sfondo = BitmapFactory.decodeStream(is = getContentResolver().openInputStream(foto),rectScreen,opts);

						// Only a picture covering the screen in both directions is scaled, and the
						// side with the larger difference is matched to the screen. For example, a
						// decoded 600x900 picture on a 480x800 screen differs by 100 in height and
						// 120 in width, so it becomes 480x720 and is then centred with top 40.
						if(sfondo.getWidth() >= screenSizeW && sfondo.getHeight() >= screenSizeH) {

							if(Math.abs(sfondo.getHeight() - screenSizeH) >= Math.abs(sfondo.getWidth() - screenSizeW)) {							
								int hCrop = screenSizeH;							
								int wCrop = sfondo.getWidth() * screenSizeH / sfondo.getHeight();
								sfondo = Bitmap.createScaledBitmap(sfondo, wCrop, hCrop, false);
							}
							else {
								int wCrop = screenSizeW;							
								int hCrop = sfondo.getHeight() * screenSizeW / sfondo.getWidth();
								sfondo = Bitmap.createScaledBitmap(sfondo, wCrop, hCrop, false);
							}
							// Centres the short side: top or left is half the screen minus half
							// the picture.
							if(sfondo.getWidth() < screenSizeW || sfondo.getHeight() < screenSizeH){
								drawColor = true;
								if(sfondo.getHeight() < screenSizeH)
									top = (screenSizeH/2) - (sfondo.getHeight()/2);
								else{
									top = 0;
								}
								if(sfondo.getWidth() < screenSizeW)
									left = (screenSizeW/2) - (sfondo.getWidth()/2);
								else{
									left = 0;
								}
							}
						}
						else {
							// A picture smaller than the screen on either side keeps its decoded
							// size and is centred on that side.
							drawColor = true;
							if(sfondo.getHeight() < screenSizeH){
								top = (screenSizeH/2) - (sfondo.getHeight()/2);
							}
							else{
								top = 0;
							}
							if(sfondo.getWidth() < screenSizeW){
								left = (screenSizeW/2) - (sfondo.getWidth()/2);
							}
							else{
								left = 0;
							}
						}
					}
					// Mode 3 fills the screen. A picture within the screen on both sides is only
					// centred. A picture within it on one side is scaled so that side matches the
					// screen, and the middle screen-sized part is cut out. A picture larger on
					// both sides is cut from its middle without scaling.
					if (OPT_FOTO == 3){
						drawColor = false;
						float opsSize = 1;
						boolean scaleByHeight = Math.abs(opt.outHeight - screenSizeH) >= Math.abs(opt.outWidth - screenSizeW);
						Bitmap decoded, temp;
						if(opt.outHeight * opt.outWidth * 2 >= (200*200)){
							try{
								// A picture exactly screen-high and twice screen-wide is decoded
								// without sampling.
								if(opt.outHeight == screenSizeH && opt.outWidth == (screenSizeW * 2)){
									opsSize = 1;
								}
								else{
									double sampleSize = scaleByHeight ? (opt.outHeight / screenSizeH) : (opt.outWidth / screenSizeW);
									opsSize = (float)Math.pow(2, Math.floor(Math.log(sampleSize)/Math.log(2)));
									
								}
							}
							catch(Exception e){
								e.printStackTrace();
							}
						}
						
						BitmapFactory.Options opts = new BitmapFactory.Options();
						opts.inDither=true;
						opts.inPreferredConfig=Bitmap.Config.RGB_565;
						opts.inSampleSize = (int)opsSize;
						
						decoded = BitmapFactory.decodeStream(is = getContentResolver().openInputStream(foto),rectScreen,opts);
						
						if(decoded.getHeight() <= screenSizeH && decoded.getWidth() <= screenSizeW){
													
							top = (screenSizeH/2) - (decoded.getHeight()/2);
							left = (screenSizeW/2) - (decoded.getWidth()/2);
							drawColor = true;
							sfondo = decoded;
						}
						else if(decoded.getHeight() <= screenSizeH){
							
							// Example: a decoded 1000x500 picture on a 480x800 screen scales to
							// 1600x800, and the cut starts at x = 800 - 240 + 1 = 561, taking
							// columns 561 to 1040.
							int hCrop = screenSizeH;							
							int wCrop = (decoded.getWidth() * screenSizeH / decoded.getHeight());
							
							temp = Bitmap.createScaledBitmap(decoded, wCrop, hCrop, false);
							if(temp != decoded)
								decoded.recycle();
							sfondo = Bitmap.createBitmap(
									temp,
									(wCrop/2) - (screenSizeW/2) +1,
									0,
									screenSizeW,
									screenSizeH
									);
							
							temp.recycle();
						}
						else if(decoded.getWidth() <= screenSizeW){
							
							int wCrop = screenSizeW;
							// Same as the branch above along the other axis: the width is matched
							// to the screen and the cut starts half the surplus height down.
							int hCrop = (decoded.getHeight() * screenSizeW / decoded.getWidth());
							
							temp = Bitmap.createScaledBitmap(decoded, wCrop, hCrop, false);
							if(temp != decoded)
								decoded.recycle();
							
							sfondo = Bitmap.createBitmap(
									temp,
									0,
									(hCrop/2) - (screenSizeH/2) +1,
									screenSizeW,
									screenSizeH
									);
							temp.recycle();
						}
						else{
							// Larger than the screen on both sides, so the screen-sized middle is
							// cut at the decoded size.
							sfondo = Bitmap.createBitmap(
									decoded,
									(decoded.getWidth()/2) - (screenSizeW/2) +1,
									(decoded.getHeight()/2) - (screenSizeH/2) +1,
									screenSizeW,
									screenSizeH
									);
							decoded.recycle();
						}
					}
					
					// Mode 4 aims at a picture twice as wide as the portrait screen width and as
					// high as the portrait height, so it can be panned across home-screen pages.
					if (OPT_FOTO == 4) {
						drawColor = false;
						isSfondoDefault = true;
						boolean scaleByHeight;
						double opsSize = 1;
						Bitmap decoded;
						
						int h,w;
						h = screenSizeH;
						w = screenSizeW;
												
						// In landscape the sides are swapped so that h is the longer screen side
						// and w the shorter. For example, 800x480 gives h 800 and w 480, and a
						// 960x800 target.
						if(w > h){
							h = screenSizeW;
							w = screenSizeH;
						}

														
						scaleByHeight = Math.abs(opt.outHeight - h) >= Math.abs(opt.outWidth - (w*2));
						if(opt.outHeight * opt.outWidth * 2 >= (200*200)){
							try{
								// As in the other modes, the integer ratio is floored to a power
								// of two. A picture smaller than the target on the chosen side
								// gives a ratio of 0 and so an opsSize of 0, which selects the
								// crop-and-stretch branch below.
								double sampleSize = scaleByHeight ? (opt.outHeight / h) : (opt.outWidth / (w*2));
								opsSize = Math.pow(2, Math.floor(Math.log(sampleSize)/Math.log(2)));
								
							}
							catch(Exception e){
								e.printStackTrace();
							}
						}
						
						BitmapFactory.Options opts = new BitmapFactory.Options();
						opts.inDither=true;
						opts.inPreferredConfig=Bitmap.Config.RGB_565;
						opts.inSampleSize = (int)opsSize;
						
						rectScreen.set(0, 0, w*2, h);
						
						decoded = BitmapFactory.decodeStream(is = getContentResolver().openInputStream(foto),rectScreen,opts);
						float scaleFactor, metax0,metax1,metay0,metay1;
						int sizx, sizy;
						Bitmap finale;
						int halfSizx, halfSizy;
						if(opsSize==0){
							// Ratio of decoded size to target size on the side that runs out first:
							// the width, else the height. It is applied to both sides so the cut,
							// centred on the picture, keeps the target's proportions.
							if((float)decoded.getWidth()/(w*2) < (float)decoded.getHeight()/h)
								scaleFactor = (float)decoded.getWidth()/(w*2);
							else
								scaleFactor = (float)decoded.getHeight()/h;
							
							// Example: decoded 600x400 against a 960x800 target. The ratios are
							// 0.625 and 0.5, so scaleFactor is 0.5 and the cut is 480x400 starting
							// at (60, 0). It is then stretched to 960x800.
							sizx = (int)(w*2* scaleFactor);
							sizy =  (int)(h*scaleFactor);
							
							halfSizx = sizx/2;
							halfSizy = sizy/2;
							metax0 = decoded.getWidth()/2 - halfSizx;
							metax1 = decoded.getWidth()/2 + halfSizx;
							metay0 = decoded.getHeight()/2 - halfSizy;
							metay1 = decoded.getHeight()/2 + halfSizy;
							finale = Bitmap.createBitmap(decoded, (int)metax0, (int)metay0,(int)(metax1 - metax0),(int)(metay1 - metay0));
							sfondo = Bitmap.createScaledBitmap(finale, w*2, h, false);
							decoded.recycle();
							finale.recycle();
							
						}
						else{
									
							// A picture within the target is kept at its size and centred. left
							// uses w because the target is 2*w wide.
							if(decoded.getHeight() <= h && decoded.getWidth() <= w*2){
								
								top = (h/2) - (decoded.getHeight()/2);
								left = (w) - (decoded.getWidth()/2);
								
								drawColor = true;
								sfondo = decoded;
							}
							else if(decoded.getHeight() <= h){
								
								int hCrop = h;							
								// Too wide for the target, so the height is matched to h, and the
								// cut starts half the surplus width in, plus one.
								int wCrop = (decoded.getWidth() * h / decoded.getHeight());
								
								decoded = Bitmap.createScaledBitmap(decoded, wCrop, hCrop, false);
								sfondo = Bitmap.createBitmap(
										decoded,
										(wCrop/2) - (w) +1,
										0,
										w*2,
										h
										);
								decoded.recycle();
							}
							else if(decoded.getWidth() <= w*2){
								
								int wCrop = w*2;
								// Too high for the target, so the width is matched to 2*w, and the
								// cut starts half the surplus height down, plus one.
								int hCrop = (decoded.getHeight() * w*2 / decoded.getWidth());
								
								decoded = Bitmap.createScaledBitmap(decoded, wCrop, hCrop, false);
								
								sfondo = Bitmap.createBitmap(
										decoded,
										0,
										(hCrop/2) - (h/2) +1,
										w*2,
										h
										);
								decoded.recycle();
							}
							else{
								sfondo = Bitmap.createBitmap(
										decoded,
										(decoded.getWidth()/2) - (w) +1,
										(decoded.getHeight()/2) - (h/2) +1,
										w*2,
										h
										);
								decoded.recycle();
							}
						}
						
					}

					// IF THE BACKGROUND IS SMALLER THAN THE SCREEN IT IS DRAWN OVER A FILLED COLOR
					if(sfondo != null && (sfondo.getWidth() < screenSizeW ||  sfondo.getHeight() < screenSizeH)){
						drawColor = true;
					}
				}
			}
			catch (FileNotFoundException e) {
				// A failure in either decode pass leaves sfondo null; the finally block closes
				// whichever stream was opened last.
				sfondo = null;
				e.printStackTrace();
			}
			catch (Exception e) {
				sfondo = null;
				e.printStackTrace();
			}
			finally{
				if(is != null){
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
	}
	public	static int getIdFromResourceString(String name){
		int id=0;
		try
		{
			// Looks up the generated drawable id by field name. Returns 0 when no such field exists.
			id = R.drawable.class.getDeclaredField(name).getInt(null);
		} catch (IllegalArgumentException e) {
			// Each reflection error is printed and leaves the result at 0.
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
		
		return id;
	}
	
	
	/**
	 * State of one falling flower. startX, and startY plus the accumulated fall inc, give its
	 * top-left corner. size is its current square side and pulses toward minsize or
	 * MAX_SIZE_FLOWER in the direction verso. esploso hides the flower while its burst plays.
	 */
	static class Fiore{
		/**
		 * Its position in fioriPoints; it is handed to the explosion so the flower can be
		 * respawned when the burst ends.
		 */
		int index;
		int size;
		int minsize;
		boolean verso;
		int startX;
		int startY;
		double inc;
		int typeMovement;
		public boolean esploso;
		int speed;
		/**
		 * Index into mPaintColora, from 0 to 6.
		 */
		int typePaint = 0;
	}
	
	/**
	 * Draws one wallpaper surface and listens for settings changes. Its redraw loop runs by
	 * mHandler posting mDrawCube while the wallpaper is visible.
	 */
	class BubbleEngine extends Engine implements SharedPreferences.OnSharedPreferenceChangeListener {
		
		/**
		 * Flower count, from the "num_flowers" preference.
		 */
		private int POINT_NUMBER = 30;
		private SoundManager sm;

		Fiore[] fioriPoints;
		private UovoRotto[] uovaRotte;
		int COLOR_BACKGROUND = Color.BLACK;
		private boolean mVisible;
		private final Handler mHandler = new Handler();
		private float mTouchX = -1;
		private float mTouchY = -1;
		/**
		 * COLOR_STONES value that gives each new flower a random paint index from 0 to 6.
		 */
		private static final int PAINT_MIXED = 10;		
		/**
		 * Upper bound for flower pulsing and for the random starting size.
		 * onSharedPreferenceChanged sets it to 76, 100 or 128 and takes 50 off on small screens.
		 */
		int MAX_SIZE_FLOWER = 78;
		float INC = 1;
		int SPEED = 1;
		private boolean IS_SOUND;
		/**
		 * Distance in pixels under which checkPosition treats two eggs as overlapping.
		 */
		private static final int SCOSTAMENTO = 40;
		/**
		 * Frame value handed to each egg and broken egg. 0 stands for a random choice per egg.
		 */
		int FRAMERATE = 500;
		/**
		 * Each egg sheet's width divided by this is passed to its egg. It also sets how far above
		 * the screen respawned eggs start.
		 */
		private static final int SIZE_ANIMATION = 128;
		private int COLOR_STONES;
		/**
		 * Horizontal draw position of a panned background, set in onOffsetsChanged.
		 */
		private int xOffsetWall;
		private int SPEED_EGG;
		private SharedPreferences mPrefs;
		
		/**
		 * Initialize the Engine and read the setting
		 */
		BubbleEngine() {


			
			// Builds the six tint filters. Each 4x5 ColorMatrix row computes one output channel as
			// weighted input channels plus an offset; for example, row one of paint 1 gives red =
			// 4*red - 65.
			mPaintColora[0] =  null;
			for(int i = 1; i < 7; i++)
				mPaintColora[i] = new Paint();
			mPaintColora[1].setColorFilter(new ColorMatrixColorFilter(
					new float[] { 
							4, 0, 0, 0, -65,
							0, 1, 0, 0, -65,
							0, 0, 1, 0, -65,
							0, 0, 0, 1, 0}));  //ROSE
			mPaintColora[2].setColorFilter(new ColorMatrixColorFilter(new float[] { 1, 0, 0, 0, -35,
					0, 1, 0, 0, -35,
					0, 0, 2, 0, -35,  //AZZURRO
					0, 0, 0, 1, 0}));
			mPaintColora[3].setColorFilter(new ColorMatrixColorFilter(new float[] { 1, 0, 0, 0, -20,
					0, 2, 0, 0, -20, //VERDINO
					0, 0, 1, 0, -20,
					0, 0, 0, 1, 0}));
			mPaintColora[4].setColorFilter(new ColorMatrixColorFilter(new float[] { 2.5f, 0, 0, 0, -5, 
					0, 2, 0, 0, -5,  //ARANCIONE
					0, 0, 0.8f, 0, -5,
					0, 0, 0, 1, 0}));
			mPaintColora[5].setColorFilter(new ColorMatrixColorFilter(new float[] { 2.5f, 0, 0, 0, 50,
					0, 1, 0, 0, 30,
					0, 0, 0.8f, 0, 30,  //GIALLO
					0, 0, 0, 1, 0}));
			mPaintColora[6].setColorFilter(new ColorMatrixColorFilter(new float[] { 0.7f, 0, 0, 0, 20,
					0, 2, 0, 0, 50, //VIOLA
					0, 0, 2, 0, 20,
					0, 0, 0, 1, 0}));
			
			
			rectangle = new Rect();
			// Mode 0 makes the preferences private; the listener is removed again in onDestroy.
			mPrefs = getSharedPreferences(SHARED_PREFS_NAME, 0);
			mPrefs.registerOnSharedPreferenceChangeListener(this);
			isChangedBubblesNumber = true;
			INC = 1;
			
			// The screen size must be known before the preference pass below, since flowers and
			// eggs are placed at random positions inside it.
			screenSizeH = getResources().getDisplayMetrics().heightPixels;
			screenSizeW = getResources().getDisplayMetrics().widthPixels;
			
			// A null key runs the full pass, which builds eggs, flowers and the background.
			onSharedPreferenceChanged(mPrefs, null);
		}
		
		@Override
		public void onSharedPreferenceChanged(SharedPreferences prefs,
				String key) {
			
			// Keys of two or three characters and keys starting with "int_" are ignored; any other
			// key, or null, rereads every setting.
			if(key==null || (key.length()!=2  && key.length()!=3 && !key.startsWith("int_"))){
				
				String size = String.valueOf(prefs.getString("size_flowers", "M"));
				
				if(size.equals("S")) MAX_SIZE_FLOWER = 76;
				if(size.equals("M")) MAX_SIZE_FLOWER = 100;
				if(size.equals("L")) MAX_SIZE_FLOWER = 128;

				// For example, size L on a 240x320 screen gives 128 - 50 = 78.
				if(screenSizeW != 0 && (screenSizeW < 320 || screenSizeH < 320))
					MAX_SIZE_FLOWER-=50;
				
				int app = prefs.getInt("num_flowers", 30);
				if(app != POINT_NUMBER){
					isChangeFlower = true;
				}
				POINT_NUMBER = app;
				
				app = prefs.getInt("num_eggs", 6);
				// A null key rebuilds the eggs even when the count is unchanged.
				if(NUMBER != app || key == null)
				{
					isChangedBubblesNumber = true;
				}
				else
				{
					isChangedBubblesNumber = false;
				}
				// This flag is reread on every pass, so while the preference is true every handled
				// change rebuilds the eggs.
				isChangeType=	prefs.getBoolean("changeButterfly", false);
				NUMBER = app;
				
				
				// The old values are kept so that only a real change flags the eggs or flowers for
				// rebuilding.
				int appInt = SPEED_EGG;
				String strSpeed = prefs.getString(
						"speed_eggs_preference", "N");

				
				// Speed codes: N gives 2, S gives 1 and F gives 3. X gives 0, which initializeEggs
				// and initFiore replace with a random 1 to 3 per item. An unknown code keeps the
				// old value.
				if(strSpeed.equals("N")) SPEED_EGG = 2;
				else
					if(strSpeed.equals("S")) SPEED_EGG = 1;
					else
						if(strSpeed.equals("F")) SPEED_EGG = 3;
						else
							if(strSpeed.equals("X")) SPEED_EGG = 0;
				
				int appInt2 = FRAMERATE;
				strSpeed = prefs.getString(
						"speed_eggs_rotation_preference", "N");

				
				// Frame codes: N gives 50, S gives 8 and F gives 150. X gives 0, which
				// initializeEggs replaces per egg with one of those three.
				if(strSpeed.equals("N")) FRAMERATE = 50;
				else
					if(strSpeed.equals("S")) FRAMERATE = 8;
					else
						if(strSpeed.equals("F")) FRAMERATE = 150;
						else
							if(strSpeed.equals("X")) FRAMERATE = 0;
				
				if(appInt != SPEED_EGG || appInt2 != FRAMERATE) isChangeSpeed = true;
				
				appInt = SPEED;
				strSpeed = prefs.getString(
						"speed_flowers_preference", "N");

				
				if(strSpeed.equals("N")) SPEED = 2;
				else
					if(strSpeed.equals("S")) SPEED = 1;
					else
						if(strSpeed.equals("F")) SPEED = 3;
						else
							if(strSpeed.equals("X")) SPEED = 0;
				
				if(appInt != SPEED)	isChangeSpeedFlower = true;
				
				appInt = COLOR_STONES;
				// Paint index for new flowers; 10 means mixed.
				COLOR_STONES = Integer.valueOf(prefs.getString(
						"color_flowers_preference", "0"));
				if(appInt != COLOR_STONES)	isChangeColor = true;
				
				IS_SOUND = prefs.getBoolean("enable_sound_preference", false);
				
				if(IS_SOUND){ 
					// The SoundManager instance is obtained only when sound is on, and sm is used
					// elsewhere only behind IS_SOUND.
					initSounds();
				}
				
				COLOR_BACKGROUND= Color.BLACK;
				 
				// A change of mode alone also triggers a reload.
				int previousOptFoto = OPT_FOTO;
				OPT_FOTO = Integer.valueOf(prefs.getString(
							"opt_Foto", "1"));
				
				Log.d(TAG,"IS CHANGE TUPE"+isChangeType);
				// The order matters. The egg bitmaps are recycled, AppModel is set up from the
				// preferences, and the sheets are decoded from AppModel's id arrays. Only then are
				// the eggs built, since initializeEggs reads each sheet's width.
				if(key==null || uovaBitmap == null ||  (isChangedBubblesNumber || isChangeType))
				{
					cleanEggBitmap();
					
					AppModel.initilize(prefs);
					initUovaBitmap();
					initializeEggs();
					isChangeType = false;
					isChangedBubblesNumber = false;
					
				}
				else if(isChangeSpeed){
					// A speed change alone rebuilds the egg states but keeps the decoded sheets.
					initializeEggs();
					isChangeSpeed=false;
				}
							
					// Flowers are rebuilt with new random state on a count, colour or speed
					// change, so a colour change also moves every flower.
					if (key==null || isChangeFlower || isChangeColor || isChangeSpeedFlower) {
						initializeFlowers();
						isChangeColor = false;
						isChangeFlower = false;
						isChangeSpeedFlower = false;
					}
						lSfondoDef = prefs.getString("back_list_preference", "sfondo3");
						lSfondo = prefs.getString("photo_path", "");
						
						/**
						 * Check if the backgorund should be change 
						 */
						if(screenSizeW > 0 && screenSizeH > 0 && (mVisible || key == null || key.equals("back_list_preference") || key.equals("photo_path") || key.equals("opt_Foto"))){
							// An empty photo path selects a built-in background.
							if(lSfondo.length() == 0)
							{
							/**
							 * Load the default background 
							 */
								loadDefaultBackground();
							}
							else if((!UriSfondo.equals(lSfondo) || previousOptFoto!=OPT_FOTO) && !UriSfondo.equals("out") && lSfondo.length()>1 && !lSfondo.equals("")){
								
								isSfondoDefault = false;
								isSfondoDark = false;
								
								previousOptFoto = OPT_FOTO;
								UriSfondo = lSfondo;
								
								if(sfondo != null)sfondo.recycle();
								getSfondo(lSfondo);
								// Marks pictures for panning: the special name, a picture at least
								// screen-high and exactly twice screen-wide, or any mode-4 result.
								if((lSfondo!=null && lSfondo.contains("1473labswall_")) || (sfondo != null &&  sfondo.getHeight() >= screenSizeH && sfondo.getWidth() == (screenSizeW * 2)) || (OPT_FOTO==4))
									isSfondoDefault = true;
								else
									isSfondoDefault = false;
								
							}
							// After an out-of-memory failure the marker is cleared and sfondo is
							// nulled, so the built-in background is loaded just below and a later
							// change may try again.
							if(UriSfondo.equals("out")){
								UriSfondo= "";
								sfondo = null;
							}
							// After a load, previousOptFoto equals OPT_FOTO, so the new mode
							// stays. When no load ran, the mode goes back to the value it had
							// before this pass.
							OPT_FOTO = previousOptFoto;
							
							// A missing or failed picture ends with a built-in background and the
							// plain drawing flags.
							if(sfondo == null || (sfondo != null &&  sfondo.isRecycled()))
							{
								if(sfondo != null) sfondo = null;
								isSfondoDark = false;
								isSfondoDefault = false;
								drawColor = false;
								loadDefaultBackground();
							}
							// On screens with a side over 860 pixels, a panned background whose
							// width is not twice the screen width and whose height is not the
							// screen height is rescaled. For example, a 960x800 picture on a
							// 720x1280 screen becomes 1440x1280.
							if(isSfondoDefault && screenSizeW > 0  && (screenSizeW > 860 || screenSizeH > 860) && sfondo!=null && (sfondo.getWidth() != (screenSizeW*2) && sfondo.getHeight() != screenSizeH))
							{
								initializeResourceForGalaxy();
								
							}
						}
					readModel();
					
			}
		}
		
		/**
		 * Allocates one egg sheet and one broken-egg sheet per egg from AppModel's resource ids.
		 * An out-of-memory error leaves that egg's slots null, and initializeEggs then skips
		 * initialising that egg.
		 */
		private void initUovaBitmap() {
			int i;
			cleanEggBitmap();
			
			if(uovaBitmap == null || isChangedBubblesNumber || isChangeType)
			{
				uovaBitmap = new Bitmap[NUMBER];
				uovaBitmapRotto = new Bitmap[NUMBER];
				
				for ( i = 0; i < NUMBER; i++) {
					try {
						uovaBitmap[i] = BitmapFactory.decodeResource(getResources(),
								AppModel.idTypeEGGS[i]);
						uovaBitmapRotto[i] = BitmapFactory.decodeResource(getResources(),
								AppModel.idTypeEGGSRotto[i]);
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
					}
				}
			}
			
		}

		private void initSounds() {
			
			sm = SoundManager.getInstance(EasterWallpaper.this.getBaseContext());
		}

		/**
		 * Recycles the current background, then decodes sfondo3 or sfondo2 according to
		 * lSfondoDef; any other name, or a failed decode, falls back to sfondo3. Emptying
		 * UriSfondo makes the next stored photo path count as a change.
		 */
		private void loadDefaultBackground()  {
	        if(sfondo!=null){
	        	sfondo.recycle();
	        }
			isSfondoDark = false;
			isSfondoDefault = true;
			
			if(lSfondoDef.equals("sfondo3")) {
				sfondo = BitmapFactory.decodeResource(getResources(),
						R.drawable.sfondo3);
				lSfondo = "";
				UriSfondo = "";
				drawColor = false;
				isSfondoDark = false;
				isSfondoDefault = true;
			}
			else
			if(lSfondoDef.equals("sfondo2")){
				sfondo = BitmapFactory.decodeResource(getResources(),
						R.drawable.sfondo2);
				lSfondo = "";
				UriSfondo = "";
				drawColor = false;
				isSfondoDark = false;
				isSfondoDefault = true;
			}
			if(sfondo == null || (sfondo != null &&  sfondo.isRecycled())) {
				sfondo = BitmapFactory.decodeResource(getResources(),
						R.drawable.sfondo3);
				lSfondo = "";
				UriSfondo = "";
				drawColor = false;
				isSfondoDark = false;
				isSfondoDefault = true;
			}
		}

		/**
		 * Marks the engine as initialized once the screen size is known.
		 */
		private void readModel() {
			
			if(isChangedBubblesNumber){
				isChangedBubblesNumber = false;
			}
			
			// A width of 0 means onSurfaceChanged has not yet given a size, so initialisation is
			// retried there.
			if(screenSizeW > 0){
				isInitializated = true;
			}
			else{
				isInitializated = false;
			}
		}
		
		private void initializeFlowers() {
			
			// Replaces every flower with new random state; the array length follows POINT_NUMBER.
			fioriPoints = new Fiore[POINT_NUMBER];
			
			for(int j=0;j<POINT_NUMBER;j++){
				initFiore(j);
			}	
			isChangeFlower=false;
		}
		
		private void initFiore(int j){
			Fiore fiore = new Fiore();
			// The size is drawn from 0 to MAX_SIZE_FLOWER - 1, raised by 20 when under 20 and by
			// another 10 when still under 24. For example, 2 becomes 22 and then 32, while 4
			// becomes 24, so the smallest result is 24.
			fiore.size = randomGenerator.nextInt(MAX_SIZE_FLOWER);
			if(fiore.size<20) fiore.size+=20;
			// Lower pulse bound, from 0 to 19.
			fiore.minsize = randomGenerator.nextInt(20);
			fiore.verso= randomGenerator.nextBoolean();
			if(fiore.size<24) fiore.size+=10;
			fiore.typePaint = COLOR_STONES;
			if(fiore.typePaint == PAINT_MIXED)
				fiore.typePaint = randomGenerator.nextInt(7);
			int speed = SPEED;
			if(speed == 0)
				speed = randomGenerator.nextInt(3) + 1;
			fiore.speed = speed;
			fiore.index = j;
			
			if(screenSizeW>0)
			{
				// The start x is at least 30 pixels short of the right edge; without a known width
				// both coordinates stay 0.
				fiore.startX =	randomGenerator.nextInt(screenSizeW-30);
				fiore.startY = randomGenerator.nextInt(screenSizeH);
			}
				
			fioriPoints[j] = fiore; 
		}
		
		/**
		 * Egg count, from the "num_eggs" preference.
		 */
		private int NUMBER = 6;
		/**
		 * Flags set by onSharedPreferenceChanged and cleared once the matching rebuild has run.
		 */
		boolean isChangedBubblesNumber = false;
		private boolean isChangeFlower = false;
		private boolean isChangeColor = false;
		private boolean isChangeSpeed = false;
		private boolean isChangeSpeedFlower = false;
		private boolean isChangeType;
		
		private void initializeEggs() {
			
			// Builds NUMBER eggs at random positions at least 64 pixels from the right and bottom
			// edges and resolves the random speed and frame choices per egg. It also builds a
			// parallel array of broken-egg animations of the same length. Because it reads
			// uovaBitmap, the sheets must be decoded first.
			uova = new Uovo[NUMBER];
			for(int i=0; i<NUMBER ; i++){
				uova[i] = new Uovo();
				
				int x = randomGenerator.nextInt(screenSizeW - 64);
				int y = randomGenerator.nextInt(screenSizeH - 64);
				
				int speedegg = SPEED_EGG;
				if(speedegg == 0)
					speedegg = randomGenerator.nextInt(3) + 1;
				
				int frame = FRAMERATE;
				if(frame == 0)
				{
					// Maps 1, 2 and 3 to the same three values the N, S and F frame codes give.
					frame = randomGenerator.nextInt(3) + 1;
					
					if(frame ==1) {
						frame =50;
					}
					if(frame ==2) {
						frame = 8;
					}
					if(frame ==3) {
						frame = 150;
					}
				}
				
								
				if(uovaBitmap[i] != null)
					uova[i].initalise(frame ,uovaBitmap[i].getWidth() / SIZE_ANIMATION , x,y, speedegg, screenSizeH, randomGenerator.nextInt(9));
				
			}
			
			uovaRotte = new UovoRotto[NUMBER];
			
			
			for(int i = 0; i < uova.length; i++)
				uovaRotte[i] = new UovoRotto();
			
		}

		private boolean checkPosition(int j, int aX, int aY) {
			 // Returns true when any of the first j eggs has its top-left corner within
			 // SCOSTAMENTO pixels of (aX, aY) on both axes. For example, corners at (100, 100) and
			 // (130, 139) count as overlapping.
			 boolean lreturn = false;
			for(int i=0;i<j;i++){
				int scostamentoX = Math.abs(uova[i].getRect().left - aX);
				int scostamentoY = Math.abs(uova[i].getRect().top - aY);
				if(scostamentoX <= SCOSTAMENTO && scostamentoY <= SCOSTAMENTO )
				{
					lreturn = true;
					break;
				}
			}
			return lreturn;
		}

		@Override
        public void onCreate(SurfaceHolder surfaceHolder) {
			
            super.onCreate(surfaceHolder);
            // Touch events are needed for breaking eggs and bursting flowers.
            setTouchEventsEnabled(true);
        }
		
        @Override

        public void onDestroy() {
        	super.onDestroy();
			// Stops the sound, the pending redraw and the preference listener.
			if(IS_SOUND){
				sm.stopSound();
			}
            mHandler.removeCallbacks(mDrawCube);
            mPrefs.unregisterOnSharedPreferenceChangeListener(this);
        }
        
        @Override
        public void onVisibilityChanged(boolean visible) {
            mVisible = visible;
            if (visible) {
                // Drawing once starts the loop, since drawFrame reposts itself while mVisible is
                // true.
                drawFrame();
            } else {
            	if(IS_SOUND){
    				sm.stopSound();
    				 
    							            }
                // Removing the pending callback stops the loop while the wallpaper is hidden.
                mHandler.removeCallbacks(mDrawCube);
            }
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width,
                int height) {
			super.onSurfaceChanged(holder, format, width, height);
			
			xOffsetWall = 0;
			
			// Picks a density tier in Global. Any side of 1000 or more gives X, and a side of 800
			// or more with both under 1000 gives high. A side under 320 with both under 800 gives
			// low when both are under 400, else low400. Other sizes make no Global call.
			screenSizeW = width;
			screenSizeH = height;
			
			Global.x = screenSizeW;
			
			if(screenSizeW < 1000 && screenSizeH < 1000){
				if(screenSizeW < 800 && screenSizeH < 800){
					if(screenSizeW < 320 || screenSizeH < 320){
						
						if(screenSizeH < 400 && screenSizeW < 400){
							Global.setLowDensity();
						}
						else{
							Global.setLow400Density();
						}
						
						// 78 is what size L leaves after the small-screen cut, so that case loses
						// another 10 and reaches 68. After that the value no longer matches, so
						// this runs only once.
						if(MAX_SIZE_FLOWER == 78 && (screenSizeW < 320 || screenSizeH < 320)){
								MAX_SIZE_FLOWER-=10;
						}
					}		
				}
				else{
					Global.setHighDensity();
				}
				
			}
			else{
				Global.setXDensity();
			}
			
			if(!isInitializated){
				readModel();
			}
			
			// Falls back to sfondo3 so that drawFrame has a background to draw.
			if(sfondo == null || (sfondo != null &&  sfondo.isRecycled()))
			{
				sfondo = BitmapFactory.decodeResource(getResources(),
							R.drawable.sfondo3);
				lSfondo = "";
				UriSfondo = "";
				drawColor = false;
				isSfondoDark = false;
				isSfondoDefault = true;
				
			}
			drawFrame();
			
		}
        /**
         * Resize the background picture for Galaxy s.
         */
		private void initializeResourceForGalaxy() {
			if(sfondo!=null){
				// Scales to twice the shorter screen side by the longer side: 1440x1280 for
				// 720x1280 in portrait, and 1600x1280 for 1280x800 in landscape.
				if(screenSizeW < screenSizeH){
					sfondo = Bitmap.createScaledBitmap(sfondo, screenSizeW*2, screenSizeH, true);
				}
				else{
					sfondo = Bitmap.createScaledBitmap(sfondo, screenSizeH*2, screenSizeW, true);
				}
			}
		}

		@Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            // Stops the loop once the surface is gone.
            mVisible = false;
            mHandler.removeCallbacks(mDrawCube);
        }
        
        @Override
		public void onOffsetsChanged(float xOffset, float yOffset,
				float xStep, float yStep, int xPixels, int yPixels) {
        	
        	if(screenSizeW > 0 && !isSfondoDark)
        	{
	        	
	        	if(isPreview() && sfondo != null)
	        	{
	    	
	        		// In preview the background is centred: a 960-wide picture on a 480-wide
	        		// screen gets -240, and a picture narrower than the screen gets 0.
	        		xOffsetWall = sfondo.getWidth()/2 - screenSizeW/2;
	        		xOffsetWall = -xOffsetWall;
	        		if(xOffsetWall + sfondo.getWidth() < screenSizeW){
	        			xOffsetWall = 0;
	        		}
	        		
	        	}
	        	else 
	        	{
	        		if(sfondo != null ){
			        	// On the home screen the launcher's xPixels is used, clamped so the
			        	// picture still reaches the right edge: with a 960-wide picture on a
			        	// 480-wide screen, -600 becomes -480.
			        	xOffsetWall = xPixels;
			        	
			        	if(xOffsetWall + sfondo.getWidth() < 0){
			        		xOffsetWall = 0;
			        	}
			        	if(screenSizeW - xOffsetWall > sfondo.getWidth()){
			        		xOffsetWall = -(sfondo.getWidth() - screenSizeW);
			        	}
	        		}
	        	}
        	}
			drawFrame();
			
		}
        
        @Override
        public void onTouchEvent(MotionEvent event) {
        	// The coordinates are held from down to up, so drawTouchPoint acts on every frame
        	// while the finger stays down; -1 means no touch.
        	if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mTouchX = event.getX();
                mTouchY = event.getY();
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                mTouchX = -1;
                mTouchY = -1;
            } 
            super.onTouchEvent(event);
        }
        /**
         * Redraw task that drawFrame posts for itself.
         */
        private final Runnable mDrawCube = new Runnable() {
            public void run() {
                drawFrame();
            }
        };
		/**
		 * Photo path read from "photo_path"; an empty path selects a built-in background.
		 */
		String lSfondo="";
		
		/**
		 * Scratch rectangle reused by drawFiori and drawTouchPoint for each flower's bounds.
		 */
		Rect rectangle;
        /**
         * Draws one frame in layers: background, flowers, explosions and eggs, then touch
         * handling, which starts bursts that show from the next frame.
         */
        void drawFrame() {

			final SurfaceHolder holder = getSurfaceHolder();
			
			Canvas c = null;
			try {
				c = holder.lockCanvas();
				
				if (c != null) {
					
					// Three background placements: centred over black, panned by xOffsetWall for
					// panned pictures, or at the origin.
					if(drawColor)
					{
						c.drawColor(Color.BLACK);
						c.drawBitmap(sfondo, left, top, null);
					}
					else
					if(isSfondoDefault)
					{					
						c.drawBitmap(sfondo, xOffsetWall, 0, null);
					}
					else
					{
						// it draws the background
						c.drawBitmap(sfondo, 0, 0, null);
					}
					
					drawFiori(c);
					
					drawEsplosioni(c);
					
					// Each broken egg plays its broken animation until it is finished and is then
					// respawned above the screen. Each other egg draws its current part of the
					// sheet and advances. An egg that has left the screen is respawned too.
					for (int i = 0; i < NUMBER; i++) {
						if(uova[i] != null){
							
							if(uova[i].isDrawBomb()){
								if(uovaRotte[i] != null && !uovaRotte[i].isFinitoDefinitivo()){
									uovaRotte[i].draw(c);

									uovaRotte[i].update(System.currentTimeMillis());
									
								}else
								{
									// The new top lies between 128 and 127 + screenSizeH/4 pixels
									// above the screen, at a random x.
									uova[i].recalculate(randomGenerator.nextInt(screenSizeW), -(randomGenerator.nextInt(screenSizeH / 4)+(SIZE_ANIMATION)), randomGenerator.nextInt(10));
									if(uovaRotte[i] != null)
										uovaRotte[i].recalculate(0,0, uova[i].getScaleFactor());
								}
								
							}else{
								if(uova[i] != null && uova[i].getDestRectangle() != null)
									c.drawBitmap(uovaBitmap[i], uova[i].getSRect(), uova[i].getDestRectangle(), null);
								
								
								uova[i].update(System.currentTimeMillis());
							}
									
							if(uova[i].isOut())
							{
								uova[i].recalculate(randomGenerator.nextInt(screenSizeW), -(randomGenerator.nextInt(screenSizeH / 4) + (SIZE_ANIMATION)), randomGenerator.nextInt(10));
							}
							
						}
					}
					
					drawTouchPoint(c);
							
							
				}
			} finally {
				if (c != null){
					
					try{
						// it displays canvas;
						// now your content is visible;
						holder.unlockCanvasAndPost(c);
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
					
				}
			}
			// Reschedule the next redraw; 
			mHandler.removeCallbacks(mDrawCube);
			// Removing first keeps only one post pending when drawFrame is also called from
			// offset, visibility or surface changes; while visible, frames follow about every 100
			// ms.
			if (mVisible) {
				mHandler.postDelayed(mDrawCube, 100);
			}
		}
        
        /**
         * Draws the running explosions and respawns the flowers whose explosion has ended.
         * @param c - Canvas
         */
		private void drawEsplosioni(Canvas c) {
			for(int j = 0;j<NUM_MAX_ESPLOSIONI;j++) 
			{
				if(esplosioni[j]!=null){
					esplosioni[j].draw(c);
					esplosioni[j].update(System.currentTimeMillis());
					// A finished burst returns its flower above the screen with a new x, size and
					// movement type, and frees the slot.
					if(esplosioni[j].isFinito() ){
	      			    	int index = esplosioni[j].getIndexShamrock();
	      			    	if(fioriPoints != null && index < fioriPoints.length){
		      			    	fioriPoints[index].esploso=false;
		      			    	// The flower restarts its own size plus up to a fifth of the
		      			    	// screen height above the top.
		      			    	fioriPoints[index].startY = 0-	(randomGenerator.nextInt(screenSizeH/5) + (fioriPoints[index].size));
		      			    	fioriPoints[index].startX =	randomGenerator.nextInt(screenSizeW-30);
		      			    	fioriPoints[index].inc=0;
		      			    	
		      					// The respawn size is 0 to 127, raised by 10 when under 24, so it
		      					// may exceed MAX_SIZE_FLOWER; drawFiori then shrinks it.
		      					fioriPoints[index].size = randomGenerator.nextInt(SIZE_ANIMATION);
		      					if(fioriPoints[index].size<24) fioriPoints[index].size+=10;

		      			    	fioriPoints[index].typeMovement = randomGenerator.nextInt(5);
	      			    	}
      			    	
	      			    	esplosioni[j]=null;
      			    	}
				}
			}
			
		}
		/**
         * Breaks the eggs and bursts the flowers under the touch point.
         * 
         */
        void drawTouchPoint(Canvas c) {
			if (mTouchX >= 0 && mTouchY >= 0) {
				
				for(int i = 0; i < NUMBER; i++){
					Uovo uovo = uova[i];
					// Only an unbroken egg under the touch breaks; its broken animation starts at
					// the egg's corner with the egg's scale factor.
					if(uovo!=null && !uovo.isDrawBomb() && uovo.getRect() != null && uovo.getRect().contains((int)mTouchX, (int)mTouchY)){
						uovo.setDrawBomb();
						if(IS_SOUND){
								SoundManager.playSoundSham();
						} 
						if(uovaRotte[i] != null){
							
							uovaRotte[i].initalise(uovaBitmapRotto[i], FRAMERATE,
									uovaBitmapRotto[i].getWidth() / SIZE_ANIMATION,
									uova[i].getRect().left,
									uova[i].getRect().top, SPEED_EGG, screenSizeH, uova[i].getScaleFactor());
						}
					}
				}
				
					// A flower under the touch is hidden and takes the first free explosion slot;
					// the burst uses the flower's paint, bounds and size.
					for (int j = 0; j < POINT_NUMBER; j++) {
						Fiore fiorePoint = fioriPoints[j];

						if(!fiorePoint.esploso){

							rectangle.set(fiorePoint.startX, (int) (fiorePoint.startY + fiorePoint.inc), fiorePoint.startX + fiorePoint.size, (int) (fiorePoint.startY + fiorePoint.inc + fiorePoint.size));
							
							if(rectangle.contains((int)mTouchX, (int)mTouchY)){
							    	fiorePoint.esploso=true;
							    	for(int x = 0;x < NUM_MAX_ESPLOSIONI;x++){
							    		if(esplosioni[x] == null){
							    			Esplosione esp = new Esplosione();
							    			// Each flower bursts with its own bitmap's sheet: even
							    			// flowers are fiore in drawFiori, odd ones fiore2.
							    			if(j%2 == 0)
							    				esp.initalise(esplosione1, 500, 10,0,0,0.9);
							    			else
							    				esp.initalise(esplosione2, 500, 10,0,0,0.9);
							    			esp.setIndexShamrock(fiorePoint.index);
							    			esp.setPaint(fiorePoint.typePaint);
							    			esp.setPosition(rectangle);
							    			esp.setScaleFactor(fiorePoint.size);
							    			esplosioni[x] = esp;
							    		
								    		if(IS_SOUND) {
								    			SoundManager.playSound();
								    		}
								    		break;
							    		}
							    	}
							}
						}
					}
				
			}
		}
		/**
		 * Draw the falling flowers
		 * @param c
		 */
		private void drawFiori(Canvas c) {
			for(int j=0;j<POINT_NUMBER; j++){
				Fiore fiorePoint = fioriPoints[j]; 
				
				// Flowers are stored from index 0 on, so the first null slot ends the pass.
				if(fiorePoint == null) break;
				if(fiorePoint.esploso) continue;

				// Flowers still more than MAX_SIZE_FLOWER above the screen only advance.
				if(fiorePoint.startY + fiorePoint.inc < -MAX_SIZE_FLOWER) {
					fiorePoint.inc+=fiorePoint.speed;
					continue;
				}
			
				rectangle.set(fiorePoint.startX, (int) (fiorePoint.startY + fiorePoint.inc), fiorePoint.startX + fiorePoint.size, (int) (fiorePoint.startY + fiorePoint.inc + fiorePoint.size));
				
				fiorePoint.inc+=fiorePoint.speed;
				if(j%2==0) {
					c.drawBitmap(fiore, null, rectangle, mPaintColora[fiorePoint.typePaint]);
				} else {
					c.drawBitmap(fiore2, null, rectangle, mPaintColora[fiorePoint.typePaint]);
				}
				
				// A flower past the bottom respawns above the screen, as one does after its burst
				// ends.
				if(fiorePoint.startY + fiorePoint.inc > screenSizeH)
				{
					fiorePoint.startY = 0-	(randomGenerator.nextInt(screenSizeH/5) + (fiorePoint.size));
	      			fiorePoint.startX =	randomGenerator.nextInt(screenSizeW-30);
	      			fiorePoint.inc=0;
	      			
	      			fiorePoint.size = randomGenerator.nextInt(SIZE_ANIMATION);
	      			if(fiorePoint.size<24) fiorePoint.size+=10;

	      			fiorePoint.typeMovement = randomGenerator.nextInt(5);
				}
				
				// The size changes by 1 per frame, and the direction flips only after a bound is
				// passed, so the size can overshoot by one. For example, with MAX_SIZE_FLOWER at
				// 100 and a growing size of 100, the size becomes 101 and then shrinks.
				int newsize = 0;
				if(fiorePoint.verso)
					newsize = fiorePoint.size + 1;
				else
					newsize = fiorePoint.size - 1;
				if(newsize < fiorePoint.minsize){
					fiorePoint.verso = true;
				}else if(newsize > MAX_SIZE_FLOWER)
					fiorePoint.verso = false;
					       
				fiorePoint.size = newsize;
			}
		}
    }
}
