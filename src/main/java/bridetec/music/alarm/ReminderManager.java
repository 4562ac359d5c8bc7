/*
 * Schedules the next firing of a stored alarm. setReminder reads the row's date, time and
 * seven-day repeat mask, counts how many days ahead the next enabled weekday falls (never earlier
 * than the stored date), writes that date back to the row, and registers an RTC_WAKEUP broadcast
 * to AlarmReceiverZag carrying the row id. The constructor only caches the context and
 * AlarmManager that setReminder uses.
 */
package bridetec.music.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import bridetec.music.alarm.DB.DBHelper;

import java.util.Calendar;

public class ReminderManager {
	
	/**
	 * Repeat mask from the last setReminder call, one "0" or "1" per weekday, Sunday first.
	 */
	private String[] repeat;
	private Context mContext;
	private AlarmManager mAlarmManager;
	/**
	 * When true, the day-selection steps are logged; the other Log.i calls run regardless.
	 */
	private Boolean _debug = true;

	public ReminderManager(Context context) {	    
	     mContext = context;
	     mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		 }
	
	/** Imposta l'allarme
	 * 
	 * @param taskId: id dell'allarme nel DB
	 */
	public void setReminder(int taskId) {
        // Looks up the alarm row and schedules its next firing through AlarmReceiverZag. The
        // cursor is read, then closed, after the database is closed.
        SQLiteDatabase myQuery = new DBHelper(mContext).getReadableDatabase();		
		String query = "SELECT data, ora, ggSettimanali, ripeti FROM ListaSveglie WHERE _id="+taskId;		
		Cursor result = myQuery.rawQuery(query,null);
		result.moveToFirst();
		myQuery.close();
		
		String tmp = result.getString(0);
		
		int day=Integer.parseInt(tmp.substring(0,2));
		int month=Integer.parseInt(tmp.substring(3,5));
		int year=Integer.parseInt(tmp.substring(6,10));
		
		final Calendar dataImpostata = Calendar.getInstance();
		// Only the date fields are set, so this calendar keeps the current time of day; it is the
		// lower bound for the chosen day.
		dataImpostata.set(year, month - 1, day);		
		
		tmp = result.getString(1);		
		
		String mRepeat = result.getString(2);				

		Log.i("ripetitive",Integer.toString(result.getInt(3)));
		result.close();
		
		 // Prepends zeros until the text has four characters; a value already like "07:30" is left
		 // as is.
		 while (tmp.length()<4) {									//se l'orario è incompleto
		     tmp = "0"+tmp;											//aggiunge gli zeri avanti
		 }
		 
		 			
         String[] separated = tmp.split(":");
                 
         final int hour = Integer.parseInt(separated[0]);          	 //estrae l'ora
         final int minute = Integer.parseInt(separated[1]);        	 //estrae i minuti                
         // Packs the time as HHMM, so 07:30 gives 730, which can be compared with cTime.
         final int time =  hour * 100 + minute;
		
         final Calendar calendar = Calendar.getInstance();
                                
         final int mDayWeek = calendar.get(Calendar.DAY_OF_WEEK);
         final int mMinute = calendar.get(Calendar.MINUTE);
         
         String newMinute;         
         if (mMinute < 10)
        	 newMinute = "0" + Integer.toString(mMinute);
         else
        	 newMinute = Integer.toString(mMinute);
         
         // Current time in the same HHMM form: the unpadded hour plus two-digit minutes, so 9:07
         // gives 907 and 14:05 gives 1405.
         final int cTime = Integer.parseInt(Integer.toString(calendar.get(Calendar.HOUR_OF_DAY)) + newMinute);
                          
         // Days to add to today; stays 0 when today is enabled and its time has not passed, or
         // when no day is enabled.
         int up=0;           
         
         repeat = mRepeat.split(";");
         // The last mask entry is replaced by the single final character of the stored text.
         repeat[repeat.length-1] = mRepeat.substring(mRepeat.length()-1);

         boolean checkBefore = true;
         boolean checkAfter = true;
         int tmpDay;
         
         // This turns DAY_OF_WEEK into the stored Sunday=0..Saturday=6 index: Sunday 1 becomes 0
         // and Monday 2 becomes 1.
         tmpDay = mDayWeek-1;
         
         if(_debug) Log.i("tmpDay", Integer.toString(tmpDay));
         
         if (repeat[tmpDay].contentEquals("1") ) {                
        	 if(_debug) Log.i("Alarm", "Oggi");
             checkBefore = false;
             checkAfter = false;
             // Equal times still count as today; only a strictly later current time pushes the
             // alarm a week ahead, and the loops below may then find a nearer day.
             if(cTime > time) //la sveglia era gia' passata, si pensa alla prossima settimana
             {
            	 if(_debug) Log.i("cTime", "Allarme passato");
	    			up = 7;
	    			checkBefore = checkAfter = true;
             }
         }
         if (checkAfter) {
        	 // First enabled day later this week; with today Tuesday (2) and Friday (5) enabled,
        	 // up becomes 3.
        	 for (int mTemp = tmpDay+1; mTemp<repeat.length; mTemp++) {
        		 if (repeat[mTemp].contentEquals("1") ) {

        			 if(_debug) Log.i("Altro allarme", repeat[mTemp]);
        			 int diff = mTemp - tmpDay;                 

        			 
        			 if (diff<0)
    	        		 up = diff + 7;
                     else
                         up = diff;
        			 if(_debug) Log.i("diff", Integer.toString(diff));
        			 if(_debug) Log.i("up", Integer.toString(up));
        			 
        			 checkBefore = false;
        			 break;
        		 }
        	 }        	 
         }
         
         if (checkBefore) {
        	 // Runs when today did not settle the day and no later day matched: the first enabled
        	 // earlier day wraps around, so today Friday (5) with Monday (1) enabled gives -4 + 7
        	 // = 3.
        	 for (int mTemp = 0; mTemp<tmpDay; mTemp++) {        		 
        		 if (repeat[mTemp].contentEquals("1")) {                
        			 int diff = mTemp - tmpDay;                                   	                
	                 if (diff<0) 
	                	 up = diff + 7;
	                 else
	                     up = diff;
	                 
                     if(_debug) Log.i("diff1", Integer.toString(diff));
                     if(_debug) Log.i("up1", Integer.toString(up));
	                 
                     break;
        		 }        		 
        	 }
         }
        
         
         Calendar giornoDellaSettimana = Calendar.getInstance();
         giornoDellaSettimana.add(Calendar.DATE, up);
         // Whole weeks are added until the chosen day is not before the stored date, so a future
         // start date keeps the same weekday.
         while (giornoDellaSettimana.before(dataImpostata))
        	 giornoDellaSettimana.add(Calendar.DATE, 7);
         
         if (giornoDellaSettimana.before(dataImpostata))
        	 giornoDellaSettimana.add(Calendar.DATE, -up);
         

         Log.i("giornoDellaSettimana ", giornoDellaSettimana.getTime().toLocaleString());
        
         year = giornoDellaSettimana.get(Calendar.YEAR);
         month = giornoDellaSettimana.get(Calendar.MONTH)+1;
         day = giornoDellaSettimana.get(Calendar.DAY_OF_MONTH);          
         
         String sMonth = "";
         if (month < 10)
        	 sMonth = "0" +Integer.toString(month);
         else
        	 sMonth = Integer.toString(month);
         
         String sDay = "";
         if (day < 10)
        	 sDay = "0" +Integer.toString(day);
         else
        	 sDay = Integer.toString(day);
         
         // Rebuilt as zero-padded "dd/MM/yyyy", the format parsed above, then saved to the row's
         // data column.
         String realDate = sDay + "/" + sMonth + "/" + year; //data reale della prossima sveglia
            
         Log.i("y", Integer.toString(year));
         Log.i("m", sMonth);
         Log.i("d", sDay);
         
         SQLiteDatabase mySql = new DBHelper(mContext).getWritableDatabase();
         ContentValues value = new ContentValues();
         value.put("data", realDate);
         mySql.update("ListaSveglie", value, "_id=" + taskId, null);
         mySql.close();
         
		 Log.i("h", hour + "");
		 Log.i("cal", calendar.getTimeInMillis() + "");
		 // Fires on the chosen day at the stored hour and minute, with seconds zeroed.
		 calendar.set(year, month - 1, day, hour, minute, 0);                
         Log.i("cal", calendar.getTimeInMillis() + "");
         
         Intent intent = new Intent(mContext, AlarmReceiverZag.class);        
 		 intent.putExtra("id", taskId);
         // Using taskId as the request code with FLAG_UPDATE_CURRENT makes a later call for the
         // same id replace this pending alarm rather than add another.
         PendingIntent pi = PendingIntent.getBroadcast(mContext, taskId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		 mAlarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),pi);			 		           
	}
		 
}
