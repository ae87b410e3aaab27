/*
 * Offers to add a blood donation date or a course date to the device calendar. Each public entry
 * point first shows a yes/no dialog. On yes, a worker cuts the day, start time and end time out of
 * a text and joins them into "dd.MM.yyyy HH:mm" strings. It parses them and starts an insert
 * intent on the calendar events URI. If the API level is too old, the text is empty or parsing
 * fails, it instead shows a cancelable dialog with one of three messages. All methods are static
 * and share no state.
 */
package com.peltato.mydrk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;

import com.peltato.mydrk.model.OfferEntry;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CalenderHelper {
	/**
	 * setCancelable(false) means back and outside touches do not close the dialog, so the user
	 * must pick one of the two buttons. Only "Ja" leads to the export, using the same title and
	 * location.
	 */
	public static void calExportBlutspende(final Activity activity, final String title, final String location){
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("Blutspendetermin");
		builder.setMessage("Möchten Sie den Termin im Kalender speichern?")
			   .setCancelable(false)
			   .setPositiveButton("Ja", new DialogInterface.OnClickListener() {
				   public void onClick(DialogInterface dialog, int id) {
					   doCalExportBlutspende(activity, title, location);
				   }
			   })
			   .setNegativeButton("Nein",new DialogInterface.OnClickListener() {
				   public void onClick(DialogInterface dialog, int id) {
					   dialog.cancel();
				   }
			   });
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * Reads three fixed-width pieces of the title. For "… am DD.MM.YYYY, 15:30 bis 19:00 Uhr", dd
	 * is the 10 characters after "am ", hmStart is "15:30" (5 after ", ") and hmEnd is "19:00" (5
	 * after "bis ").
	 */
	private static void doCalExportBlutspende(Activity activity, String title, String location){
		// CalendarContract and its Events extras need API 14 (ICE_CREAM_SANDWICH) or later, so
		// older devices get the plain "not possible" message.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH){
			String eventTitle = "Blutspende: " + title;
			// A piece whose marker is missing stays null and is joined as the text "null", which
			// makes the parse below fail.
			String dd = null;
			String hmStart = null;
			String hmEnd = null;
			if (title != null && title.length() > 0){
				int startDatePos = title.indexOf("am ");
				// A marker at index 0 is ignored the same as a missing one. Fewer than 10 characters
				// after "am " are taken as they are and fail to parse below.
				if (startDatePos > 0){
					dd = title.substring(startDatePos + 3, Math.min(title.length(), startDatePos + 13));
				}
				// Only the first ", " in the whole title is used, so the start time must follow
				// the first comma-space.
				startDatePos = title.indexOf(", ");
				if (startDatePos > 0){
					hmStart = title.substring(startDatePos + 2, Math.min(title.length(), startDatePos + 7));
				}
				// Only the first "bis " is used for the end time.
				startDatePos = title.indexOf("bis ");
				if (startDatePos > 0){
					hmEnd = title.substring(startDatePos + 4, Math.min(title.length(), startDatePos + 9));
				}
				// Both strings use the same day, so the event never spans midnight. An end time
				// earlier than the start time is passed on as it is.
				String gDateStart = dd + " " + hmStart;
				String gDateEnd = dd + " " + hmEnd;
				// Uses the default locale and time zone and lenient parsing, so an out-of-range
				// field such as "24:30" rolls over to the next day instead of failing.
				SimpleDateFormat fmt = new SimpleDateFormat("dd.MM.yyyy HH:mm");
				try {
				    Date beginDate = fmt.parse(gDateStart);
				    Date endDate = fmt.parse(gDateEnd);
				    // Opens the calendar app's prefilled editor for the event. The event is saved
				    // only if the user confirms it there.
				    activity.startActivity(new Intent(Intent.ACTION_INSERT)
				      .setData(Events.CONTENT_URI)
				      .putExtra(Events.TITLE, eventTitle)
				      .putExtra(Events.EVENT_LOCATION, location)
				      .putExtra(Events.AVAILABILITY, Events.AVAILABILITY_BUSY)
				      .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, beginDate.getTime())
				      .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endDate.getTime())
				    );
				} catch (ParseException e) {
					// Parsing failed for the start or the end string, so no intent is sent.
					AlertDialog dialog = new AlertDialog.Builder(activity)
							.setTitle(activity.getString(R.string.keine_garantie))
							.setCancelable(true).create();
					dialog.setMessage(activity.getString(R.string.kalender_export_nicht_moeglich_3));
					dialog.show();
				}
			}
			else {
				// A null or empty title gives the second message.
				AlertDialog dialog = new AlertDialog.Builder(activity)
						.setTitle(activity.getString(R.string.keine_garantie))
						.setCancelable(true).create();
				dialog.setMessage(activity.getString(R.string.kalender_export_nicht_moeglich_2));
				dialog.show();
			}
		}
		else{
			AlertDialog dialog = new AlertDialog.Builder(activity)
					.setTitle(activity.getString(R.string.keine_garantie))
					.setCancelable(true).create();
			dialog.setMessage(activity.getString(R.string.kalender_export_nicht_moeglich));
			dialog.show();
		}

	}
	
	/**
	 * Same confirmation flow as the blood donation export, but for an OfferEntry.
	 */
	public static void calExportKurstermin(final Activity activity, final OfferEntry offerEntry){
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("Kurstermin");
		builder.setMessage("Möchten Sie den Termin im Kalender speichern?")
			   .setCancelable(false)
			   .setPositiveButton("Ja", new DialogInterface.OnClickListener() {
				   public void onClick(DialogInterface dialog, int id) {
					   doCalExportKurstermin(activity,offerEntry);
				   }
			   })
			   .setNegativeButton("Nein",new DialogInterface.OnClickListener() {
				   public void onClick(DialogInterface dialog, int id) {
					   dialog.cancel();
				   }
			   });
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * Public, so callers can export without the confirmation dialog. Expects getofferEventDate()
	 * like "DD.MM.YYYY 09:00 - 16:00": dd is the first 10 characters, hmStart is the 5 after the
	 * first space, and hmEnd is the 5 after " - ".
	 */
	public static void doCalExportKurstermin(Activity activity, OfferEntry offerEntry){
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH){
			String title = "DRK-Kurs: " + offerEntry.getOfferTypDescription();
			String dd=null;
			String hmEnd=null;
			String hmStart=null;
			String offerEventDate = offerEntry.getofferEventDate();
			if (offerEventDate != null && offerEventDate.length() > 0){
				// A shorter text is taken whole and fails to parse below; the end time reuses this date.
				dd = offerEventDate.substring(0, Math.min(offerEventDate.length(), 0+10));
				// In the expected form the first space sits right after the 10-character date. A
				// date written with spaces would move the start time.
				int startDatePos = offerEventDate.indexOf(" ");
				if (startDatePos > 0){
					hmStart = offerEventDate.substring(startDatePos + 1, Math.min(offerEventDate.length(), startDatePos + 1 + 5));
				}
				// Without " - " the end time stays null, so parsing fails and message 3 is shown.
				startDatePos = offerEventDate.indexOf(" - ");
				if (startDatePos > 0){
					hmEnd = offerEventDate.substring(startDatePos + 3, Math.min(offerEventDate.length(), startDatePos + 3 + 5));
				}
				String gDateStart = dd + " " + hmStart;
				String gDateEnd = dd + " " + hmEnd;
				SimpleDateFormat fmt = new SimpleDateFormat("dd.MM.yyyy HH:mm");
				try {
				    Date beginDate = fmt.parse(gDateStart);
				    Date endDate = fmt.parse(gDateEnd);
				    
				    activity.startActivity(new Intent(Intent.ACTION_INSERT)
				      .setData(Events.CONTENT_URI)
				      .putExtra(Events.TITLE, title)
				      .putExtra(Events.EVENT_LOCATION, offerEntry.getOfferStreet() + " " + offerEntry.getOfferZip() + " " + offerEntry.getOfferCity())
				      .putExtra(Events.AVAILABILITY, Events.AVAILABILITY_BUSY)
				      .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, beginDate.getTime())
				      .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endDate.getTime())
				    );
				} catch (ParseException e) {
					AlertDialog dialog = new AlertDialog.Builder(activity)
							.setTitle(activity.getString(R.string.keine_garantie))
							.setCancelable(true).create();
					dialog.setMessage(activity.getString(R.string.kalender_export_nicht_moeglich_3));
					dialog.show();
				}
			}
			else {
				// Kurse ohne Termin
				AlertDialog dialog = new AlertDialog.Builder(activity)
						.setTitle(activity.getString(R.string.keine_garantie))
						.setCancelable(true).create();
				dialog.setMessage(activity.getString(R.string.kalender_export_nicht_moeglich_2));
				dialog.show();
			}
		}
		else{
			// Below API 14 the calendar extras are unavailable.
			AlertDialog dialog = new AlertDialog.Builder(activity)
					.setTitle(activity.getString(R.string.keine_garantie))
					.setCancelable(true).create();
			dialog.setMessage(activity.getString(R.string.kalender_export_nicht_moeglich));
			dialog.show();
		}

	}
}
