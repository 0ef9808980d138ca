/*
 * Holds one duration setting, either the APN period or the data-off period, as an index into a
 * fixed table of minute values kept in shared preferences. The constructor reads the saved index.
 * plus, minus, writeIndex and setDefault change the index and save it at once, and the getters
 * turn it into minutes, a label or styled dialog text.
 */
package vallanex.apnmaster;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.Html;
import android.text.Spanned;

public class MyTimer {
	
	// 0 - APN, 1 - DATA
	public static final int APN = 0;
	public static final int DATA = 1;
	/**
	 * Highest valid index; both tables have 24 entries, so valid indices run from 0 to 23.
	 */
	public static final int MAXINDEX = 23;
	

    private static final int[] interval_apn = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 15, 20, 25, 30, 35, 40, 45, 50, 55, 60, 70, 80, 90, 99}; 
    /**
     * The data table starts at 0 minutes, while the APN table starts at 1 and tops out at 99.
     */
    private static final int[] interval_data = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 15, 20, 25, 30, 35, 40, 45, 50, 55, 60, 70, 80, 90};

    

    private static final int[][] interval = {interval_apn, interval_data}; 
	/**
	 * Default indices per type: index 0 gives 1 min for APN, and index 10 gives 10 min for data.
	 */
	private static final int[] DEFAULTIME= {0, 10};

    /**
     * Preference keys for the two types, stored in the preferences file named pn.
     */
    private String[] timerType = {"t1", "t2"};
    private int index;
    private int timerTypeIndex;
    SharedPreferences preferences;
	private String periodApnText;
	private String periodDataText;

    
    /**
     * ID must be APN or DATA, since it selects the table, the default and the preference key for
     * every later call.
     */
    public MyTimer(Context context, int ID) {
    	timerTypeIndex = ID;
		preferences = context.getSharedPreferences("pn", Context.MODE_PRIVATE);
        index = readTimer();
        periodApnText = context.getResources().getString(R.string.dialog_periodApnText);	
        periodDataText = context.getResources().getString(R.string.dialog_periodDataText);	
    }
    
    
    public String plus() {
   		// Wraps around: from index 23 (99 min for APN) plus goes to index 0 (1 min), and minus
   		// from 0 goes back to 23.
   		if (index<MAXINDEX) index++; else index=0;
   		writeTimer(index);
   		return getTime(); 		
    }

    public String minus() {
   		if (index>0) index--; else index=MAXINDEX;
   		writeTimer(index);
   		return getTime(); 		
    }

    
    /**
     * No range check is made; an index outside 0 to 23 makes the later table lookups throw.
     */
    public void writeIndex(int index) {
   		this.index=index;
   		writeTimer(index);
    }

    
    public String getTime() {
   		return new StringBuilder().append(interval[timerTypeIndex][index]).append(" min").toString(); 					
    }

	
	private String white(String s) {
		return "<font color='#ffffff'>" + s + "</font>";
	}

    
    public Spanned getSeekTime() {
     	String s1 = timerTypeIndex==APN ? periodApnText : periodDataText;
    	// A '#' in the resource text marks a line break in the dialog.
    	s1 = s1.replace("#", "<br/>");
       	String s2 = white(new StringBuilder().append(interval[timerTypeIndex][index]).append(" min").toString());
   		return Html.fromHtml(s1 + " " + s2);
    }
    
    public String setDefault() {
   		this.index=DEFAULTIME[timerTypeIndex];
   		writeTimer(index);
   		return getTime(); 
    
    }

    
    public int getNumeric() {
    	return interval[timerTypeIndex][index];
    	
    }
   

    public int getIndex() {
    	return index;
    	
    }

   
    
    
    public String getString() {
    	return(Integer.toString(interval[timerTypeIndex][index]));
    }
    
    private void writeTimer(int index) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(timerType[timerTypeIndex], index);
		// commit writes synchronously, so the value is stored before the method returns.
		editor.commit();   	
    }

    private Integer readTimer() {
    	return preferences.getInt(timerType[timerTypeIndex], DEFAULTIME[timerTypeIndex]);
    	
    }
}
