/*
 * Keeps a log of short text notes in a plain text file on external storage and lists the most
 * recent entries. insertText appends each typed note with a timestamp after a pipe, then readFile
 * rereads the whole file, reverses it and fills the list up to the configured count. Tapping a row
 * copies its text back into the edit field. Path, file name, list size, the show-date flag and the
 * licensed flag live in the default shared preferences, which this activity both writes and
 * listens to, so a change made here or in the settings screen comes back through
 * onSharedPreferenceChanged. When a companion package is installed, its service is started, and
 * the licensed flag decides whether an ad banner is created or its space is collapsed.
 */
package com.zalrabex.note2text;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

public class MainActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * Set to the current instance in onCreate, giving other code a static handle to the most
	 * recently created activity.
	 */
	public static Activity thisActivity;
	/**
	 * Default shared preferences. Several methods reassign it to the same default store before
	 * reading, and it is non-null once onCreate has run.
	 */
	SharedPreferences prefs;
	/**
	 * Show-date checkbox in the options menu. It is assigned in onCreateOptionsMenu and stays null
	 * until the menu has been built.
	 */
	MenuItem date;
	/**
	 * Set only by createAdView, which runs when the app is unlicensed. It stays null while
	 * licensed, which is why each use checks for null.
	 */
	private AdView adView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.activity_main);
	        
	        thisActivity = this;
	        
	        prefs = PreferenceManager.getDefaultSharedPreferences(this);
	        // With readAgain false, the XML defaults are applied only if they were never applied
	        // before, so values the user already chose are not overwritten.
	        PreferenceManager.setDefaultValues(this, R.xml.preferences, false); 
	        // The listener is registered here so that commits made later in onCreate already reach
	        // onSharedPreferenceChanged. onResume registers it again each time the activity
	        // returns.
	        PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);
	        
	        
	        // The flag is read before the package check, and the branches below act on this value
	        // even though the service started below may run later.
	        boolean licensed = prefs.getBoolean("licensed", false);
	        
			try{  
				PackageManager pm = getPackageManager();
				// getPackageInfo throws NameNotFoundException when the companion package is
				// absent, so reaching the next line means it is installed.
				pm.getPackageInfo("com.zalrabex.note2textpro", PackageManager.GET_ACTIVITIES);
				Intent checkLicense = new Intent();
				checkLicense.setClassName("com.zalrabex.note2textpro", "com.zalrabex.note2textpro.LicenseService");
		         // This only starts the service. The layout choice that follows still depends on
		         // the flag value read above.
		         startService(checkLicense);
				
		        if(licensed){
					// The ad container is collapsed to zero height before the first layout pass,
					// so the new size is used when the screen is first drawn.
					LinearLayout layout=(LinearLayout)findViewById(R.id.adLayout);
					ViewGroup.LayoutParams params = layout.getLayoutParams();
					params.height = 0;
					
					// Both the container with id listView and the ListView inside it are stretched
					// to fill the space freed by the banner.
					LinearLayout listLayout=(LinearLayout)findViewById(R.id.listView);
					ViewGroup.LayoutParams listLayoutParams = listLayout.getLayoutParams();
					listLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
					Log.i("onCreate", "Licensed");  

		        ListView listView=(ListView)findViewById(R.id.listView1);
				ViewGroup.LayoutParams listParams = listView.getLayoutParams();
				listParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
		        Log.i("onCreate", "Licensed");
		        }
		        else{ 
		        	Log.i("onCreate", "Not Licensed");
		        	createAdView();
		        }
			}
			catch(PackageManager.NameNotFoundException e) {
				// The companion is missing but the flag still says licensed, so the flag is
				// cleared. Because the listener is already registered, the commit runs
				// onSharedPreferenceChanged, which restores the banner height and creates the
				// banner.
				if(licensed){
					SharedPreferences.Editor licenseEditor = prefs.edit();
					licenseEditor.putBoolean("licensed", false);
					// Commit the prefs.
					licenseEditor.commit();

				}
				else {Log.i("onCreate", "Not Licensed");
		        	// The companion is absent and the flag is already false, so the banner is
		        	// built directly.
		        	createAdView();}
			}
	        

	        
	        EditText textView = (EditText) findViewById(R.id.noteACTextView);
			// Returns true for every action id, so any IME action is consumed, but only Done saves
			// the note.
			textView.setOnEditorActionListener(new EditText.OnEditorActionListener() {   
	        	  @Override        
	        	   public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {              
	        		  if (actionId == EditorInfo.IME_ACTION_DONE) {
	        			  insertText(v);
	        		  }      
	        		  return true;        
	        	   }
	        	});
			
			
			ListView listView = (ListView) findViewById(R.id.listView1);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> arg0, View v,
						int position, long id) {
					EditText textView = (EditText) findViewById(R.id.noteACTextView);
			 		InputMethodManager imm = (InputMethodManager)getSystemService(
			 	      Context.INPUT_METHOD_SERVICE);
			 		// Hides the keyboard so the copied text is visible in the field.
			 		imm.hideSoftInputFromWindow(textView.getWindowToken(), 0);
					ListView listView = (ListView) findViewById(R.id.listView1);
					// Rows look like "text | date". lastIndexOf cuts only the final pipe, so pipes
					// typed inside a note are kept. Rows shown without a date had it cut off by
					// readFile already and are copied whole.
					String rowText = (String) listView.getItemAtPosition(position);
					rowText = rowText.trim();
					int pipe = rowText.lastIndexOf("|");
					if(pipe != -1 && prefs.getBoolean("showDate", true))
					rowText = rowText.substring(0, pipe).trim();
					textView.setText(rowText);
				}
			});
			
			// The activity-private store is where fileDialog, fileNameDialog and listDialog write.
			// A non-empty old path means those values still need moving into the default store.
			SharedPreferences oldPrefs = getPreferences(MODE_PRIVATE);
	        String customPath = oldPrefs.getString("path", "");
	        // String.matches takes a regex, and the empty pattern matches only the empty string,
	        // so this is a plain non-empty test.
	        if(!customPath.matches("")){
	        	checkOldPrefs();
	        }
	        
    }

	protected void onResume() {
		super.onResume();
		
		// Registers the listener again so that preference changes made while the settings screen
		// was open are handled when this activity returns.
		PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);
		
		// checkFile creates the folder and file if they are missing, so readFile below can open
		// the file. readFile also calls checkFile itself, and by then the file exists.
		checkFile();
		readFile();
		
	    // Runs on each resume, so installing or removing the companion while the app is in the
	    // background is noticed when the user returns.
	    checkLicense();
	    
	    boolean licensed = prefs.getBoolean("licensed", false);
	    if(!licensed){
	    // The banner is resumed only if it was built; it stays null while licensed.
	    if (adView != null) {
	        adView.resume();
	    }
	    }
	  //Gets the instance of the tracker and sends it to start tracking
		EasyTracker.getInstance(this).activityStart(this);
	}
	
	protected void onRestart(){
		super.onRestart();	
	}
	
	@Override
	public void onPause() {
	    super.onPause();
	    
	    // Pauses the banner only while unlicensed, mirroring the resume in onResume.
	    boolean licensed = prefs.getBoolean("licensed", false);
	    if(!licensed){
	    if (adView != null) {
	        adView.pause();
	    }
	    }
	}
	
	//Stops the tracker
	protected void onStop(){
		super.onStop();
		// Pairs with the activityStart call in onResume.
		EasyTracker.getInstance(this).activityStop(this);
	}
	
	@Override
	public void onDestroy() {
	    super.onDestroy();
	    PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
	    
	    // The banner exists only if it was created, and is destroyed even when the licence has just
	    // arrived and recreate() is under way.
	    if (adView != null) {
	        adView.destroy();
	    }
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		
		// The checkbox is kept in a field so toggleDate and onSharedPreferenceChanged can update
		// it later.
		date = menu.findItem(R.id.date);

		checkDate(date);
		
		return true;
	}
	
	
	public void readFile() {
	  	// checkFile returns the path even when creating the file failed. In that case the stream
	  	// below throws FileNotFoundException, an IOException, and the list is left as it was.
	  	String path = checkFile();
	  	try {
	  		
	  		// When false, the " | date" tail is cut off each line before it is shown.
	  		boolean showDate = prefs.getBoolean("showDate", true);
	       	
	  		final ArrayList<String> lineList = new ArrayList<String>();
	  		final ArrayList<String> listViewLine = new ArrayList<String>();
	  		
	        FileInputStream fstream = new FileInputStream(path);
	        BufferedReader bReader =new BufferedReader(new InputStreamReader(fstream));
	        String strLine;	        
	        
	        while((strLine = bReader.readLine()) !=null){
	        	strLine = strLine.trim();
	        	if(!strLine.matches("")){
	        		// Blank lines and lines of 22 characters or fewer are skipped.
	        		if(strLine.length() > 22){
	        			if(!showDate){
	        			// Only the last pipe is cut, so pipes typed inside a note stay visible.
	        			int pipe = strLine.lastIndexOf("|");
	        				if(pipe != -1)
	        			strLine = strLine.substring(0, pipe).trim();
	        			}
	            		lineList.add(strLine);
	            	}
	        	}
	        }
	        bReader.close();
        	
        	// insertText appends at the end of the file, so reversing puts the newest note first.
        	Collections.reverse(lineList);
        	
        	int lineCount = lineList.size();
        	// "list" must hold a decimal string. For example, 25 kept lines with "list" set to
        	// "10" give lineCount 10, which is the ten newest notes; 3 kept lines show all 3.
        	if(lineCount > Integer.parseInt(prefs.getString("list", "10"))){
        		lineCount = Integer.parseInt(prefs.getString("list", "10"));
        	}
        	for(int i=0;i < lineCount;i++){
        		listViewLine.add(lineList.get(i));
        	}
        	
			final ListView listView = (ListView) findViewById(R.id.listView1);
			// A new adapter is built on each call, replacing whatever the list showed before.
			final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_list_item_1, listViewLine);
			listView.setAdapter(arrayAdapter); 
			
		} catch (IOException e) {
			e.printStackTrace();	
		}		
    }
	
	
	public void insertText(View view) {
		
		EditText textView = (EditText) findViewById(R.id.noteACTextView);
		
 		InputMethodManager imm = (InputMethodManager)getSystemService(
 	      Context.INPUT_METHOD_SERVICE);
 		imm.hideSoftInputFromWindow(textView.getWindowToken(), 0);
 		
 		// Whitespace-only input is treated as empty and is not saved.
 		if(!textView.getText().toString().trim().matches(""))
 		 {
 			 
 			 prefs = PreferenceManager.getDefaultSharedPreferences(this);
 			 
  	        String customPath = prefs.getString("path", "/");
  	        String customFile = prefs.getString("file", "note2text.txt");
  	        // The path is built the same way as in checkFile: the storage root, then the folder
  	        // (which starts and ends with a slash), then the file name.
  	        String path = Environment.getExternalStorageDirectory().toString() + customPath + customFile;
 	    		
	    		Date d = new Date(); 
	    		// Locale.US keeps the digits and separators the same whatever the device language.
	    		SimpleDateFormat dateFormat=new SimpleDateFormat( "MM-dd-y, HH:mm:ss", Locale.US); 
	    		// The stored line is the trimmed note, " | ", then the date and time. For example,
	    		// "buy milk" becomes "buy milk | " followed by month-day-year, a comma and the
	    		// time.
	    		String insertString = textView.getText().toString().trim()+" | "+ dateFormat.format(d);

	   		 try{
	    		     
	   			 File file = new File(path); 
	   			 // createNewFile does not create parent folders, so a missing folder raises
	   			 // IOException here, which is handled in the outer catch.
	   			 if(!file.exists()){
	   				 try {
	   					 file.createNewFile();
	   	             
	   					 // The true argument opens the file in append mode, so earlier notes are
	   					 // kept.
	   					 FileWriter filewriter = new FileWriter(path, true);
	   					 BufferedWriter writer = new BufferedWriter(filewriter);
	   					 writer.write(insertString);
	   					 writer.newLine();
	   					 writer.close();
	   	             
	   				 } 
	   				 catch (IOException e) {
	   					 // Handled below, where the note is kept in the field.
	   					 throw e;
	   				 }

	   				 // Tells the user where the new file was created.
	   				 onCreateDialog();
	   			 }
	   			 else{
	   				 FileWriter filewriter = new FileWriter(path, true);
	   				 BufferedWriter writer = new BufferedWriter(filewriter);
	   				 writer.write(insertString);
	   				 writer.newLine();
	   				 writer.close();
	   			 }
	   			 

	    		} catch (IOException e) {
	    			e.printStackTrace();
	    			Toast.makeText(MainActivity.this, "Could not save the note to:\n" + path, Toast.LENGTH_LONG).show();
	    			// Returning here skips the clearing below, so the unsaved note stays in the
	    			// field.
	    			return;
	    		}
	    		
	    		 textView.setText("");	    		 
	    		 Toast.makeText(MainActivity.this, "Inserted", Toast.LENGTH_SHORT).show();
	    		
	    		 // Rereads the file so the new note appears at the top of the list.
	    		 readFile();
	    		 
 		 }
 		 else{
 			// Clears any whitespace that was typed.
 			textView.setText("");
 			Toast.makeText(MainActivity.this, "Please enter some text.", Toast.LENGTH_SHORT).show();
 		 }											
	}

	public void clearText(View v) {
		EditText textView = (EditText) findViewById(R.id.noteACTextView);
		textView.setText("");
	}
	
	@Override
	public void onClick(View v) {
    }
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
        	case R.id.action_settings:
        		Intent settings = new Intent(this, SettingsActivity.class);
            	startActivity(settings);
                break;
        	case R.id.date:
        		// Either branch flips the checkbox and the flag through toggleDate, which always
        		// returns true, so the list is always reread with the new date setting.
        		if(item.isChecked()){
        			Boolean showDate = toggleDate(date);
            		if(showDate){
        				readFile();
        			}
        		}
                else{
                	Boolean showDate = toggleDate(date);
            		if(showDate){
        				readFile();
        			}
                }
        		break;
            case R.id.exit:
                // Closes only this activity.
                finish();
                break;
            default:
                break;
        }
        // Every item, including unknown ones, is reported as handled.
        return true;
    }
	
	/**
	 * Flips the checkbox and writes showDate only when the stored value differs. A commit then
	 * triggers onSharedPreferenceChanged, which syncs the checkbox again through checkDate.
	 */
	public Boolean toggleDate(MenuItem item) {
		prefs = PreferenceManager.getDefaultSharedPreferences(this); 
		boolean showDate = prefs.getBoolean("showDate", true);
		
        if (item.isChecked()){
          item.setChecked(false);
          if(showDate){
        	  SharedPreferences.Editor dateEditor = prefs.edit();
	 	        dateEditor.putBoolean("showDate", false);
	 	        
	 	        // Commit the prefs.
	 	        dateEditor.commit();
	          }
          }
         
       else {
          item.setChecked(true);
          if(!showDate){
        	  SharedPreferences.Editor dateEditor = prefs.edit();
  	        dateEditor.putBoolean("showDate", true);
  	        
  	        // Commit the prefs.
  	        dateEditor.commit();
          }
       }
        
        // Always true, whatever the new state is.
        return true; 
	}
	
	public void onCreateDialog() {
		
		prefs = PreferenceManager.getDefaultSharedPreferences(this); 
			
        String customPath = prefs.getString("path", "/");
        String customFile = prefs.getString("file", "note2text.txt");
        // Uses the same path formula as checkFile and insertText, so the message matches the file
        // those methods created.
        String path = Environment.getExternalStorageDirectory().toString() + customPath + customFile;
		
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("A new text file has been created at:\n\n" + path + "\n\nYou can change the location of this file by clicking on Menu>Settings>File Location.")
		.setPositiveButton("OK", new DialogInterface.OnClickListener() {
           public void onClick(DialogInterface dialog, int id) {}
           });
		builder.create().show();
	}
	
	/**
	 * Shown just before the activity restarts once the licensed flag turns true.
	 */
	public void onLicensedDialog() {
		
		 AlertDialog.Builder builder = new AlertDialog.Builder(this);
		 builder.setMessage("Thank you for purchasing the Pro license!")
		 .setPositiveButton("OK", new DialogInterface.OnClickListener() {
			 public void onClick(DialogInterface dialog, int id) {}
			 });
		 builder.create().show();
		}
	
	
    public void aboutDialog() {
		
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("About Note2Text");
        try {
			// Reads this app's own version name; the fallback message below leaves the version
			// out.
			String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			builder.setMessage("Copyright \u00a9 2013\nSample Apps\nsupport@apps.example\nAll Rights Reserved\n\nVersion: " + version);
		} catch (PackageManager.NameNotFoundException e) {
			builder.setMessage("Copyright \u00a9 2013\nSample Apps\nsupport@apps.example\nAll Rights Reserved");
		}
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
           public void onClick(DialogInterface dialog, int id) {}
           });
		builder.create().show();
	}
	
	public void fileDialog() {
		
		// Reads the activity-private store, not the default one, so the old path and name come
		// from there.
		SharedPreferences oldPrefs = getPreferences(MODE_PRIVATE);
        final String customPath = oldPrefs.getString("path", "");
        final String customFile = oldPrefs.getString("file", "");
		
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
		 
	     final EditText folder = new EditText(this);
	     folder.setHint(Environment.getExternalStorageDirectory().toString()+"/");
	     
	     // Paths of one character or less, such as "/" for the root, leave the field empty so the
	     // hint shows instead.
	     if(customPath.length()>1){
	    	folder.setText(customPath);
	     }

	     builder.setTitle("File Location:");
	     builder.setMessage("External storage path is already completed for you. Leave blank to move the file back to the root of your sdcard.");
	     builder.setView(folder);
	     
	     builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	         public void onClick(DialogInterface dialog, int whichButton) {
	        	 
	        	 String customFolder = folder.getText().toString().trim();
	        	 
	        	 // An empty folder moves the file back to the storage root and sets the stored
	        	 // path to "/".
	        	 if(customFolder.trim().length()==0){
	        		 SharedPreferences.Editor editor = getPreferences(MODE_PRIVATE).edit();
	        		 editor.putString("path", "/");
	        		 editor.commit();
	        		 
	        		 File oldFile = new File(Environment.getExternalStorageDirectory().toString() + customPath + customFile);
	        		 File moveFile = new File(Environment.getExternalStorageDirectory().toString() + "/" + customFile);
	        		 oldFile.renameTo(moveFile);
	        		 
	        		 fileNameDialog();
	        	 }
	        	 else{
		        	 // Normalises the folder to a leading and trailing slash. For example, "notes"
		        	 // becomes "/notes/", so joining it with the root and file name gives a valid
		        	 // path.
		        	 if(!customFolder.startsWith("/"))
		        		 customFolder = "/" + customFolder;
		        	 
		        	 if(!customFolder.endsWith("/"))
		        		 customFolder = customFolder + "/";
		        	 
		        	 File newLocation = new File(Environment.getExternalStorageDirectory().toString() + customFolder);
		        	 // The target folder has to exist before renameTo can move the file into it.
		        	 newLocation.mkdirs();
		        	 
		        	 SharedPreferences.Editor editor = getPreferences(MODE_PRIVATE).edit();
		        	 editor.putString("path", customFolder);
		        	 editor.commit();
		        	 
		        	 File oldFile = new File(Environment.getExternalStorageDirectory().toString() + customPath + customFile);
		        	 File moveFile = new File(Environment.getExternalStorageDirectory().toString() + customFolder + customFile);
		        	 oldFile.renameTo(moveFile);
		        	 
		        	 // Chains to the file-name dialog so the location and the name are set in one
		        	 // flow.
		        	 fileNameDialog();
	        	 }
	         }
	     });

	     builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
	         public void onClick(DialogInterface dialog, int id) {}
	     });

	     builder.create().show();
		}
	
	public void fileNameDialog() {
		
		SharedPreferences oldPrefs = getPreferences(MODE_PRIVATE);
        final String customPath = oldPrefs.getString("path", "");
        final String customFile = oldPrefs.getString("file", "");
		
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
		 
	     final EditText file = new EditText(this);
	     file.setHint("note2text.txt");
	     // Pre-fills the field with the stored name; it is empty if none was saved.
	     file.setText(customFile);
	     
	     builder.setTitle("File Name:");
	     builder.setMessage("Type a file name. Leave blank to return to the default name.");
	     builder.setView(file);
	     
	     builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	         public void onClick(DialogInterface dialog, int whichButton) {
	        	 
	        	 
	        	 String customFileName = file.getText().toString().trim();
	        	 
	        	 // An empty name resets to note2text.txt and renames the existing file in the
	        	 // current folder to that name.
	        	 if(customFileName.trim().length()==0){
	        		 SharedPreferences.Editor editor = getPreferences(MODE_PRIVATE).edit();
	        		 editor.putString("file", "note2text.txt");
	        		 editor.commit();
	        		 
	        		 File oldFile = new File(Environment.getExternalStorageDirectory().toString() + customPath + customFile);
		        	 File moveFile = new File(Environment.getExternalStorageDirectory().toString() + customPath + "note2text.txt");
		        	 oldFile.renameTo(moveFile);
	        	 }
	        	 else{
		        	 if(!customFileName.endsWith(".txt"))
		        		 customFileName = customFileName + ".txt";
		        	 
		        	 
		        	 SharedPreferences.Editor editor = getPreferences(MODE_PRIVATE).edit();
		        	 editor.putString("file", customFileName);
		        	 editor.commit();
		        	 
		        	 File oldFile = new File(Environment.getExternalStorageDirectory().toString() + customPath + customFile);
		        	 File moveFile = new File(Environment.getExternalStorageDirectory().toString() + customPath + customFileName);
		        	 oldFile.renameTo(moveFile);
	        	 }
	         }
	     });

	     builder.create().show();
		}
	
	public void listDialog() {
		 AlertDialog.Builder builder = new AlertDialog.Builder(this);
		 builder.setTitle("Select the number of previous entries to be shown.");
		 // The index "which" in the click handler matches the position in this array. For example,
		 // 2 stores 15.
		 final String[] options = {"5","10","15","20","30","40"};
		 ArrayAdapter<String> adapter = new ArrayAdapter<String>
		     (this,android.R.layout.simple_spinner_dropdown_item, options);
		 builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
		     public void onClick(DialogInterface dialog, int which) {
		         // Closes the dialog before saving the count and rereading the list.
		         dialog.dismiss();
		       switch (which) {

		       case 0:
		    	   SharedPreferences.Editor editor5 = getPreferences(MODE_PRIVATE).edit();
	        		 editor5.putInt("list", 5);
	        		 editor5.commit();
	        		 
	        		 readFile();
		    	   break;
		       case 1:
		    	   SharedPreferences.Editor editor10 = getPreferences(MODE_PRIVATE).edit();
	        		 editor10.putInt("list", 10);
	        		 editor10.commit();
	        		 
	        		 readFile();
		    	   break;
		       case 2:
		    	   SharedPreferences.Editor editor15 = getPreferences(MODE_PRIVATE).edit();
	        		 editor15.putInt("list", 15);
	        		 editor15.commit();
	        		 
	        		 readFile();
		    	   break;
		       case 3:
		    	   SharedPreferences.Editor editor20 = getPreferences(MODE_PRIVATE).edit();
	        		 editor20.putInt("list", 20);
	        		 editor20.commit();
	        		 
	        		 readFile();
		    	   break;
		       case 4:
		    	   SharedPreferences.Editor editor30 = getPreferences(MODE_PRIVATE).edit();
	        		 editor30.putInt("list", 30);
	        		 editor30.commit();
	        		 
	        		 readFile();
		    	   break;
		       case 5:
		    	   SharedPreferences.Editor editor40 = getPreferences(MODE_PRIVATE).edit();
	        		 editor40.putInt("list", 40);
	        		 editor40.commit();
	        		 
	        		 readFile();
		    	   break;
		       }
		     }
		 }).create();
		 builder.show();
		 }

	/**
	 * Sets the checkbox from the stored showDate flag, which defaults to true.
	 */
	public void checkDate(MenuItem item) {
        
		prefs = PreferenceManager.getDefaultSharedPreferences(this); 
		
        boolean showDate = prefs.getBoolean("showDate", true);
        
        if(showDate){
            item.setChecked(true);
        }
        else{
        	item.setChecked(false);
        }   
        
    }
	
	/**
	 * Builds the note path, creates the folder chain and an empty file when the file is missing,
	 * and returns the path in every case.
	 */
	public String checkFile() {
		
		prefs = PreferenceManager.getDefaultSharedPreferences(this); 
		
        String customPath = prefs.getString("path", "/");
        String customFile = prefs.getString("file", "note2text.txt");
        String path = Environment.getExternalStorageDirectory().toString() + customPath + customFile;
               
        File filePath = new File(Environment.getExternalStorageDirectory().toString() + customPath);
        File file = new File(path); 
   		 // When the file is missing, the folders and file are created and the location dialog is
   		 // shown; if they can't be, the user is told so instead.
   		 if(!file.exists()){
   			 try {
   				// mkdirs creates every missing parent folder and does nothing if the folder
   				// already exists.
   				filePath.mkdirs(); //directory for custom file path
   				file.createNewFile(); //file at custom location
	  
   			 } 
   			 catch (IOException e) {
   				 e.printStackTrace();
   				 Toast.makeText(this, "Could not create the file:\n" + path, Toast.LENGTH_LONG).show();
   				 // The path is returned without the dialog, so readFile's open then fails and is
   				 // caught there.
   				 return path;
   			 }

   			 // The dialog is shown only when a new file was actually created.
   			 onCreateDialog();
   		 }
   		return path;
	}
	
	public void checkList() {
		
		prefs = PreferenceManager.getDefaultSharedPreferences(this); 
		
		
		ListView listView = (ListView) findViewById(R.id.listView1);
		// A ListView holds one item click listener, so this replaces the row-copying listener from
		// onCreate with this activity's onItemClick.
		listView.setOnItemClickListener(this);
				
		String listViewString = prefs.getString("list", "10");
		// -1 is replaced with a count of 10.
		if(Integer.parseInt(listViewString)==-1){
			 SharedPreferences.Editor listEditor = prefs.edit();
			 listEditor.putInt("list", 10);
		 	 listEditor.commit();
		}
	}
	
	 /**
	  * Copies path, file name and list size from the activity-private preferences into the default
	  * ones, then clears the old ones. Only values that differ are written. The int list size
	  * becomes a String, because readFile reads "list" with getString. A missing old file name
	  * means the default one.
	  */
	 public void checkOldPrefs() {
	        
			prefs = PreferenceManager.getDefaultSharedPreferences(this); 
			
	        String newCustomPath = prefs.getString("path", "/");
	        String newCustomFile = prefs.getString("file", "note2text.txt");
	        String newList = prefs.getString("list", "10");
	        
	        SharedPreferences oldPrefs = getPreferences(MODE_PRIVATE);
            String oldCustomPath = oldPrefs.getString("path", "");
            String oldCustomFile = oldPrefs.getString("file", "note2text.txt");
            // The old store kept the count as an int. For example, 20 becomes "20", which differs
            // from "10" and is then written.
            String oldList = Integer.toString(oldPrefs.getInt("list", 10));
            
              // Nothing is copied unless an old path exists, matching the check in onCreate.
              if(!oldCustomPath.matches("")){
   			 SharedPreferences.Editor fileEditor = prefs.edit();
   			 
   			 if(!oldCustomPath.matches(newCustomPath))
   				 fileEditor.putString("path", oldCustomPath);
   			 
   			 if(!oldCustomFile.matches(newCustomFile))
   			 	fileEditor.putString("file", oldCustomFile);
   			 
   			 if(!oldList.matches(newList))
   			 	fileEditor.putString("list", oldList);
   			 
   			 // Commit the prefs.
   			 fileEditor.commit();
   			 // The old values are copied once, so later choices in Settings are kept.
   			 oldPrefs.edit().clear().commit();
   		 }
            
	 }
   
   public void createAdView(){
	   // Create the adView.
	    adView = new AdView(this);
	    // A fixed-size banner loaded into the adLayout container below.
	    adView.setAdSize(AdSize.BANNER);
	    adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

	    LinearLayout ll = (LinearLayout)findViewById(R.id.adLayout);
		// The banner is added to the container, so the container has to keep a height above zero
		// for it to be seen.
		ll.addView(adView);

	    // Initiate a generic request to load it with an ad.
		AdRequest adRequest = new AdRequest.Builder().build();
	    // Loading happens after the view is attached; a request with no targeting options is used.
	    adView.loadAd(adRequest);
   }
   
	/**
	 * Empty; row taps are handled by the anonymous listener set in onCreate.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	}
	
	 /**
	  * Four cases depend on whether the companion is installed and on the flag. Installed and
	  * unlicensed starts the service again, and installed and licensed does nothing. Missing and
	  * licensed clears the flag, and the listener then brings the banner back. Missing and
	  * unlicensed resumes or builds the banner.
	  */
	 private void checkLicense(){
		 PackageManager pm = getPackageManager();
		 boolean licensed = prefs.getBoolean("licensed", false);
		 try{ 
		 // An exception here means the companion package is not installed.
		 pm.getPackageInfo("com.zalrabex.note2textpro", PackageManager.GET_ACTIVITIES);
		 if(!licensed){
		 Intent checkLicense = new Intent();
         checkLicense.setClassName("com.zalrabex.note2textpro", "com.zalrabex.note2textpro.LicenseService");
         startService(checkLicense);
		 }
		}
		catch(PackageManager.NameNotFoundException e) {
			if(licensed){
				SharedPreferences.Editor licenseEditor = prefs.edit();
				// This commit reaches onSharedPreferenceChanged, which shows the banner, so no
				// banner code is needed in this branch.
				licenseEditor.putBoolean("licensed", false);
				// Commit the prefs.
				licenseEditor.commit();

			}
			else {
				Log.i("Check Licensing", "Not Licensed");
				if (adView != null) {
			        adView.resume();
			    }
				else{
					createAdView();
				}
			}
		}
	 }

	@SuppressLint("NewApi")
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		Log.i("Pref Changed", key);
		
		// "licensed" has no regex metacharacters, so matches acts as an exact comparison here.
		if(key.matches("licensed")){
			boolean licensed = prefs.getBoolean("licensed", false);
		    if (licensed){
		    	Log.i("Licensing", "Licensed, Restarting...");
		    	
		    	// recreate exists only from API 11. Older versions restart by finishing and
		    	// relaunching with the same intent.
		    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
		    		onLicensedDialog();
		    		// Rebuilding runs onCreate again, where the licensed branch collapses the
		    		// banner space.
		    		recreate();
		    	}
		    	else{
		    		Intent intent = getIntent();
		    		finish();
		      		startActivity(intent);
		    	}
		    }
		    else{
		    	LinearLayout layout=(LinearLayout)findViewById(R.id.adLayout);
				ViewGroup.LayoutParams params = layout.getLayoutParams();
				// Restores the container that onCreate collapsed to zero. LayoutParams heights are
				// in pixels.
				params.height = 152;
				Log.i("Licensing", "Not Licensed");
		    // The banner is reused if it exists; otherwise it is created and attached.
		    if (adView != null) {
		        adView.resume();
		    }
			else{
				createAdView();
			}
		    }
		}
		if(key.matches("showDate")){
		    // Keeps the menu checkbox in step when showDate is changed from the settings screen.
		    checkDate(date);
		}
	}

}
