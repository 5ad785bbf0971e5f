package zenmelix.wallpaper.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import zenmelix.wallpaper.easterlite.R;

/**
 * 
 * Classe utility che permette di eseguire delle operazioni sul filesystem della sdcard
 *
 */
public class SDCardUtility {
	/**
	 * Shared by all calls and overwritten by each, so they hold only the last path and error.
	 */
	private static String nameImage="";
	private static String msgerror="";
		/**
		 * Metodo che salva le immagini degli screen nell'apposita cartella sdcard.
		 * 
		 * @param context: contesto dell'applicazione.
		 * @param bmload: bitmap da salvare.
		 * @param position: contiene il valore della posizione.
		 * @return uri: porta con se l'uri del file salvato.
		 * @throws Exception un'eccezione se non riesce a trovare la sdcard.
		 */
		public static Uri saveFileImageonSDCard(Context context,Bitmap bmload,int position) throws Exception
		{
			Uri urireturn = null;
			
			FileOutputStream fos=null;
			try {
				// The read-only state is checked first because it differs from MEDIA_MOUNTED and
				// would otherwise get the "not mounted" message.
				if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED_READ_ONLY)){
					msgerror = context.getResources().getString(R.string.error_sdcard_notw);
					throw new Exception(msgerror);
				}
				else if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
					msgerror = context.getResources().getString(R.string.error_sdcard_notm);
					throw new Exception(msgerror);
				}
				else
				{
					// Falls back to the data directory path when the external storage directory
					// does not exist.
					String lSdcardPath = Environment.getDataDirectory().getPath();
					if(Environment.getExternalStorageDirectory().exists())
						lSdcardPath = Environment.getExternalStorageDirectory().getPath();
					File fileDir = new File(lSdcardPath, "Pictures");
					if(!fileDir.exists())
						fileDir.mkdirs();
					fileDir = new File(lSdcardPath + "/Pictures" , "1473labswall");
					if(!fileDir.exists()){
						fileDir.mkdirs();
					}
					
					// The same position always maps to the same file, so a second save overwrites
					// it, e.g. position 3 gives ".../Pictures/1473labswall/1473labswall_d_3.jpg".
					nameImage = lSdcardPath +"/Pictures/1473labswall/1473labswall_d_" + position+".jpg";
					
					File file = new File(nameImage);
					file.createNewFile();
					fos = new FileOutputStream(file);
					bmload.compress(Bitmap.CompressFormat.JPEG, 90, fos);
					fos.close();
					urireturn = Uri.fromFile(file);
				}
			} catch (Exception e) {
				e.printStackTrace();
				msgerror = e.getMessage();
				throw new Exception(msgerror);
			}
			finally{
				if(fos!=null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return urireturn;
			
		}
		
		
		/**
		 * Metodo che genera in uscita l'output stream di un file ben preciso verificando la presenza della sdcard e in caso creando
		 * il file.
		 * 
		 * @param context: contesto dell'applicazione.
		 * @param position: valore della posizione.
		 * @return fos: output stream.
		 * @throws Exception: un'eccezione nel caso non riuscisse a risolvere o a scrivere il file.
		 */
		public static FileOutputStream getFileImageonSDCard(Context context,int position) throws Exception
		{
			FileOutputStream fos=null;
			try {
				if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED_READ_ONLY)){
					msgerror = context.getResources().getString(R.string.error_sdcard_notw);
					throw new Exception(msgerror);
				}
				else if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
					msgerror = context.getResources().getString(R.string.error_sdcard_notm);
					throw new Exception(msgerror);
				}
				else
				{
					String lSdcardPath = Environment.getDataDirectory().getPath();
					if(Environment.getExternalStorageDirectory().exists())
						lSdcardPath = Environment.getExternalStorageDirectory().getPath();
					File fileDir = new File(lSdcardPath, "Pictures");
					if(!fileDir.exists())
						fileDir.mkdirs();
					fileDir = new File(lSdcardPath + "/Pictures" , "1473labswall");
					if(!fileDir.exists()){
						fileDir.mkdirs();
					}
					
					nameImage = lSdcardPath +"/Pictures/1473labswall/1473labswall_d_" + position+".jpg";
					
					// Truncates any existing file at that path; the caller owns the returned
					// stream and must close it.
					fos = new FileOutputStream(nameImage);
							
				}
			} catch (Exception e) {
				e.printStackTrace();
				msgerror = e.getMessage();
				throw new Exception(msgerror);
			}
			return fos;
			
		}

		/**
		 * Metodo che salva la schermata e imposta un messaggio d'errore.
		 * 
		 * @param context: Contesto dell'applicazione.
		 * @return true se il salvataggio riesce, altrimenti false.
		 */
		public static boolean saveImageScreen(Context context)
		{
			FileOutputStream fos=null;
			Bitmap image=null;
			try {
				if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED_READ_ONLY)){
					msgerror = context.getResources().getString(R.string.error_sdcard_notw);
					return false;
				}
				else if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
					msgerror = context.getResources().getString(R.string.error_sdcard_notm);
					return false;
				}
				else{
					image = Bitmap.createBitmap(320,480,Bitmap.Config.RGB_565);
					
					// The millisecond timestamp keeps names distinct, except for saves in the same
					// millisecond.
					String lName = "nickypro" + "_" + System.currentTimeMillis() + ".png";
					
					String lSdcardPath = Environment.getDataDirectory().getPath();
					if(Environment.getExternalStorageDirectory().exists())
						lSdcardPath = Environment.getExternalStorageDirectory().getPath();
					File fileDir = new File(lSdcardPath, "Pictures");
					if(!fileDir.exists())
						fileDir.mkdirs();
					fileDir = new File(lSdcardPath + "/Pictures" , "nickypro");
					if(!fileDir.exists()){
						fileDir.mkdirs();
					}
					// This local nameImage shadows the static field, so this method never updates
					// the shared name.
					String nameImage = lSdcardPath + "/Pictures/nickypro/" + lName;	
					File file = new File(nameImage);
					file.createNewFile();
					fos = new FileOutputStream(file);
					
					if(fos!=null){
						if(image.compress(Bitmap.CompressFormat.PNG, 90, fos)){
							fos.close();
						}
						else{
							msgerror = context.getResources().getString(R.string.error_sdcard_full);
							return false;
						}
					}
					return true;
				}
			} catch (Exception e) {
				// Any exception, including a failed write, is reported as a missing card.
				msgerror = context.getResources().getString(R.string.error_sdcard_notfound);
				e.printStackTrace();
				return false;
			}
			finally{
				if(fos!=null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// Frees the bitmap's pixels; it cannot be drawn after this.
				if(image!=null)
					image.recycle();
			}
		}

		/**
		 * Rebuilds the path that the two save methods write, without touching the disk; the format
		 * must stay identical to theirs.
		 */
		public static String getNameImage(int position)
		{
			String lSdcardPath = Environment.getDataDirectory().getPath();
			if(Environment.getExternalStorageDirectory().exists())
				lSdcardPath = Environment.getExternalStorageDirectory().getPath();		
			return lSdcardPath +"/Pictures/1473labswall/1473labswall_d_" + position+".jpg";
		}
}
