/*
 * Shows the app's preference screen, keeps the summaries of the list, path and file entries in
 * step with their stored values, and lets the user open the note file in a text viewer.
 * onPostCreate loads the preferences and sets the first summaries. onResume registers the activity
 * as a change listener so that onSharedPreferenceChanged can refresh a summary when its key
 * changes, and onDestroy unregisters it. Clicking the open-file entry calls checkFile, which
 * builds the note's path under external storage and creates it if it is missing, then opens a
 * viewer and finishes this activity.
 */
package com.zalrabex.note2text;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import java.io.File;
import java.io.IOException;

@SuppressWarnings("deprecation")
public class SettingsActivity extends PreferenceActivity implements
        Preference.OnPreferenceChangeListener, SharedPreferences.OnSharedPreferenceChangeListener {
    private static final boolean ALWAYS_SIMPLE_PREFS = false;
    /**
     * Path and file values as read when the screen is built in onPostCreate.
     */
    public static String oldPath;
    public static String oldFile;
    /**
     * Refers to the live activity from onPostCreate until onDestroy sets it back to null.
     */
    public static Context context;
    SharedPreferences prefs;


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Load preferences and their defaults.
        addPreferencesFromResource(R.xml.preferences);
        // Passing false writes the XML defaults only if they have not been applied before, so the
        // user's choices are kept.
        PreferenceManager.setDefaultValues(this, R.xml.preferences, false);
        final SharedPreferences sharedPrefs=PreferenceManager.getDefaultSharedPreferences(this);
        oldPath=sharedPrefs.getString("path", "/");
        oldFile=sharedPrefs.getString("file", "note2text.txt");
        context=this;
        //click on open text
        Preference openTextFile=this.findPreference("openFile");
        // set a click listener on the open file preference
        openTextFile.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
			//check existance of note and open
			String path=checkFile();
	        Intent intent=new Intent();
	        intent.setAction(android.content.Intent.ACTION_VIEW);
	        // Opens the path that checkFile returned as a file URI of type text/plain, so any
	        // installed text viewer can handle it.
	        intent.setDataAndType(Uri.fromFile(new File(path)), "text/plain");
	        SettingsActivity.this.startActivity(intent);
	        //finish setting activity
	        closeThisActivity();
	        return false;
			}
		});
        //Update summary of items in list
        ListPreference listItem=(ListPreference) this.findPreference("list");
        // With list stored as 25, the summary reads "Show 25 items in the list". If nothing is
        // stored, 10 is used.
        String currentValue="Show "+sharedPrefs.getString("list","10")+" items in the list";
        listItem.setSummary(currentValue);
        //Update summary of path
        Preference pathItem=this.findPreference("path");
        // The stored path is added straight onto the external storage root, so "/notes/" is shown
        // as that root followed by "/notes/".
        String defaultPrefSummary=Environment.getExternalStorageDirectory().toString()+sharedPrefs.getString("path","/");
        pathItem.setSummary(defaultPrefSummary);
        //Update summary of file
        Preference fileItem=this.findPreference("file");
        fileItem.setSummary(sharedPrefs.getString("file","note2text.txt"));
    }

    

    @Override
	public void onResume() {
        super.onResume();
        // The listener is removed only in onDestroy, so summaries keep updating while the activity
        // is paused.
        PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);
    }
    
    
    @Override
	protected void onPause() {
		super.onPause();
	
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
		context = null;
	}

	@Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,String key) {
    	prefs =PreferenceManager.getDefaultSharedPreferences(this);
    	Preference prefSum=this.findPreference(key);
		// The keys have no regex characters, so matches works as an exact comparison here. Each
		// branch uses the same default as onPostCreate.
		if(key.matches("list")){
    		String value= prefs.getString(key,"10");
    		prefSum.setSummary("Show "+value+" items in the list");
    	}
		if(key.matches("path")){
    		String value= prefs.getString(key,"/");
    		prefSum.setSummary(Environment.getExternalStorageDirectory().toString()+value);    		
    	}
		if(key.matches("file")){
    		String value= prefs.getString(key,"note2text.txt");
    		prefSum.setSummary(value);    		
    	}
    }

    /** {@inheritDoc} */
    @Override
    public boolean onPreferenceChange(Preference preference, Object value) {
        // Returning false tells any preference this listener is attached to not to save the new
        // value.
        return false;
    }

    public String checkFile(){
    	prefs =PreferenceManager.getDefaultSharedPreferences(this);
    	final String path,file,path_file;
    	file=prefs.getString("file", "note2text.txt");
    	path=prefs.getString("path","/");
    	// Path and file are joined with no separator. With the defaults this gives the root, then
    	// "/", then "note2text.txt".
    	path_file=Environment.getExternalStorageDirectory().toString()+path+file;
    	// the folder lives under external storage, like the file itself
    	File folder=new File(Environment.getExternalStorageDirectory().toString()+path);
    	File noteFile=new File(path_file);
    	// The folder and file are created only when the file is missing. If an IOException occurs,
    	// it is printed and the path is still returned.
    	if(!noteFile.exists()){
    			try {  			
    			folder.mkdirs();
				noteFile.createNewFile();
				} catch (IOException e){
					e.printStackTrace();   	
				}    		
    	}
    	return path_file;
    }
    
    

	public void closeThisActivity() {
		finish();
	}
}
