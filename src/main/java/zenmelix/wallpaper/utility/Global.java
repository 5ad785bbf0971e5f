/*
 * Holds app-wide constants and mutable static sizes for galleries, icons, per-topic image counts
 * and file-name prefixes. The four density setters overwrite the mutable sizes and the screen-size
 * directory letter, so they must run before code reads those fields; ImageWebAdapter, for one,
 * reads the background cell size each time it builds a view. The setters do not all assign the
 * same fields: only the two low setters change MIN_H_FONT_GALLERY and MIN_H_ICON_GALLERY, so after
 * setLowDensity followed by setHighDensity those stay at 220 and 240. INC_SIZE_TEXT_ICON,
 * INIT_SIZE_SEEK_TEXT_ICON and MAX_SIZE_ICON are never changed by any setter.
 */
package zenmelix.wallpaper.utility;

import java.lang.reflect.Field;

import android.R;

public class Global {

	public static final int ID_IMG_TYPE_BACK = 1;
	public static final int ID_IMG_TYPE_ICON = 2;
	
	public static final String IMG_TYPE_BACK = "back";
	public static final String IMG_TYPE_ICON = "icon";

	public final static String WEB_RES_URL = "http://www.greetings-res.example/topic1/greetings/res/";
	
	public final static String TAG = "Demo Greetings Pro";
	public final static String TAG_ERROR = "<<<Exception>>>";

	//GRADUTATION
	public final static int NUM_BACK_G = 3;
	/**
	 * Each topic pairs a background count and an icon count with a file-name prefix; several
	 * topics set the background count to 0.
	 */
	public final static int NUM_ICON_G = 8;
	public final static String PREFIX_GRADUTATION = "g_";

	//MOTHER
	public final static int NUM_ICON_M = 10;
	public final static String PREFIX_MOTHER = "m_";

	/**
	 * These are only the defaults; the density setters below replace them, and any view built
	 * before a setter call keeps the older size.
	 */
	public static int W_BACK_GALLERY = 150;
	public static int H_BACK_GALLERY = 142;

	public static int W_FONT_GALLERY = 90;
	public static int H_FONT_GALLERY = 60;
	
	public static int W_ICON_GALLERY = 64;
	public static int H_ICON_GALLERY = 64;
	
	public static int W_COLOR_GALLERY = 64;
	public static int H_COLOR_GALLERY = 64;
	
	/**
	 * Icon sizing defaults; only INC_SIZE_ICON, START_SIZE_ICON and INIT_SIZE_SEEK_ICON are
	 * reassigned by the setters.
	 */
	public static int INC_SIZE_ICON = 28;
	
	public static int INC_SIZE_TEXT_ICON = 28;
	
	public static int INIT_SIZE_SEEK_ICON = 20;
	
	public static int INIT_SIZE_SEEK_TEXT_ICON = 100;
	
	public static int START_SIZE_ICON = 48;
	
	public static int MAX_SIZE_ICON = 100;
	
	public static int x;
	
	//BACK
	public final static int NUM_BACK_S = 0;
	public final static int NUM_ICON_S = 8;
	public final static String PREFIX_SORRY = "s_";

	public final static int NUM_BACK_C = 11;
	public final static int NUM_ICON_C = 8;
	public final static String PREFIX_CHRISTMAS = "c_";

	public final static int NUM_BACK_E = 3;
	public final static int NUM_ICON_E = 13;
	public final static String PREFIX_EASTER = "e_";

	public final static int NUM_BACK_A = 2;
	public final static int NUM_ICON_A = 8;
	public final static String PREFIX_ANNIVERSARY = "a_";
	
	public final static int NUM_BACK_V = 2;
	public final static int NUM_ICON_V = 20;
	public final static String PREFIX_VALENTINE = "v_";
	
	public final static int NUM_BACK_W = 3;
	public final static int NUM_ICON_W = 12;
	public final static String PREFIX_WEDDING = "w_";

	public final static int NUM_BACK_L = 3;
	public final static int NUM_ICON_L = 8;
	public final static String PREFIX_LOVE = "l_";
	
	public final static int NUM_BACK_B = 6;
	public final static int NUM_ICON_B = 24;
	public final static String PREFIX_BIRTHDAY = "b_";
	
	public final static int NUM_BACK_H = 3;
	public final static int NUM_ICON_H = 8;
	public final static String PREFIX_HALLOWEEN = "h_";
	
	public final static int NUM_BACK_T = 0;
	public final static int NUM_ICON_T = 8;
	public final static String PREFIX_THANKS = "t_";
	
	public final static int NUM_BACK_CO = 5;
	public final static int NUM_ICON_CO = 12;
	public final static String PREFIX_CONGRATULATION = "co_";
	
	public final static int NUM_BACK_X = 1;
	public final static int NUM_ICON_X = 8;
	public final static String PREFIX_NO = "x_";
	
	public final static int NUM_BACK_SP = 2;
	public final static int NUM_ICON_SP = 12;
	public final static String PREFIX_SPATRICK = "sp_";

	public final static int NUM_BACK_4 = 2;
	public final static int NUM_ICON_4 = 12;
	public final static String PREFIX_4JULY = "j_";
	
	public static int MIN_H_FONT_GALLERY = 260;
	public static int MIN_H_ICON_GALLERY = 280;
	
	//DIRECTORY :S-M-H-X
	public static String DIR_SIZE_SCREEN = "m";
	
	public static int W_ICON_TEXT_GALLERY = 120;
	public static int H_ICON_TEXT_GALLERY = 120;
	
	/**
	 * Looks the name up in the platform android.R.drawable, not the app's R. It returns 0 when the
	 * field is missing or not readable.
	 */
	public static int getIdFromResourceString(String name) { 
		Field field;
		int idValue = 0;
		try {
			field = R.drawable.class.getDeclaredField(name);
			// Passing null to getInt works because the looked-up field is static; on any of the
			// caught exceptions idValue stays 0.
			idValue = field.getInt(null);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
		return idValue;
	}
	
	/**
	 * Gives the same values as setXDensity except a 220 by 208 background cell instead of 300 by
	 * 240, and directory "h" instead of "x".
	 */
	public static void setHighDensity() {
		W_BACK_GALLERY = 220;
		H_BACK_GALLERY = 208;

		W_FONT_GALLERY = 180;
		H_FONT_GALLERY = 90;
		
		W_ICON_GALLERY = 96;
		H_ICON_GALLERY = 96;
		
		W_COLOR_GALLERY = 96;
		H_COLOR_GALLERY = 96;
		
		INC_SIZE_ICON = 28;
		START_SIZE_ICON = 64;
		INIT_SIZE_SEEK_ICON = 42;
		
		W_ICON_TEXT_GALLERY = 180;
		H_ICON_TEXT_GALLERY = 180;
		
		DIR_SIZE_SCREEN = "h";
	
	}
	
	public static void setLowDensity() {
		W_BACK_GALLERY = 130;
		H_BACK_GALLERY = 120;

		W_FONT_GALLERY = 100;
		H_FONT_GALLERY = 50;
		
		W_ICON_GALLERY = 48;
		H_ICON_GALLERY = 48;
		
		W_COLOR_GALLERY = 48;
		H_COLOR_GALLERY = 48;
		
		INC_SIZE_ICON = 10;
		START_SIZE_ICON = 22;
		INIT_SIZE_SEEK_ICON = 32;
		MIN_H_FONT_GALLERY = 220;
		MIN_H_ICON_GALLERY = 240;
		
		W_ICON_TEXT_GALLERY = 90;
		H_ICON_TEXT_GALLERY = 90;
		
		DIR_SIZE_SCREEN = "s";
	
	}
	
	/**
	 * Assigns exactly the values of setLowDensity except that DIR_SIZE_SCREEN is "m", so the small
	 * gallery sizes go with the medium directory.
	 */
	public static void setLow400Density() {
		W_BACK_GALLERY = 130;
		H_BACK_GALLERY = 120;

		W_FONT_GALLERY = 100;
		H_FONT_GALLERY = 50;
		
		W_ICON_GALLERY = 48;
		H_ICON_GALLERY = 48;
		
		W_COLOR_GALLERY = 48;
		H_COLOR_GALLERY = 48;
		
		INC_SIZE_ICON = 10;
		START_SIZE_ICON = 22;
		INIT_SIZE_SEEK_ICON = 32;
		MIN_H_FONT_GALLERY = 220;
		MIN_H_ICON_GALLERY = 240;
		
		W_ICON_TEXT_GALLERY = 90;
		H_ICON_TEXT_GALLERY = 90;
		
		DIR_SIZE_SCREEN = "m";
		
	}


	public static void setXDensity() {
		W_BACK_GALLERY = 300;
		H_BACK_GALLERY = 240;

		W_FONT_GALLERY = 180;
		H_FONT_GALLERY = 90;
		
		W_ICON_GALLERY = 96;
		H_ICON_GALLERY = 96;
		
		W_COLOR_GALLERY = 96;
		H_COLOR_GALLERY = 96;
		
		INC_SIZE_ICON = 28;
		START_SIZE_ICON = 64;
		INIT_SIZE_SEEK_ICON = 42;
		
		W_ICON_TEXT_GALLERY = 180;
		H_ICON_TEXT_GALLERY = 180;
		
		DIR_SIZE_SCREEN = "x";
	}

	
}
