package zenmelix.wallpaper.easterlite;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

public class SpotView extends ImageView {

	/**
	 * Must equal the number of entries initAdsBitmap fills in both arrays, since it bounds the
	 * random start and the wrap-around.
	 */
	private final static int NUM_ADS = 9;
	private int mIndexImage = 0;
	protected static final long IMPRESSION_TIME = 5*1000; //5 seconds
    private int[] mAdsBitmap;
    private String[] mAdsURlBitmap;
    private Animation myFadeInAnimation;
    private Context ctx;

    
     public SpotView(Context context) {
       super(context);
       ctx = context;
       initAdsBitmap();
       myFadeInAnimation = AnimationUtils.loadAnimation(ctx, R.anim.fadein);

       // nextInt(NUM_ADS) gives a start index from 0 to 8.
       mIndexImage = EasterWallpaper.randomGenerator.nextInt(NUM_ADS); //index to start
       // A 1 ms delay shows the first banner right away instead of waiting a full IMPRESSION_TIME.
       postDelayed(adRotator, 1);
     }
     
     
     public String getUrlMarket(){
    	 String url;
    	 
    	 // mIndexImage has already moved past the banner on screen, so the link is taken from one
    	 // slot back. For example, if banner 3 is showing, the index is 4 and url[3] is returned.
    	 // If banner 8 is showing, the index has wrapped to 0, and url[8] is returned.
    	 if (this.mIndexImage == 0)
    		 url = mAdsURlBitmap[NUM_ADS-1];
    	 else
    		 url = mAdsURlBitmap[this.mIndexImage-1];
    	 
    	 return url;
    	 
     }

     private Runnable adRotator = new Runnable() {        
          @Override
          public void run() {
              setImageResource(mAdsBitmap[mIndexImage]);
              SpotView.this.setScaleType(ScaleType.CENTER_CROP);
              
              mIndexImage++; //increase for the next to show
              if(mIndexImage >= NUM_ADS) //wrap around to the first image
                  mIndexImage = 0;
              
              // Reposting keeps the rotation going until destroy removes it.
              postDelayed(adRotator, IMPRESSION_TIME); //run again
              
              startAnimation(myFadeInAnimation);
          }
     };

    private void initAdsBitmap() {
    	mAdsBitmap = new int[NUM_ADS];
    	mAdsBitmap[0] = R.drawable.ads_butterfly;
    	mAdsBitmap[1] = R.drawable.ads_rain;
    	mAdsBitmap[2] = R.drawable.ads_valentine_lite;
    	mAdsBitmap[3] = R.drawable.ads_bombslite;
    	mAdsBitmap[4] = R.drawable.ads_bloody;
    	mAdsBitmap[5] = R.drawable.ads_shamrock;
    	mAdsBitmap[6] = R.drawable.ads_bubble_lite;
    	mAdsBitmap[7] = R.drawable.ads_make_a_wish;
    	mAdsBitmap[8] = R.drawable.ads_my_valentine;
		
    	mAdsURlBitmap = new String[NUM_ADS];
    	mAdsURlBitmap[0] = "market://details?id=zenmelix.wallpaper.butterfly";
    	mAdsURlBitmap[1] = "market://details?id=zenmelix.wallpaper.diamonds";
    	mAdsURlBitmap[2] = "market://details?id=zenmelix.wallpaper.valentinelite";
    	mAdsURlBitmap[3] = "market://details?id=zenmelix.wallpaper.robotlite";
    	mAdsURlBitmap[4] = "market://details?id=zenmelix.wallpaper.blood";
    	mAdsURlBitmap[5] = "market://details?id=zenmelix.wallpaper.shamrock";
    	mAdsURlBitmap[6] = "market://details?id=zenmelix.wallpaper.bubbleslite";
    	mAdsURlBitmap[7] = "market://details?id=zenmelix.wallpaper.fullmoon";
    	mAdsURlBitmap[8] = "market://details?id=zenmelix.wallpaper.myvalentine";
    }


	/**
	 * Without this call the Runnable keeps reposting itself every five seconds.
	 */
	public void destroy(){
		removeCallbacks(adRotator);
	}
}
