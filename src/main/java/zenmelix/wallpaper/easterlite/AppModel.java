/*
 * Static state shared across the app: the egg total, the per-type flags f1 to f9, the per-type
 * counts, and slot arrays giving the drawable for each egg. initilize loads the total, flags and
 * counts from SharedPreferences and sizes the slot arrays to the total. setIdEGGS then turns flags
 * and counts into idTypeEGGS and idTypeEGGSRotto, so those arrays must already exist with
 * NUMBER_EGGS entries. The picker dialog writes the flags, counts and buttonOk here.
 */
package zenmelix.wallpaper.easterlite;

import android.content.SharedPreferences;

public class AppModel {
	
	public static String path_photo;
	public static boolean f1,f2,f3,f4,f5,f6,f7,f8,f9;
	protected static String EGGSType;
	protected static String pathSfondoFoto;
	protected static int NUMBER_EGGS = 6;
	protected static int NUMBER_EGGS_CHOICE = 9;
	protected static int[] idEGGS = new int[6];
	protected static int buttonOk = 0;
	protected static boolean finito = true;
	/**
	 * Working copy of f1 to f9 that setIdEGGS may turn on further; f1 to f9 themselves are left as
	 * loaded.
	 */
	protected static boolean[] idBooleanTypeEGGS = new boolean[NUMBER_EGGS_CHOICE];
	
	/**
	 * One drawable id per egg slot, with NUMBER_EGGS entries; idTypeEGGSRotto holds the matching
	 * drawable for the same slot.
	 */
	protected static int[] idTypeEGGS;
	public static int[] idTypeEGGSRotto;
	/**
	 * Count per type, with the same index as the flags.
	 */
	static int[] intFarfalleQuantity = new int[AppModel.NUMBER_EGGS_CHOICE];
	
	/**
	 * Defaults when nothing is stored: 6 eggs, every type on, every count 0.
	 */
	public static void initilize(SharedPreferences prefs){
		
        NUMBER_EGGS = prefs.getInt("num_eggs", 6);
        // The slot arrays are rebuilt here for the loaded total, which is why setIdEGGS must run
        // after this.
        idTypeEGGS = new int[NUMBER_EGGS];
        idTypeEGGSRotto = new int[NUMBER_EGGS];
        
		f1 = prefs.getBoolean("f1", true);
        f2 = prefs.getBoolean("f2", true);
        f3 = prefs.getBoolean("f3", true);
        f4 = prefs.getBoolean("f4", true);
        f5 = prefs.getBoolean("f5", true);
        f6 = prefs.getBoolean("f6", true);
        f7 = prefs.getBoolean("f7", true);
        f8 = prefs.getBoolean("f8", true);
        f9 = prefs.getBoolean("f9", true);
        
        intFarfalleQuantity[0] = prefs.getInt("int_f1", 0);
        intFarfalleQuantity[1] = prefs.getInt("int_f2", 0);
        intFarfalleQuantity[2] = prefs.getInt("int_f3", 0);
        intFarfalleQuantity[3] = prefs.getInt("int_f4", 0);
        intFarfalleQuantity[4] = prefs.getInt("int_f5", 0);
        intFarfalleQuantity[5] = prefs.getInt("int_f6", 0);
        intFarfalleQuantity[6] = prefs.getInt("int_f7", 0);
        intFarfalleQuantity[7] = prefs.getInt("int_f8", 0);
        intFarfalleQuantity[8] = prefs.getInt("int_f9", 0);        
        
        setIdEGGS();
        
	}
	
	
	public static void setIdEGGS(){
		
		idBooleanTypeEGGS[0] = f1;
		idBooleanTypeEGGS[1] = f2;
		idBooleanTypeEGGS[2] = f3;
		idBooleanTypeEGGS[3] = f4;
		idBooleanTypeEGGS[4] = f5;
		idBooleanTypeEGGS[5] = f6;
		idBooleanTypeEGGS[6] = f7;
		idBooleanTypeEGGS[7] = f8;
		idBooleanTypeEGGS[8] = f9;  
		
		// Adds up the counts of the enabled types.
		int contaTrue = 0;
		
		for(int i=0;i<idBooleanTypeEGGS.length;i++){
			if(idBooleanTypeEGGS[i])
				contaTrue+=intFarfalleQuantity[i];
			}
		
		// If the enabled counts fall short, disabled types are turned on in index order, each
		// adding 1. Example: target 6, types 0 and 1 on with counts 2 and 1 give 3, so types 2, 3
		// and 4 are turned on, giving 6.
		if(contaTrue<NUMBER_EGGS){
			int i=0;
			while (contaTrue<NUMBER_EGGS && i<idBooleanTypeEGGS.length) {
				
				if(idBooleanTypeEGGS[i] == false){
					idBooleanTypeEGGS[i] = true;
					contaTrue++;
				}
				
				i++;
			}
		}
		
        
        
        // Pre-fills slots 0 to 5, as far as the total allows, with types in index order, so slots
        // the loop below never reaches still hold a drawable.
        idTypeEGGS[0] = getId(0);
    	idTypeEGGSRotto[0] = getIdRotto(0);
        if(NUMBER_EGGS > 1){
        	idTypeEGGS[1] = getId(1);
        	idTypeEGGSRotto[1] = getIdRotto(1);
        }
        if(NUMBER_EGGS > 2){
        	idTypeEGGS[2] = getId(2);
        	idTypeEGGSRotto[2] = getIdRotto(2);
        }
        if(NUMBER_EGGS > 3){
        	idTypeEGGS[3] = getId(3);
        	idTypeEGGSRotto[3] = getIdRotto(3);
        }
        if(NUMBER_EGGS > 4){
        	idTypeEGGS[4] = getId(4);
        	idTypeEGGSRotto[4] = getIdRotto(4);
        }
        if(NUMBER_EGGS > 5){
        	idTypeEGGS[5] = getId(5);
        	idTypeEGGSRotto[5] = getIdRotto(5);
        }
        
        
        // j is the next free slot. Each enabled type takes one slot, plus one more per count above
        // 1. Example: type 0 with count 2 fills slots 0 and 1, then type 1 with count 1 fills slot
        // 2.
        int j=0;
        
        for(int i=0;i<NUMBER_EGGS_CHOICE;i++){
        	if(idBooleanTypeEGGS[i]){
        		if(j<NUMBER_EGGS){
        			idTypeEGGS[j] = getId(i);
        			idTypeEGGSRotto[j] = getIdRotto(i);  
        			int farfalleuguali = intFarfalleQuantity[i];
    				if(farfalleuguali>1){
    					
    					// j < NUMBER_EGGS - 1 keeps extra copies inside the array, because j is
    					// incremented before each write.
    					while (farfalleuguali>1 && j<NUMBER_EGGS - 1) {
    						farfalleuguali--;
    						j++;
    	        			idTypeEGGS[j] = getId(i);
    	        			idTypeEGGSRotto[j] = getIdRotto(i);
    	                	
						}    					
    					// move past the last slot filled with this type
    					j++;
    					
    				}else
    					j++;
        		
        		}
        			
        	}            	
        }        
	}
	
	/**
	 * Maps a type index to its paired drawable; the indexes must stay aligned with getId, since
	 * both slot arrays are filled from one type index. Indexes outside 0 to 8 give 0.
	 */
	private static int getIdRotto(int index){
		
		int integer = 0;
		
		switch (index) {
		case 0: integer = R.drawable.rottouovo1;
			break;
		case 1: integer = R.drawable.rottouovo3;
			break;
		case 2: integer = R.drawable.rottouovo4;
			break;
		case 3: integer = R.drawable.rottouovo10;
			break;
		case 4: integer = R.drawable.rottouovo18;
			break;
		case 5: integer = R.drawable.rottouovo19;
			break;		
		case 6: integer = R.drawable.rottouovo7;
			break;
		case 7: integer = R.drawable.rottouovo21;
			break;
		case 8: integer = R.drawable.rottouovo9;
			break;
		}		
		return integer;		
	}
	
    private static int getId(int index){
		
		int integer = 0;
		
		switch (index) {
		case 0: integer = R.drawable.uovo1;
			break;
		case 1: integer = R.drawable.uovo3;
			break;
		case 2: integer = R.drawable.uovo4;
			break;
		case 3: integer = R.drawable.uovo10;
			break;
		case 4: integer = R.drawable.uovo18;
			break;
		case 5: integer = R.drawable.uovo19;
			break;
		case 6: integer = R.drawable.uovo7;
			break;
		case 7: integer = R.drawable.uovo21;
			break;
		case 8: integer = R.drawable.uovo9;
			break;
		}		
		return integer;		
	}		
	
}
