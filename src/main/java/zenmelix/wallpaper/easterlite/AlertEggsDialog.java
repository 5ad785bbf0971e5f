/*
 * Full-screen picker where the user chooses which of nine egg types to use and how many of each,
 * so that the total matches AppModel.NUMBER_EGGS. Each type has an image, which shows a frame when
 * chosen, and a spinner, whose selected position is the count. Tapping an image and changing a
 * spinner keep the two in step and record the choice in setFarfalle. The OK button accepts only an
 * exact total, then rewrites f1 to f9 and intFarfalleQuantity in AppModel and sets
 * AppModel.buttonOk to 111. Close leaves them unchanged and sets it to 100.
 */
package zenmelix.wallpaper.easterlite;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

public class AlertEggsDialog extends Activity {
	
	/**
	 * One adapter shared by all nine spinners; it is built in onCreate, so setSpinners can only
	 * run after that.
	 */
	private ArrayAdapter<CharSequence> adapter;
	/**
	 * Resource id of the spinner's choice array, picked from NUMBER_EGGS in onCreate.
	 */
	private int arraySpinnerFarfalle;
	
	ImageView butt01,butt02,butt03,butt04,butt05,butt06,butt07,butt08,butt09;
	Spinner s1, s2,s3,s4,s5,s6,s7,s8,s9;

	String EGGSType = "mas";
	AlertDialog alertDialogPattern = null; 
	
	/**
	 * Frame bitmap set on an image chosen by tapping; it stays null if decoding fails, since those
	 * errors are only logged.
	 */
	Bitmap cornicerossa;
	
	int[] oldQuantityFarfalle = new int[AppModel.NUMBER_EGGS_CHOICE];
	
	/**
	 * One flag per egg type, indexed by spinner number minus 1, true while that type is chosen; OK
	 * reads it to decide which types to save.
	 */
	boolean[] setFarfalle = new boolean[AppModel.NUMBER_EGGS_CHOICE];
	
	@Override
	protected void onDestroy() {
		unbind();
		super.onDestroy();
	}

	/**
	 * Detaches every image's drawable and background from its view on destroy; any exception is
	 * only logged.
	 */
	private void unbind(){
		try{
		butt01.getDrawable().setCallback(null);
		butt02.getDrawable().setCallback(null);
		butt03.getDrawable().setCallback(null);
		butt04.getDrawable().setCallback(null);
		butt05.getDrawable().setCallback(null);
		butt06.getDrawable().setCallback(null);
		butt07.getDrawable().setCallback(null);
		butt08.getDrawable().setCallback(null);
		butt09.getDrawable().setCallback(null);
		butt01.getBackground().setCallback(null);
		butt02.getBackground().setCallback(null);
		butt03.getBackground().setCallback(null);
		butt04.getBackground().setCallback(null);
		butt05.getBackground().setCallback(null);
		butt06.getBackground().setCallback(null);
		butt07.getBackground().setCallback(null);
		butt08.getBackground().setCallback(null);
		butt09.getBackground().setCallback(null);
		}catch(Exception f){f.printStackTrace();}
	}
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        // requestWindowFeature has to come before setContentView, because Android rejects it once
        // content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.eggs);
		
		try {
			cornicerossa=BitmapFactory.decodeResource(getResources(), R.drawable.cornicerossa);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
        }catch (Exception e) {
			e.printStackTrace();
        }
		
		for(int i=0;i<setFarfalle.length;i++){
			setFarfalle[i]=false;
		}
		
		butt01 = (ImageView) findViewById(R.id.Button01);
		butt02 = (ImageView) findViewById(R.id.Button02);
		butt03 = (ImageView) findViewById(R.id.Button03);
		
		butt04 = (ImageView) findViewById(R.id.Button04);
		butt05 = (ImageView) findViewById(R.id.Button05);
		butt06 = (ImageView) findViewById(R.id.Button06);
		
		butt07 = (ImageView) findViewById(R.id.Button07);
		butt08 = (ImageView) findViewById(R.id.Button08);
		butt09 = (ImageView) findViewById(R.id.Button09);
		
		// The choice array follows the configured egg total, so the spinners offer a list tied to
		// that total.
		switch (AppModel.NUMBER_EGGS) {
		case 1: arraySpinnerFarfalle = R.array.intFarfalle1;					
			break;
		case 2: arraySpinnerFarfalle = R.array.intFarfalle2;					
			break;
		case 3: arraySpinnerFarfalle = R.array.intFarfalle3;					
			break;
		case 4: arraySpinnerFarfalle = R.array.intFarfalle4;					
			break;
		case 5: arraySpinnerFarfalle = R.array.intFarfalle5;					
			break;
		case 6: arraySpinnerFarfalle = R.array.intFarfalle6;					
			break;
		case 7: arraySpinnerFarfalle = R.array.intFarfalle7;					
			break;
		case 8: arraySpinnerFarfalle = R.array.intFarfalle8;					
			break;
		case 9: arraySpinnerFarfalle = R.array.intFarfalle9;					
			break;
		}
		
		
		s1 = (Spinner) findViewById(R.id.spinner01);
		s2 = (Spinner) findViewById(R.id.spinner02);
		s3 = (Spinner) findViewById(R.id.spinner03);
		
		s4 = (Spinner) findViewById(R.id.spinner04);
		s5 = (Spinner) findViewById(R.id.spinner05);
		s6 = (Spinner) findViewById(R.id.spinner06);
		
		s7 = (Spinner) findViewById(R.id.spinner07);
		s8 = (Spinner) findViewById(R.id.spinner08);
		s9 = (Spinner) findViewById(R.id.spinner09);
		
		adapter = ArrayAdapter.createFromResource(
				this, arraySpinnerFarfalle, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		// setSpinners needs both the spinner fields and the adapter filled in, so it runs after
		// both.
		setSpinners(1,butt01);
		setSpinners(2,butt02);
		setSpinners(3,butt03);
		
		setSpinners(4, butt04);
		setSpinners(5, butt05);
		setSpinners(6, butt06);
		
		setSpinners(7, butt07);
		setSpinners(8, butt08);
		setSpinners(9, butt09);
		
        final Button btnClose = (Button) findViewById(R.id.buttonclose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
            	AppModel.buttonOk = 100;
            	finish(); 
            }
        });
        
				       
        final Button btnOk = (Button) findViewById(R.id.buttonOk);
        btnOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
            	
            	// With isOk true, only a total exactly equal to NUMBER_EGGS passes.
            	if(!isOverNumeroFarfalle(true)){
            		
            	
            		// Clearing comes first because the loop below writes only the flagged types;
            		// every other type must end up off, with count 0.
            		setAllFalse();
            		for(int i=0;i<setFarfalle.length;i++){
            			if(setFarfalle[i]){
            				setAppModel(i);
            				// Spinner numbers start at 1 and flag indexes at 0, hence i+1.
            				AppModel.intFarfalleQuantity[i] = getSpinnerValue(i+1);
            			}
            		}
            	
            		AppModel.buttonOk = 111;
            		finish();
            	}else{
            		// Shown when the total is wrong, e.g. 0 or 5 eggs when 6 are required.
            		Toast toast = Toast.makeText(getApplicationContext(), "Set "+AppModel.NUMBER_EGGS+" eggs", Toast.LENGTH_LONG);
            		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            		toast.show();
            	}
            }

        });
		
		// Listener per BUTTON
        setButtonListner(butt01, 1, 0);
     
        setButtonListner(butt02, 2, 1);
		
        setButtonListner(butt03, 3, 2);
        
        setButtonListner(butt04, 4, 3);
 		
        setButtonListner(butt05, 5, 4);
        
        setButtonListner(butt06, 6, 5);
        
        setButtonListner(butt07, 7, 6);
        
        setButtonListner(butt08, 8, 7);
        
        setButtonListner(butt09, 9, 8);
        
	}
	
	/**
	 * Maps spinner numbers 1 to 9 onto s1 to s9; any other number gives null.
	 */
	private Spinner getSpinner(int idSpinner){
		
		Spinner s=null;
		
		switch (idSpinner) {
		case 1:s=s1;				
			break;
		case 2:s=s2;				
			break;
		case 3:s=s3;				
			break;
		case 4:s=s4;				
			break;
		case 5:s=s5;				
			break;
		case 6:s=s6;				
			break;
		case 7:s=s7;				
			break;
		case 8:s=s8;				
			break;
		case 9:s=s9;				
			break;
		}
		
		return s;
		
	}
	
	/**
	 * Returns the selected position, which the class uses as the count; ids outside 1 to 9 give 0.
	 */
	private int getSpinnerValue(int idSpinner){
		
		int i=0;
		
		switch (idSpinner) {
		case 1: i=s1.getSelectedItemPosition();				
			break;
		case 2: i=s2.getSelectedItemPosition();				
			break;
		case 3: i=s3.getSelectedItemPosition();				
			break;
		case 4: i=s4.getSelectedItemPosition();				
			break;
		case 5: i=s5.getSelectedItemPosition();				
			break;
		case 6: i=s6.getSelectedItemPosition();				
			break;
		case 7: i=s7.getSelectedItemPosition();				
			break;
		case 8: i=s8.getSelectedItemPosition();				
			break;
		case 9: i=s9.getSelectedItemPosition();				
			break;
		}
		
		return i;
		
	}
	
	/**
	 * Tapping toggles a type. index is the flag slot and is passed as idSpinner minus 1 in every
	 * call.
	 */
	private void setButtonListner(ImageView button, final int idSpinner, final int index){
		
		button.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {      
            	
            	// An empty image means the type is not chosen yet.
            	if(((ImageView)v).getDrawable() == null){
            		
            		// With isOk false, only a total already above the target blocks the tap. At
            		// exactly the target the tap still goes ahead; the spinner listener from
            		// setSpinners then sees the extra egg, resets the spinner and shows a toast.
            		if(!isOverNumeroFarfalle(false)){
            			((ImageView)v).setImageBitmap(cornicerossa);
            			// A newly chosen type gets a count of at least 1, so it adds to the total;
            			// a count already above 0 is kept.
            			if(getSpinner(idSpinner).getSelectedItemPosition()==0)  
        		
        					getSpinner(idSpinner).setSelection(1);
        			
            			setFarfalle[index] = true;
                	}
            		
        			
        		}else{
        			
        			((ImageView)v).setImageDrawable(null);
        			
        			// Unchoosing resets the count to 0, so the type no longer adds to the total.
        			if(getSpinner(idSpinner).getSelectedItemPosition() > 0)        			
        				getSpinner(idSpinner).setSelection(0);
        			        			
        			setFarfalle[index] = false;
        			
        		}
        	}
        });
	
	}
		
	private void setSpinners(final int idSpinner, final ImageView button){
		
		final Spinner s = getSpinner(idSpinner);
	
		s.setAdapter(adapter);
				
		// Position 0 means zero eggs of this type.
		s.setSelection(0);
		
		s.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {							
				
				// Any count above 0 frames the image, using the drawable resource rather than the
				// decoded bitmap, and marks the type chosen.
				if(position > 0){					
					button.setImageResource(R.drawable.cornicerossa);			
					setFarfalle[idSpinner - 1] = true;
				}else{
					button.setImageDrawable(null);
					
					
					setFarfalle[idSpinner - 1] = false;
				}
				
				// Checked after recording the new count. Example: target 6, others add up to 5,
				// picking 2 gives 7, so the spinner goes back to 0. That change fires this
				// listener again, which clears the frame and the flag.
				if(isOverNumeroFarfalle(false)){
					s.setSelection(0);
					
					Toast toast = Toast.makeText(getApplicationContext(), "Set up to "+AppModel.NUMBER_EGGS+" eggs", Toast.LENGTH_LONG);
            		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            		toast.show();
				}				
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				button.setSelected(false);				
			}
		});

	}
	
	/**
	 * Turns every type off in AppModel and zeroes all nine counts.
	 */
	private void setAllFalse(){
		
		AppModel.f1 = false; 
        AppModel.f2 = false;
        AppModel.f3 = false;
        AppModel.f4 = false; 
        AppModel.f5 = false;
        AppModel.f6 = false;
        AppModel.f7 = false; 
        AppModel.f8 = false;
        AppModel.f9 = false;
        
        for(int i=0;i<AppModel.NUMBER_EGGS_CHOICE;i++){
        	AppModel.intFarfalleQuantity[i] = 0;
        }        
	}
	
	/**
	 * Maps flag indexes 0 to 8 onto f1 to f9; other values change nothing.
	 */
	private void setAppModel(int index){
		
		switch (index) {
		case 0: AppModel.f1 = true;
			break;
		case 1: AppModel.f2 = true;
			break;
		case 2: AppModel.f3 = true;
			break;
		case 3: AppModel.f4 = true;
			break;
		case 4: AppModel.f5 = true;
			break;
		case 5: AppModel.f6 = true;
			break;
		case 6: AppModel.f7 = true;
			break;
		case 7: AppModel.f8 = true;
			break;
		case 8: AppModel.f9 = true;
			break;
		}
		
	}
	
	/**
	 * Sums the counts of all nine spinners and compares the sum with NUMBER_EGGS. With isOk false
	 * it returns true only when the sum is above the target. With isOk true it returns false only
	 * when the sum equals the target.
	 */
	private boolean isOverNumeroFarfalle(boolean isOk){
		
		int contatore=0;
		for(int i=1;i<=AppModel.NUMBER_EGGS_CHOICE;i++){
			contatore+=getSpinnerValue(i);
		}
		
		// Example with target 6: a sum of 7 is refused in both modes, and a sum of 5 is refused
		// only when isOk is true.
		if(contatore>0 && contatore>AppModel.NUMBER_EGGS)   			
			return true;
		else if(contatore>0 && contatore<AppModel.NUMBER_EGGS && isOk)
			return true;
		else if(contatore==AppModel.NUMBER_EGGS || !isOk)
			return false;
		
		
		// Reached only when isOk is true and the sum is 0 while the target is not, so pressing OK
		// with nothing chosen is refused.
		return true;
		
	}
}
