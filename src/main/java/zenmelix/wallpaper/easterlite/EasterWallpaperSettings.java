/*
 * Builds a live-wallpaper settings screen in code and stores every choice in the shared
 * preferences file named by EasterWallpaper.SHARED_PREFS_NAME. Egg and flower counts are picked in
 * seek-bar dialogs. These are managed dialogs: onCreateDialog builds each one once, and
 * onPrepareDialog copies the current field values into it before every showing. Egg types come
 * back from the AlertEggsDialog activity through AppModel fields, which onActivityResult copies
 * into preferences. A web gallery lets the user download a background image to the SD card, after
 * which its path is saved as photo_path. The error and info dialogs share their text through
 * msgerror, which callers set before calling showDialog.
 */
package zenmelix.wallpaper.easterlite;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import zenmelix.app.xml.ParserXML;
import zenmelix.wallpaper.utility.Global;
import zenmelix.wallpaper.utility.ImageWebAdapter;
import zenmelix.wallpaper.utility.SDCardUtility;

@SuppressWarnings("deprecation")
public class EasterWallpaperSettings extends PreferenceActivity implements
		OnSharedPreferenceChangeListener {

	/**
	 * Id of the credits dialog, which is built from the credits layout and has only a close
	 * button.
	 */
	final private static int DIALOG_CREDITS = 140;

	/**
	 * Request code for an image pick. onActivityResult reaches this branch directly, or by falling
	 * through from EGGS_TYPE.
	 */
	private static final int PICK_IMAGE = 10;

	private static final int OPTION_PICK_IMAGE = 20;

	/**
	 * Id of the dialog that sets the number of flowers with a seek bar.
	 */
	private static final int DIALOG_PROGRESS = 30;

	/**
	 * Id of the web-background gallery dialog. AlertBackWebGalleryDialog builds it, and
	 * onPrepareDialog attaches the adapter.
	 */
	private static final int DIALOG_WEBBACK = 40;

	/**
	 * Id of the error dialog. Its text comes from msgerror, which must be set before each showing.
	 */
	protected static final int DIALOG_ERROR = 110;

	/**
	 * Id of the info dialog. Like the error dialog it shows msgerror; the download task uses it to
	 * report success.
	 */
	private static final int DIALOG_INFO = 120;

	/**
	 * Base address for the web backgrounds. The image list is read from res.xml under it, and each
	 * image and thumbnail path adds Global.DIR_SIZE_SCREEN and a numbered name.
	 */
	public static final String WEB_RES_URL = "http://www.wallpapers.example/topic1/wall/easter";

	/**
	 * Root screen built in createPreferenceHierarchy. Every category is added to it, and it is
	 * also passed to SpotSettings.
	 */
	PreferenceScreen root;

	Intent intent;

	/**
	 * Full-size image addresses, indexed like the gallery thumbnails, so a click at position n
	 * downloads remoteImages[n].
	 */
	private String[] remoteImages;

	private ProgressDialog progressDialog;

	/**
	 * Message shared by the error and info dialogs. Each writer sets it before showDialog, so
	 * onPrepareDialog can copy it into the cached dialog.
	 */
	private String msgerror;

	/**
	 * Thumbnail adapter for the web gallery. The OK buttons of the error and info dialogs, and the
	 * gallery's close button, clear its bitmaps when it is set.
	 */
	private ImageWebAdapter adapter;

	/**
	 * Web gallery dialog, assigned when it is built and again each time it is prepared. The error
	 * and info OK buttons dismiss it if it is set.
	 */
	AlertDialog alertDialogBackImage;

	private SpotView spot;

	private AlertDialog alertDialogFlower;

	/**
	 * Egg count, from 1 to 6. It is seeded from num_eggs and written back only by the OK button of
	 * the egg dialog.
	 */
	private int eggNumber;
	
	/**
	 * Flower count, from 5 to 75. It is seeded from num_flowers (default 50) and written back only
	 * by the OK button of the flower dialog.
	 */
	private int flowerNumber;

	private SeekBar seekbaralphaFlo, seekbaralphaEgg;

	private TextView textLabelFlo, textEgg;

	private AlertBackWebGalleryDialog alertWebBack;

	/**
	 * Request code for AlertEggsDialog; its result is handled under EGGS_TYPE in onActivityResult.
	 */
	protected static final int EGGS_TYPE =330;

	/**
	 * Id of the dialog that sets the number of eggs with a seek bar.
	 */
	protected static final int DIALOG_PROGRESS_EGGS = 520;

	private AlertDialog alertDialogEgg;

	EditTextPreference editTextPref;
	
	private AlertDialog alertErrorDialog;

	/**
	 * Store listing URI. The top overlay image and the three full-version entries all open it.
	 */
	String URIMarket="market://details?id=zenmelix.wallpaper.easter";

	private Handler messageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == -11) {
				showDialog(DIALOG_ERROR);
			} else {
				showDialog(DIALOG_WEBBACK);
			}
			progressDialog.dismiss();
		}

	};


	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		// The file name must be set before the hierarchy is built. The preferences created below
		// then read and persist their keys in the wallpaper's shared file instead of the default
		// one.
		getPreferenceManager().setSharedPreferencesName(
				EasterWallpaper.SHARED_PREFS_NAME);

		setPreferenceScreen(createPreferenceHierarchy());

		// The listener is registered here and removed in onDestroy, so the preferences stop
		// referring to the activity once it is gone.
		getPreferenceManager().getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);

	}

	/**
	 * Builds the whole tree in code, in this order: two overlay images, then categories for eggs,
	 * flowers, background, sound and credits, then the spot entries. It finishes by loading the
	 * stored counts that the seek-bar dialogs start from.
	 */
	private PreferenceScreen createPreferenceHierarchy() {

		root = getPreferenceManager().createPreferenceScreen(this);

		// ///////////////
		// Ads Spot Activity
		// ///////////////

		FrameLayout.LayoutParams paramsSpot = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// addContentView lays the banner over the list at the bottom centre, so it floats above
		// the preferences instead of being one of them.
		paramsSpot.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		spot = new SpotView(this);
		addContentView(spot, paramsSpot);

		// The address is read from SpotView when the click happens, not when the listener is
		// created.
		spot.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				final Intent inte = new Intent(Intent.ACTION_VIEW, Uri
						.parse(spot.getUrlMarket()));
				startActivity(inte);

			}

		});
		
		FrameLayout.LayoutParams easterSpot = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The second overlay sits at the top centre and always opens URIMarket.
		easterSpot.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		ImageView imgBloom = new ImageView(this);
		addContentView(imgBloom, easterSpot);
		imgBloom.setImageResource(R.drawable.ads_bloom);	
		imgBloom.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				final Intent inte = new Intent(Intent.ACTION_VIEW, Uri
						.parse(URIMarket));
				startActivity(inte);
				
			}

		});
		

		// ///////////////
		// End Ads Spot Activity
		// ///////////////

		final PreferenceCategory pause = new PreferenceCategory(this);
		// Empty category with a custom layout, placed first above the egg settings.
		pause.setLayoutResource(R.layout.my_preference_category);
		root.addPreference(pause);

		// ////////// <------Category 1 --> Eggs Type
		final PreferenceCategory dialogEggPrefCat = new PreferenceCategory(this);
		dialogEggPrefCat.setTitle("Easter eggs");
		root.addPreference(dialogEggPrefCat);
		final PreferenceScreen intentEggType = getPreferenceManager()
				.createPreferenceScreen(this);
		intentEggType.setKey("type_eggs");
		intentEggType.setTitle("Eggs Type");
		dialogEggPrefCat.addPreference(intentEggType);

		// The chosen egg types come back through AppModel fields, not through the result intent;
		// onActivityResult reads them under EGGS_TYPE.
		intentEggType
				.setOnPreferenceClickListener(new OnPreferenceClickListener() {

					@Override
					public boolean onPreferenceClick(Preference preference) {

						final Intent inte = new Intent(
								EasterWallpaperSettings.this,
								AlertEggsDialog.class);
						startActivityForResult(inte, EGGS_TYPE);
						return false;
					}
				});
		// ////////// <------End Category 1 --> Eggs Type

		// ////////// <------More eggs type (full version)
		final PreferenceScreen backTypemore = getPreferenceManager()
				.createPreferenceScreen(this);
		backTypemore.setKey("web_list_preference");
		backTypemore.setTitle("More Eggs Type");
		// This entry has an intent and no listener, so tapping it opens the store listing.
		backTypemore.setIntent(new Intent(Intent.ACTION_VIEW, Uri
				.parse(URIMarket)));
		backTypemore.setSummary("Available in the full version: click to buy");
		backTypemore.setLayoutResource(R.layout.my_preference);
		dialogEggPrefCat.addPreference(backTypemore);
		

		// ////////// <------Category 2 --> Eggs Number
		// Category 2.1 Eggs Number
		final PreferenceScreen intentButterflyType = getPreferenceManager()
				.createPreferenceScreen(this);
		intentButterflyType.setKey("num_eggs_preference");
		intentButterflyType.setTitle("Eggs Number");
		dialogEggPrefCat.addPreference(intentButterflyType);

		intentButterflyType
				.setOnPreferenceClickListener(new OnPreferenceClickListener() {

					@Override
					public boolean onPreferenceClick(Preference preference) {
						// Shows the egg seek-bar dialog; returning true marks the click as
						// handled.
						showDialog(DIALOG_PROGRESS_EGGS);
						return true;
					}
				});
		// ////////// <------End Category 2.1 --> Eggs Number

		// Category 2.2 Eggs vertical speed
		final CustomListPreference listPrefSpeed = new CustomListPreference(
				this);
		// Both egg speed lists use the same entry arrays and the default value N; only their keys
		// and titles differ.
		listPrefSpeed.setEntries(R.array.speed_entries_list_preference);
		listPrefSpeed.setEntryValues(R.array.speed_entryvalues_list_preference);
		listPrefSpeed.setDialogTitle("Eggs Vertical Speed");
		listPrefSpeed.setKey("speed_eggs_preference");
		listPrefSpeed.setTitle("Eggs Vertical Speed");
		listPrefSpeed.setDefaultValue("N");
		dialogEggPrefCat.addPreference(listPrefSpeed);
		// ////////// <------End Category 2.2 --> Eggs vertical speed
		
		// Category 2.3 Eggs Rotation speed

		final CustomListPreference listPrefSpeedRotation = new CustomListPreference(
				this);
		listPrefSpeedRotation
				.setEntries(R.array.speed_entries_list_preference);
		listPrefSpeedRotation
				.setEntryValues(R.array.speed_entryvalues_list_preference);
		listPrefSpeedRotation.setDialogTitle("Eggs Rotation Speed");
		listPrefSpeedRotation.setKey("speed_eggs_rotation_preference");
		listPrefSpeedRotation.setTitle("Eggs Rotation Speed");
		listPrefSpeedRotation.setDefaultValue("N");
		dialogEggPrefCat.addPreference(listPrefSpeedRotation);
		// ////////// <------End Category 2.3 --> Eggs Rotation speed

		// ////////// <------End Category 2 --> Eggs Number

		// ////////// <------Category 3 --> Flowers
		final PreferenceCategory dialogFlowersPrefCat = new PreferenceCategory(
				this);
		dialogFlowersPrefCat.setTitle("Flowers");
		root.addPreference(dialogFlowersPrefCat);

		/*
		 * Flower Number
		 */

		final PreferenceScreen intentBFlowersNumber = getPreferenceManager()
				.createPreferenceScreen(this);
		intentBFlowersNumber.setKey("num_flowers_preference");
		intentBFlowersNumber.setTitle("Flowers Number");
		dialogFlowersPrefCat.addPreference(intentBFlowersNumber);

		intentBFlowersNumber
				.setOnPreferenceClickListener(new OnPreferenceClickListener() {

					@Override
					public boolean onPreferenceClick(Preference preference) {
						// Shows the flower seek-bar dialog; onPrepareDialog resets it to the saved
						// count first.
						showDialog(DIALOG_PROGRESS);
						return true;
					}
				});

		/*
		 * End Flower Number
		 */
		/*
		 * Flower Size
		 */
		final CustomListPreference listPrefFlowerSize = new CustomListPreference(
				this);
		listPrefFlowerSize.setEntries(R.array.size_diamonds);
		listPrefFlowerSize.setEntryValues(R.array.value_size_diamonds);
		listPrefFlowerSize
				.setDialogTitle(R.string.dialog_title_list_preference);
		listPrefFlowerSize.setKey("size_flowers");
		listPrefFlowerSize.setTitle(R.string.dialog_title_list_preference);
		listPrefFlowerSize.setDefaultValue("M");
		dialogFlowersPrefCat.addPreference(listPrefFlowerSize);
		/*
		 * End Flower Size
		 */
		/*
		 * Flower Color
		 */
		final CustomListPreference listPrefColor = new CustomListPreference(
				this);
		listPrefColor.setEntries(R.array.color_entries_list_preference);
		listPrefColor.setEntryValues(R.array.color_entryvalues_list_preference);
		listPrefColor.setDialogTitle("Flowers Color");
		listPrefColor.setKey("color_flowers_preference");
		listPrefColor.setTitle("Flowers Color");
		// The colour is stored as a string value, with 0 as the default.
		listPrefColor.setDefaultValue("0");
		dialogFlowersPrefCat.addPreference(listPrefColor);
		/*
		 * End Flowers Color
		 */
		/*
		 * Flowers vertical Speed
		 */
		final CustomListPreference listPrefFlowersSpeed = new CustomListPreference(
				this);
		listPrefFlowersSpeed.setEntries(R.array.speed_entries_list_preference);
		listPrefFlowersSpeed
				.setEntryValues(R.array.speed_entryvalues_list_preference);
		listPrefFlowersSpeed.setDialogTitle(R.string.speed_title_list_preference);
		listPrefFlowersSpeed.setKey("speed_flowers_preference");
		listPrefFlowersSpeed.setTitle(R.string.speed_title_list_preference);
		listPrefFlowersSpeed.setDefaultValue("N");
		dialogFlowersPrefCat.addPreference(listPrefFlowersSpeed);
		/*
		 * End Flowers vertical Speed
		 */
		
		// ////////// <------End Category 3 --> Flowers

		// ////////// <------ Background preference -->

		// ////////// Category 5 --> Background
		final PreferenceCategory dialogBasedPrefBack = new PreferenceCategory(
				this);
		dialogBasedPrefBack.setTitle(R.string.dialog_based_back_preferences);
		root.addPreference(dialogBasedPrefBack);

		/*
		 * Background Setting
		 */
		final CustomListPreference listPrefBack = new CustomListPreference(this);
		listPrefBack.setEntries(R.array.back_entries_list_preference);
		listPrefBack.setEntryValues(R.array.back_entryvalues_list_preference);
		listPrefBack.setDialogTitle("Default Background");
		listPrefBack.setKey("back_list_preference");
		listPrefBack.setTitle("Default Background ");
		listPrefBack.setSummary("Set one of the two default Backgrounds");
		// back_list_preference holds one of the two default backgrounds; black applies until the
		// user picks one.
		listPrefBack.setDefaultValue("black");
		dialogBasedPrefBack.addPreference(listPrefBack);

		/*
		 * Background from Web
		 */
		final PreferenceScreen backType = getPreferenceManager()
				.createPreferenceScreen(this);
		backType.setKey("web_list_preference");
		backType.setTitle("Background from web");
		// Like the other full-version entries, this one only opens the store listing.
		backType.setIntent(new Intent(Intent.ACTION_VIEW, Uri
				.parse(URIMarket)));
		backType.setTitle("Background from web");
		backType.setSummary("Available in the full version: click to buy");
		backType.setLayoutResource(R.layout.my_preference);
		dialogBasedPrefBack.addPreference(backType);
		// ////////// <------End Web Back preference

		/*
		 * Background from Gallery
		 */
		final PreferenceScreen intentPref = getPreferenceManager()
				.createPreferenceScreen(this);
		intentPref.setIntent(new Intent(Intent.ACTION_VIEW, Uri
				.parse(URIMarket)));
		intentPref.setTitle("Gallery Background");
		intentPref.setSummary("Available in the full version: click to buy");
		intentPref.setLayoutResource(R.layout.my_preference);
		dialogBasedPrefBack.addPreference(intentPref);

		// ////////// Category 5 --> End Background

		// ////////// Category 6 --> Sound
		final PreferenceCategory dialogBasedSound = new PreferenceCategory(this);
		dialogBasedSound.setTitle("Sound");
		root.addPreference(dialogBasedSound);

		/*
		 * Enable Sound
		 */
		final CheckBoxPreference scoreSoundBoxPref = new CheckBoxPreference(
				this);
		// The sound switch is stored as a boolean under enable_sound_preference.
		scoreSoundBoxPref.setKey("enable_sound_preference");
		scoreSoundBoxPref.setTitle("Enable Sound");
		dialogBasedSound.addPreference(scoreSoundBoxPref);

		/*
		 * End Enable Sound
		 */

		// ////////// Category 6 --> End Sound

		// ////////// Category 7 --> Credits
		final PreferenceCategory launchPrefCredits = new PreferenceCategory(this);
		launchPrefCredits.setTitle("Credits");
		root.addPreference(launchPrefCredits);

		/*
		 * Credits
		 */
		final PreferenceScreen prefCredits = getPreferenceManager()
				.createPreferenceScreen(this);
		prefCredits.setTitle("Credits");

		launchPrefCredits.addPreference(prefCredits);

		prefCredits
				.setOnPreferenceClickListener(new OnPreferenceClickListener() {

					public boolean onPreferenceClick(Preference preference) {
						// The credits dialog is created once and reused on later taps.
						showDialog(DIALOG_CREDITS);

						return false;
					}
				});
		/*
		 * End Credits
		 */

		// ////////// Category 7 --> End Credits
		
		// ////////// Category spot -->  
		 
		SpotSettings.setSpotSettings(this, "EasterLite", root);
		
		// ////////// Category spot -->  End
		
		// Retrieve the set properties
		SharedPreferences prefs = getSharedPreferences(EasterWallpaper.SHARED_PREFS_NAME,
				Context.MODE_PRIVATE);

		// These reads seed the seek-bar dialogs. The defaults of 50 flowers and 6 eggs apply until
		// OK has been pressed once.
		flowerNumber = prefs.getInt("num_flowers", 50);
		eggNumber= prefs.getInt("num_eggs", 6);

		return root;
	}

	/**
	 * Shows an indeterminate spinner with a fixed message and a custom drawable, and stores it in
	 * progressDialog so messageHandler can dismiss it.
	 */
	protected void showProgressDialog(String message) {
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle("");
		progressDialog.setMessage("Loading please wait...");
		progressDialog.setIndeterminate(true);
		progressDialog.setIndeterminateDrawable(getResources().getDrawable(
				R.drawable.progress_indeterminate));
		progressDialog.show();
	}

	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data) {
		super.onActivityResult(reqCode, resultCode, data);
		switch (reqCode) {
		case EGGS_TYPE:
			// The egg choices are stored only when AppModel.buttonOk holds 111; otherwise nothing
			// is written.
			if (AppModel.buttonOk == 111) {
				// finito stays true while the nine flags and nine counts are written, and is reset
				// only after both commits.
				AppModel.finito = true;
				SharedPreferences.Editor prefs = getSharedPreferences(
						EasterWallpaper.SHARED_PREFS_NAME, Context.MODE_PRIVATE).edit();
				prefs.putBoolean("f1", AppModel.f1);
				prefs.putBoolean("f2", AppModel.f2);
				prefs.putBoolean("f3", AppModel.f3);
				prefs.putBoolean("f4", AppModel.f4);
				prefs.putBoolean("f5", AppModel.f5);
				prefs.putBoolean("f6", AppModel.f6);
				prefs.putBoolean("f7", AppModel.f7);
				prefs.putBoolean("f8", AppModel.f8);
				prefs.putBoolean("f9", AppModel.f9);
				// The counts go under int_f1 to int_f9, taken from indices 0 to 8 of
				// intFarfalleQuantity.
				prefs.putInt("int_f1", AppModel.intFarfalleQuantity[0]);
				prefs.putInt("int_f2", AppModel.intFarfalleQuantity[1]);
				prefs.putInt("int_f3", AppModel.intFarfalleQuantity[2]);
				prefs.putInt("int_f4", AppModel.intFarfalleQuantity[3]);
				prefs.putInt("int_f5", AppModel.intFarfalleQuantity[4]);
				prefs.putInt("int_f6", AppModel.intFarfalleQuantity[5]);
				prefs.putInt("int_f7", AppModel.intFarfalleQuantity[6]);
				prefs.putInt("int_f8", AppModel.intFarfalleQuantity[7]);
				prefs.putInt("int_f9", AppModel.intFarfalleQuantity[8]);
				// changeButterfly is committed as false and then as true. The second commit
				// therefore always changes the stored value, even if it was already true before.
				prefs.putBoolean("changeButterfly", false);
				prefs.commit();
				prefs.putBoolean("changeButterfly", true);
				prefs.commit();
				AppModel.finito = false;
			}
			// falls through to PICK_IMAGE
		case PICK_IMAGE:
			// On RESULT_OK the picked URI is rebuilt as scheme, "://", authority and path, which
			// drops any query part. The result goes into editTextPref, and its dialog is then
			// closed.
			if (resultCode == RESULT_OK) {
				Uri selectedImage = data.getData();
				editTextPref.setText(selectedImage.getScheme() + "://"
                        + selectedImage.getAuthority() + selectedImage.getPath());
				editTextPref.getDialog().cancel();
			}
			break;
		default:
			break;
		}

	}

	@Override
	protected AlertDialog onCreateDialog(int id) {

		// Runs once per id, because showDialog keeps the returned dialog. Later showings go
		// through onPrepareDialog only.
		switch (id) {

		case DIALOG_PROGRESS: {

			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(
					R.layout.seekbarproperties,
					(ViewGroup) findViewById(R.id.layout_back));
			layout.setMinimumHeight(150);
			layout.setMinimumWidth(220);

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setView(layout);
			alertDialogFlower = builder.create();

			textLabelFlo = (TextView) layout
					.findViewById(R.id.textLabelNumber);
			seekbaralphaFlo = (SeekBar) layout
					.findViewById(R.id.seekrotate);

			// The seek bar runs from 0 to 70 and is offset by 5, so the count spans 5 to 75. The
			// default of 50 sits at progress 45.
			seekbaralphaFlo.setMax(70);
			seekbaralphaFlo.setProgress(flowerNumber - 5);

			textLabelFlo.setText("" + flowerNumber);
			seekbaralphaFlo
					.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

						@Override
						public void onStopTrackingTouch(SeekBar seekBar) {

							// The count is taken only when the thumb is released.
							// onProgressChanged below updates the label alone, e.g. progress 20
							// shows 25.
							flowerNumber = seekBar.getProgress() + 5;
							textLabelFlo.setText("" + flowerNumber);

						}

						@Override
						public void onStartTrackingTouch(SeekBar seekBar) {

						}

						@Override
						public void onProgressChanged(SeekBar seekBar,
								int progress, boolean fromUser) {
							textLabelFlo.setText(""
									+ (seekBar.getProgress() + 5));

						}
					});

			Button btnClose = (Button) layout
					.findViewById(R.id.buttonclose);
			// Close writes nothing to preferences. flowerNumber still keeps any value set by
			// dragging, so that value appears the next time the dialog opens.
			btnClose.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					alertDialogFlower.dismiss();
					alertDialogFlower.cancel();
				}

			});

			Button btnok = (Button) layout.findViewById(R.id.buttonok);
			btnok.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// OK writes num_flowers to the wallpaper's shared file and commits it
					// synchronously before closing the dialog.
					SharedPreferences.Editor prefs = getSharedPreferences(
							EasterWallpaper.SHARED_PREFS_NAME, Context.MODE_PRIVATE)
							.edit();

					prefs.putInt("num_flowers", flowerNumber);

					prefs.commit();
					alertDialogFlower.dismiss();
					alertDialogFlower.cancel();

				}

			});
			
			return alertDialogFlower;

		}
		case DIALOG_ERROR:{
				return getDialogError();

			}
			
		case DIALOG_INFO:{
			return getDialogInfo();

		}
		// The dialog is built from remoteImages and adapter as they stand now. If building throws,
		// the trace is printed and the break leads to a null return.
		case DIALOG_WEBBACK:
			try {
				alertWebBack = new AlertBackWebGalleryDialog(this,
						remoteImages, adapter);
				return alertWebBack.getDialogBackImage();
			} catch (Exception e) {
				e.printStackTrace();
	
			}
			break;
		case DIALOG_CREDITS: {

			final LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			final View layout = inflater.inflate(R.layout.credits,
					(ViewGroup) findViewById(R.id.layout_back));
			layout.setMinimumHeight(150);
			layout.setMinimumWidth(220);

			final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setView(layout);
			final AlertDialog alertDialogBrushes = builder.create();

			final Button btnClose = (Button) layout
					.findViewById(R.id.buttonclose);
			btnClose.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					alertDialogBrushes.dismiss();
					alertDialogBrushes.cancel();
				}

			});

			return alertDialogBrushes;

		}
		
		case DIALOG_PROGRESS_EGGS: {

			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(
					R.layout.seekbarpropertiesegg,
					(ViewGroup) findViewById(R.id.layout_back));
			layout.setMinimumHeight(150);
			layout.setMinimumWidth(220);

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setView(layout);
			alertDialogEgg = builder.create();

			textEgg = (TextView) layout
					.findViewById(R.id.textLabelNumber);
			seekbaralphaEgg = (SeekBar) layout
					.findViewById(R.id.seekrotate);

			// A maximum of 5 with an offset of 1 gives 1 to 6 eggs. The starting progress is not
			// set here, because onPrepareDialog sets it before every showing.
			seekbaralphaEgg.setMax(5);

			textEgg.setText("" + eggNumber);
			seekbaralphaEgg
					.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

						@Override
						public void onStopTrackingTouch(SeekBar seekBar) {

							// As with the flowers, the count is taken only when the thumb is
							// released. Progress 2 gives 3 eggs.
							eggNumber = seekBar.getProgress() + 1;
							textEgg.setText("" + eggNumber);

						}

						@Override
						public void onStartTrackingTouch(SeekBar seekBar) {

						}

						@Override
						public void onProgressChanged(SeekBar seekBar,
								int progress, boolean fromUser) {
							textEgg.setText(""+(seekBar.getProgress()+1));
						}
					});

			Button btnClose = (Button) layout
					.findViewById(R.id.buttonclose);
			btnClose.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					alertDialogEgg.dismiss();
					alertDialogEgg.cancel();
				}

			});

			Button btnok = (Button) layout.findViewById(R.id.buttonok);
			btnok.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// OK stores num_eggs and commits before closing; Close above leaves the stored
					// value unchanged.
					SharedPreferences.Editor prefs = getSharedPreferences(
							EasterWallpaper.SHARED_PREFS_NAME, Context.MODE_PRIVATE)
							.edit();

					prefs.putInt("num_eggs", eggNumber);

					prefs.commit();
					alertDialogEgg.dismiss();
					alertDialogEgg.cancel();

				}

			});
			
			return alertDialogEgg;

		}
		
		
		}
		// Ids without a case, and a web dialog that failed to build, return null here.
		return null;
	}

	/**
	 * Runs before every showing of a cached dialog. It copies the current field values back into
	 * views that were created only once.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case DIALOG_PROGRESS:
			// Resets the label and thumb to flowerNumber, e.g. 50 flowers is progress 45.
			textLabelFlo.setText("" + flowerNumber);
			seekbaralphaFlo.setProgress(flowerNumber - 5);
			break;
		case DIALOG_WEBBACK:
			try {
				// If binding fails, the message depends on the exception type: file not found or
				// unknown host. Any other exception leaves msgerror as it was before the error
				// dialog is shown.
				alertWebBack.prepareWebBackDialog((AlertDialog) dialog, adapter);
			} catch (Exception e) {
			
				if(e instanceof FileNotFoundException)
					msgerror="File Not Found. Please contact support at support@wallpapers.example";
				if(e instanceof UnknownHostException)
					msgerror="Cannot show the backgrounds from the web, because the phone is not connected to the internet";
		
				showDialog( DIALOG_ERROR);
				e.printStackTrace();
			}	
			break;
		// The error dialog is cached, so its text must be refreshed from msgerror here. The text
		// set at creation only covers the first showing.
		case DIALOG_ERROR:
	
			((TextView)dialog.findViewById(R.id.textDialog)).setText(msgerror);

			
			break;
		case DIALOG_INFO:
	
			((TextView)dialog.findViewById(R.id.textDialog)).setText(msgerror);
		
			
			break;
		case DIALOG_CREDITS:
			
			break;
		case DIALOG_PROGRESS_EGGS: 
			
			textEgg.setText("" + eggNumber);
			// Progress is eggNumber minus 1, e.g. 6 eggs is progress 5. The maximum is set to 5
			// again afterwards.
			seekbaralphaEgg.setProgress(eggNumber -1);
			seekbaralphaEgg.setMax(5);
			break;
		}

	}
	
	

	@Override
	protected void onResume() {
		
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		
		// Removes the listener added in onCreate before the activity is torn down.
		getPreferenceManager().getSharedPreferences()
				.unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	@Override
	public void onSharedPreferenceChanged(
			SharedPreferences sharedPreferences, String key) {
	
	}

	@SuppressWarnings("unused")
	private ImageWebAdapter setImageAdapterWeb() throws IOException,
			SAXException, ParserConfigurationException {
		final URL url = new URL(WEB_RES_URL + "/res.xml");

		ParserXML parser = new ParserXML();
		parser.init(url);

		int tot = parser.getParsedDataSet().getNumBack();
		int first = parser.getParsedDataSet().getNumStart();
		String extension = parser.getParsedDataSet().getExtension();
		String nome = parser.getParsedDataSet().getNameBack();

		remoteImages = new String[tot];
		final String[] remoteThumbImages = new String[tot];
		final Bitmap[] thumbnail = new Bitmap[tot];
		for (int i = 0; i < tot; i++) {
			remoteImages[i] = WEB_RES_URL + "/" + Global.DIR_SIZE_SCREEN + "/"
					+ nome + (first + i) + extension;
			remoteThumbImages[i] = WEB_RES_URL + "/" + Global.DIR_SIZE_SCREEN
					+ "/tn_" + nome + (first + i) + ".jpg";
			thumbnail[i] = getBitmap(remoteThumbImages[i]);
	
		}

		final ImageWebAdapter adapter = new ImageWebAdapter(
				getApplicationContext(), thumbnail);

		return adapter;
	}

	/**
	 * Downloads and decodes the image at the given address.
	 * 
	 * @param urlBitmap
	 * @return the decoded bitmap, or null if decoding failed
	 */
	public Bitmap getBitmap(String urlBitmap) throws IOException,
			SAXException, ParserConfigurationException {
		// Opens the connection and wraps the stream in a buffer before decoding. Connection and
		// read errors are thrown to the caller, while an exception during decoding shows the error
		// dialog and leaves bm null.
		Bitmap bm = null;
		URL aURL = new URL(urlBitmap);
		URLConnection conn = aURL.openConnection();
		conn.connect();
		InputStream is = conn.getInputStream();
		BufferedInputStream bis = new BufferedInputStream(is);

		try {
			bm = BitmapFactory.decodeStream(bis);
		} catch (Exception e) {
			showDialogError("Momentary problem with the image downloading. Please Try later.");
			e.printStackTrace();

		}
		// These closes run whether decoding succeeded or not, since decode exceptions are caught
		// above.
		bis.close();
		is.close();
		return bm;
	}
	
	/**
	 * Builds the error dialog once and keeps it in alertErrorDialog so the button listener can
	 * close it. onPrepareDialog refreshes its text on later showings.
	 */
	private AlertDialog getDialogError(){
		

		final LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		final View layoutSimple = inflater.inflate(R.layout.simpledialogerror,
				(ViewGroup) findViewById(R.id.layout_root));
		layoutSimple.setMinimumWidth(300);
		layoutSimple.setMinimumHeight(200);

		AlertDialog.Builder builderDelete = new AlertDialog.Builder(this);
		builderDelete.setView(layoutSimple);

		alertErrorDialog = builderDelete.create();

		TextView lText = (TextView) layoutSimple.findViewById(R.id.textDialog);
		lText.setText(msgerror);

		Button lButt = (Button) layoutSimple.findViewById(R.id.buttDialog);
		lButt.setText("Ok");

		lButt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Besides closing itself, OK closes the web gallery if it was built and frees the
				// adapter's thumbnails.
				alertErrorDialog.cancel();
				alertErrorDialog.dismiss();
				if (alertDialogBackImage != null) {
					alertDialogBackImage.dismiss();
				}
				if (adapter != null)
					adapter.clearBitmap();
			}

		});

		return alertErrorDialog;

	}
	
/**
 * Follows the same pattern as getDialogError but uses the simple layout. The dialog is held in a
 * final local so the listener can close it.
 */
private AlertDialog getDialogInfo(){
		
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		final View layoutSimple = inflater.inflate(R.layout.simpledialog,
				(ViewGroup) findViewById(R.id.layout_root));
		layoutSimple.setMinimumWidth(300);
		layoutSimple.setMinimumHeight(200);

		AlertDialog.Builder builderDelete = new AlertDialog.Builder(this);
		builderDelete.setView(layoutSimple);

		final AlertDialog alertInfoDialog = builderDelete.create();

		TextView lText = (TextView) layoutSimple.findViewById(R.id.textDialog);
		lText.setText(msgerror);

		Button lButt = (Button) layoutSimple.findViewById(R.id.buttDialog);
		lButt.setText("Ok");

		lButt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				alertInfoDialog.cancel();
				alertInfoDialog.dismiss();
				if (alertDialogBackImage != null) {
					alertDialogBackImage.dismiss();
				}
				if (adapter != null)
					adapter.clearBitmap();
			}

		});

		return alertInfoDialog;

	}
	public void getScreenSize() {
		/* detect screen size. */
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

	}
	
	/**
	 * Both helpers set msgerror before showDialog, so onPrepareDialog finds the new text when the
	 * cached dialog is shown.
	 */
	public void showDialogError(String message) {
		msgerror = message;
		showDialog(DIALOG_ERROR);
	}public void showDialogInfo(String message) {
		msgerror = message;
		showDialog(DIALOG_INFO);
	}
	
	/**
	 * Runs the web-background picker. getDialogBackImage builds the views once,
	 * prepareWebBackDialog attaches the adapter and click handler before each showing, and a click
	 * starts DownloadImageTask for the matching full-size address. It writes the outer
	 * alertDialogBackImage so the outer error and info dialogs can close it.
	 */
	private class AlertBackWebGalleryDialog {

		private String[] remoteImages;
		Gallery galleryView;
		ImageWebAdapter adapter;
		/**
		 * Position of the last click. DownloadImageTask reads it to name the file on the SD card
		 * and the stored path.
		 */
		protected int mposition;

		private ProgressDialog progressDialog;
		private Handler messageHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if(msg.what==-11){
					showDialog(DIALOG_ERROR);}
				adapter.clearBitmap();
				alertDialogBackImage.dismiss();
				progressDialog.dismiss();
			}

		};

		/**
		 * Keeps the image addresses and the adapter; the activity itself is reached through the
		 * inner-class link.
		 */
		public AlertBackWebGalleryDialog(EasterWallpaperSettings frame,
				String[] images, ImageWebAdapter imageAdapter) {
			remoteImages = images;
			adapter = imageAdapter;	

		}

		/**
		 * Creates the gallery layout and its close button, and publishes the dialog in
		 * alertDialogBackImage. Errors while building go up to the caller.
		 */
		public AlertDialog getDialogBackImage() throws Exception {
			final LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			final View layout = inflater.inflate(R.layout.backwebimagegallery,
					(ViewGroup) findViewById(R.id.layout_back));
			// set the size base of screen size
			if (Global.x > 0)
				layout.setMinimumWidth(Global.x - 50);
			else
				layout.setMinimumWidth(320);
			// The height is fixed at 300. The width above is Global.x minus 50 when it is known,
			// e.g. 480 gives 430; otherwise it is 320.
			layout.setMinimumHeight(300);

			AlertDialog.Builder builder = new AlertDialog.Builder(
					EasterWallpaperSettings.this);
			builder.setView(layout);
			alertDialogBackImage = builder.create();

			galleryView = (Gallery) layout.findViewById(R.id.gallery);

			Button lButt = (Button) layout.findViewById(R.id.buttClose);

			lButt.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (alertDialogBackImage != null) {
						alertDialogBackImage.cancel();
						alertDialogBackImage.dismiss();
					}
					// Closing also frees the adapter's thumbnails, so the gallery must be prepared
					// again with an adapter before it is shown next time.
					if (adapter != null)
						adapter.clearBitmap();
				}

			});

			return alertDialogBackImage;
		}

		public void prepareWebBackDialog(AlertDialog dialog,
				ImageWebAdapter imageAdapter) throws Exception {

			// The adapter is bound again on every preparation, because the outer field may now
			// hold a different adapter than at construction.
			adapter = imageAdapter;

			galleryView.setAdapter(adapter);
			alertDialogBackImage = dialog;

			galleryView.setOnItemClickListener(new OnItemClickListener() {
				public void onItemClick(AdapterView parent, View v,
						int position, long id) {
					
					// The position is saved before the task starts, because doInBackground reads
					// it from its worker thread to choose the file.
					mposition = position;
					DownloadImageTask downloadImageTask = new DownloadImageTask(
							remoteImages[mposition]);
					downloadImageTask.execute(remoteImages[mposition]);
				}
			});

		}

		/**
		 * Downloads one full-size image to the SD card while a horizontal progress dialog shows
		 * the percentage. doInBackground returns "" on success and null on any exception, and
		 * onPostExecute uses that to decide between saving photo_path and showing the error
		 * dialog.
		 */
		private class DownloadImageTask extends
				AsyncTask<String, Integer, String> {

			public static final int DOWNLOADING = 0;
			public static final int COMPLETE = 1;
			private static final int MAX_BUFFER_SIZE = 1024;
			@SuppressWarnings("unused")
			private String url;
			/**
			 * Only DOWNLOADING and COMPLETE are used. The read loop runs while this is DOWNLOADING
			 * and ends by break at the end of the stream.
			 */
			private int status = DOWNLOADING;
			private Drawable drawable = null;
			private FileOutputStream out;
			private HttpURLConnection conn = null;
			private InputStream stream;
			/**
			 * These are doubles so that downloaded / fileSize * 100 keeps its fraction until the
			 * final cast.
			 */
			private double downloaded = 0;
			private double fileSize = 0;
			private ProgressDialog progressDialog2;

			public DownloadImageTask(String aurl) {
				status = DOWNLOADING;
				url = aurl;

			}

			@Override
			protected String doInBackground(String... urls) {
				try {

					conn = (HttpURLConnection) new URL(urls[0])
							.openConnection();
					// The length is -1 when the server does not send one; the buffer sizing below
					// then always uses the full buffer.
					fileSize = conn.getContentLength();

					out = SDCardUtility.getFileImageonSDCard(
							getApplicationContext(), mposition);
					// The target path is published in EasterWallpaper.pathWallpaper before any
					// data arrives. onPostExecute later reads it back and saves it as photo_path.
					EasterWallpaper.pathWallpaper = "file://"
							+ SDCardUtility.getNameImage(mposition);
					conn.connect();

					stream = conn.getInputStream();

					int read = 0;

					while (status == DOWNLOADING) {

						byte[] buffer;
						// Each read is capped at 1024 bytes, and the last read takes only what
						// remains. A 2500-byte file is read as 1024, 1024, then 452. With nothing
						// left or no length given, a full buffer reads on to the end of the stream.
						if (fileSize - downloaded > MAX_BUFFER_SIZE || fileSize - downloaded <= 0) {
							// create the new byte array as the
							// maximum
							// buffer size for the loading
							buffer = new byte[MAX_BUFFER_SIZE];
						} else {
							// or if the remaining data is less
							// than the maximum
							// uses the remaining
							buffer = new byte[(int) (fileSize - downloaded)];
						}
						// write-downloaded data into buffer and
						// return number of bytes read
						read = stream.read(buffer);
						if (read == -1) {
							publishProgress(100);
							break;
						} else {
							// write downloaded data into
							// buffer.
							out.write(buffer, 0, read);
							downloaded += read;

							// The percentage is truncated, e.g. 1024 of 2500 bytes gives 40, and
							// 2048 gives 81.
							publishProgress((int) (downloaded / fileSize * 100));
						}

					}

					// Reached only after the stream ends, so the task is marked COMPLETE.
					if (status == DOWNLOADING) {

						// set state as complete
						status = COMPLETE;

					}
				} catch (Exception e) {
					// The exception text goes into msgerror for the error dialog, and the null
					// return tells onPostExecute that the download failed.
					msgerror = e.getMessage();
					e.printStackTrace();

					return null;
				} finally {
					// The output file is flushed and closed, and the connection released, whether the
					// download succeeded or failed.
					if (out != null) {
						try {
							out.flush();
							out.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					try {
						if (stream != null)
							stream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					if (conn != null)
						conn.disconnect();
				}
				// An empty string marks success; only null counts as failure.
				return "";
			}

			/**
			 * Updates the progress bar with the download percentage
			 */
			@Override
			protected void onProgressUpdate(Integer... changed) {

				// Runs on the UI thread. progressDialog2 already exists, because onPreExecute runs
				// before the background work starts.
				progressDialog2.setProgress(changed[0]);

			}

			@Override
			protected void onPreExecute() {
				// The dialog cannot be cancelled, so it stays up until onPostExecute dismisses it
				// on either outcome.
				progressDialog2 = new ProgressDialog(
						EasterWallpaperSettings.this);
				progressDialog2
						.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				progressDialog2.setMessage("Downloading from web...");
				progressDialog2.setCancelable(false);
				progressDialog2.show();
			}

			// this is called when the download is finished

			@Override
			protected void onPostExecute(String result) {

				try {

					// Both branches dismiss the progress dialog first. On failure the error dialog
					// shows the msgerror set in doInBackground.
					if (result == null) {
						progressDialog2.dismiss();
			
						showDialog(DIALOG_ERROR);

					} else {	
						progressDialog2.dismiss();
						String path = EasterWallpaper.pathWallpaper;
						SharedPreferences.Editor prefs = getSharedPreferences(
								EasterWallpaper.SHARED_PREFS_NAME,
								Context.MODE_PRIVATE).edit();
						// Saves the path set during the download as photo_path, then reports
						// success through the info dialog.
						prefs.putString("photo_path", path);
						prefs.commit();
						showDialogInfo("The wallpaper has been stored on the SDCard.\nPress the back button to see the new wallpaper.");
	
					}
				} catch (Exception e) {
					e.printStackTrace();

				}
			}
		}

	}

}
