/*
 * Shows a summary screen for one finished or missed call and offers quick actions on its number.
 * The intent's extras carry the number, start and end times and an event code. handleIntent binds
 * the views, fills in the call type, icon, time and duration, then looks up a contact name.
 * onCreate and onNewIntent both route through handleIntent, so a reused instance shows the newest
 * call. Taps on the message or call areas hand the stored number to an SMS or dialer app, and the
 * cancel icon closes the screen.
 */
package com.pellaro.call.sms.flashalerts.callassist;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.pellaro.call.sms.flashalerts.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TDCallAsisstantActivity extends AppCompatActivity implements View.OnClickListener {

	
	public TextView               callTypeView;
    public TextView               nameView;
    public TextView               numberView;
    public TextView               timeView;
    public TextView               durationView;
    /**
     * Only handleIntent sets these fields. onClick reads savedNumber to build the smsto: and tel:
     * URIs, so it always uses the number from the latest intent handled.
     */
    public String                 savedNumber;
    public Date                   startTime;
    public Date                   endTime;
    public int                    eventType;
    public View                   callLayout;
    public View                   messageLayout;
    public ImageView              callTypeImage;
    public ImageView              cancelImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.td_activity_call_asisstant);


        // Handle intent info
        this.handleIntent(this.getIntent());
    }

    /**
     * Runs when an instance that is already open receives a new intent. Re-running handleIntent
     * overwrites every field and view from the new extras, while getIntent() still returns the
     * first intent.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Handle intent info for onNewIntent method calling
        this.handleIntent(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * A null intent changes nothing. View lookups and listener setup happen here rather than in
     * onCreate, so they repeat for each new intent and simply set the same listener again.
     */
    public final void handleIntent(Intent intent) {

        if (intent != null) {
            // Get the saved number and call times
            this.savedNumber = intent.getStringExtra("savedNumber");
            // A missing startTime or endTime extra defaults to -1, which becomes a Date one
            // millisecond before the epoch.
            this.startTime = new Date(intent.getLongExtra("startTime", -1));
            this.endTime = new Date(intent.getLongExtra("endTime", -1));
            // A missing eventType reads as 0. Any code other than the two handled below skips both
            // branches, so the type text, icon, time color and duration view keep their layout
            // defaults or the values from an earlier intent.
            this.eventType = intent.getIntExtra("eventType", 0);

            // Display call information
            this.callTypeView = findViewById(R.id.tvCallType);
            this.nameView = findViewById(R.id.tvName);
            this.numberView = findViewById(R.id.tvNumber);
            this.timeView = findViewById(R.id.tvTime);
            this.durationView = findViewById(R.id.tvDuration);
            this.callTypeImage = findViewById(R.id.imCallType);
            this.cancelImage = findViewById(R.id.imCancel);
            this.callLayout = findViewById(R.id.layoutCall);
            this.messageLayout = findViewById(R.id.layoutMess);
            // button listeners
            this.messageLayout.setOnClickListener(this);
            this.callLayout.setOnClickListener(this);
            this.cancelImage.setOnClickListener(this);

            numberView.setText(this.savedNumber);

            // 69: missed call, 96: ended call
            if (eventType == 69) {
                this.durationView.setVisibility(View.GONE);
                this.callTypeView.setText(getResources().getString(R.string.miss_call));
                Glide
                    .with(this)
                    .load(getResources().getIdentifier("ic_assis_missed","drawable", getPackageName()))
                    .into(this.callTypeImage);
                timeView.setTextColor(getResources().getColor(R.color.hot_new_color));
            } else if (eventType == 96) {
                this.durationView.setVisibility(View.VISIBLE);
                this.callTypeView.setText(getResources().getString(R.string.call_ended));
                Glide
                    .with(this)
                    .load(getResources().getIdentifier("ic_assis_call","drawable", getPackageName()))
                    .into(this.callTypeImage);

                // Splits the elapsed milliseconds into hours, minutes and seconds by repeated
                // division and subtraction. For example, 3,725,000 ms gives 1 h; the 125,000 ms
                // left gives 2 min; the 5,000 ms left gives 5 s.
                long duration = this.endTime.getTime() - this.startTime.getTime();
                long durationInHour = duration / (60 * 60 * 1000);

                long durationTemp = duration - (durationInHour * 60 * 60 * 1000);
                long durationInMin = durationTemp / (60 * 1000);

                durationTemp = durationTemp - (durationInMin * 60 * 1000);
                long durationInSec = durationTemp / 1000;

                // Each part is zero-padded to two digits, so the example above reads "01:02:05".
                // Hours of 100 or more print with all their digits.
                String durationString = "";
                if (durationInHour < 10) {
                    durationString += "0";
                }
                durationString += durationInHour;
                if (durationInMin < 10) {
                    durationString += ":0";
                } else {
                    durationString += ":";
                }
                durationString += durationInMin;
                if (durationInSec < 10) {
                    durationString += ":0";
                } else {
                    durationString += ":";
                }
                durationString += durationInSec;

                this.durationView.setText(durationString);

                timeView.setTextColor(getResources().getColor(R.color.colorGreen));
            }
            // Uses the default locale. The time line shows the start time for missed and ended
            // calls alike.
            SimpleDateFormat df = new SimpleDateFormat("HH:mm dd/MM");
            String dateText = df.format(this.startTime);
            this.timeView.setText(dateText);

            // Get contact name
            if(ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                String contactId = null;
                String contactName = null;
                Cursor cursor = null;
                try {
                    // PhoneLookup matches the encoded number against stored numbers. The loop
                    // walks every match and keeps the _ID of the last one.
                    cursor = this.getContentResolver().query(Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(this.savedNumber)), new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup._ID}, null, null, null);
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            do {
                                contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup._ID));
                            } while (cursor.moveToNext());
                        }
                        cursor.close();
                    }
                } catch (Exception ex) {
                    // keep the id read before the failure, if any
                }

                // A second query reads the display name from that contact's phone data rows and
                // takes the first row. If there is no cursor or no row, the name stays null and
                // the unknown-number string is shown.
                if (contactId != null) {
                    long contactID = Long.parseLong(contactId);
                    Uri dataUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
                    Cursor phoneCursor = this.getContentResolver().query(dataUri,
                            new String[] {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME},
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                            new String[] {String.valueOf(contactID)},
                            null);

                    if (phoneCursor != null && phoneCursor.moveToFirst()) {

                        contactName = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                    }
                    if (phoneCursor != null) phoneCursor.close();

                    if (contactName != null) {
                        this.nameView.setText(contactName);
                    } else {
                        this.nameView.setText(getResources().getString(R.string.unknown_number));
                    }
                } else {
                    this.nameView.setText(getResources().getString(R.string.unknown_number));
                }
            } else {
                this.nameView.setText(getResources().getString(R.string.unknown_number));
            }
        }
    }

	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.layoutMess: {
				PackageManager pm = getPackageManager();

				// ACTION_SENDTO with an smsto: URI opens a message composer addressed to the
				// number. resolveActivity checks that some app can handle it before starting;
				// otherwise a toast is shown.
				Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + savedNumber));
				sendIntent.putExtra("", "");
				if (sendIntent.resolveActivity(pm) != null)
					startActivity(sendIntent);
				else
					Toast.makeText(this, getString(R.string.no_app_action), Toast.LENGTH_SHORT).show();
				break;
			}
			case R.id.layoutCall: {
				PackageManager pm = getPackageManager();

				// ACTION_DIAL only puts the number into the dialer, and the user still places the
				// call. The same resolve check guards the start.
				Intent sendIntent = new Intent(Intent.ACTION_DIAL);
				sendIntent.setData(Uri.parse("tel:" + savedNumber));
				if (sendIntent.resolveActivity(pm) != null)
					startActivity(sendIntent);
				else
					Toast.makeText(this, getString(R.string.no_app_action), Toast.LENGTH_SHORT).show();
				break;
			}
			case R.id.imCancel:
				finish();
				break;
			default:break;
		}

	}

	
}
