/*
 * Drives a message screen with a recipient field, a message field, a list of extra numbers, speech
 * input, text-to-speech playback, SMS sending and an app-share dialog. onCreate wires each icon to
 * a small inner listener class that calls back into the activity. Contact picks and speech results
 * both return through onActivityResult, told apart by request codes 1 and 0. The isMainClicked
 * flag is set before the picker starts and decides whether the picked mobile number fills the
 * recipient field or is appended to the static contacts list that ContactsAdapter shows.
 * Text-to-speech starts in onCreate and enables the speak icon only once onInit finds US English
 * available.
 */
package com.briroro;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.speech.tts.TextToSpeech;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.SmsManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.appsstudioamazing.briroro.R;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.briroro.Extra.StartingActivity;

import java.util.ArrayList;
import java.util.Locale;

public class MainActivity extends AppCompatActivity implements TextToSpeech.OnInitListener {
    private final int REQ_CODE_SPEECH_INPUT = 100;
    private TextToSpeech tts;

    ImageView ivContact, ivMic, ivDelete, ivSpeak, ivErase, ivSend, ivShare, ivBack, ivAddContacts;
    EditText edtContact, edtMsg;
    CardView card_view_outer;
    RecyclerView my_recycler_view;
    ContactsAdapter contactsAdapter;

    /**
     * Candidate list from the last speech result; only its first entry is used.
     */
    private ArrayList<String> result;
    /**
     * Both pickers start with this code, so onActivityResult cannot tell them apart and relies on
     * isMainClicked instead.
     */
    private static final int REQUEST_CODE_PICK_CONTACTS = 1;
    private Uri uriContact;
    private String contactID;
    /**
     * Static and shared with ContactsAdapter, which reads and removes entries directly; being
     * static, it keeps its entries when this activity is recreated within the same process.
     */
    public static ArrayList<String> contacts = new ArrayList<>();
    /**
     * True when the picker was opened from ivContact and false when opened from ivAddContacts;
     * retrieveContactNumber reads it once the result arrives.
     */
    Boolean isMainClicked = false;
    /**
     * Request code for the storage permission asked for by the share icon.
     */
    private static final int REQUEST_CODE_READ_STORAGE = 6;
    private RelativeLayout bannerAdContainer;
    @Nullable
    private AdView bannerAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        bannerAdContainer = findViewById(R.id.bannerAdContainer);

        if (bannerAdView != null) {
            bannerAdView.destroy();
            bannerAdView = null;
        }
        // The placement id comes from a string resource, and the view is added to its container
        // before loadAd, so the banner has somewhere to draw once it loads.
        bannerAdView = new AdView(this, getString(R.string.fb_banner), AdSize.BANNER_HEIGHT_50);
        bannerAdContainer.addView(bannerAdView);
        bannerAdView.loadAd();

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // The engine starts asynchronously and reports back through onInit on this activity, so
        // tts must not be used for speech before that callback.
        tts = new TextToSpeech(this, this);

        ivContact = findViewById(R.id.ivContact);
        ivMic = findViewById(R.id.ivMic);
        edtContact = findViewById(R.id.edtContact);
        edtMsg = findViewById(R.id.edtMsg);
        ivDelete = findViewById(R.id.ivDelete);
        ivSpeak = findViewById(R.id.ivSpeak);
        // Disabled until onInit finds the engine ready.
        ivSpeak.setEnabled(false);
        ivErase = findViewById(R.id.ivErase);
        ivSend = findViewById(R.id.ivSend);
        ivShare = findViewById(R.id.ivShare);
        ivBack = findViewById(R.id.ivBack);
        ivAddContacts = findViewById(R.id.ivAddContacts);
        card_view_outer = findViewById(R.id.card_view_outer);
        my_recycler_view = findViewById(R.id.my_recycler_view);
        contactsAdapter = new ContactsAdapter(this);

        // A vertical linear layout, one contact per row.
        my_recycler_view.setLayoutManager(new LinearLayoutManager(this));
        my_recycler_view.setAdapter(contactsAdapter);


        // Starts with the card in whatever visibility the layout gives it; the watcher changes it
        // only after the first edit.
        edtContact.addTextChangedListener(new Contact_Watcher(this));
        ivBack.setOnClickListener(new Back_event(this));
        ivContact.setOnClickListener(new Contact_Picker(this));
        ivAddContacts.setOnClickListener(new Add_Contact(this));
        ivMic.setOnClickListener(new Mic(this));
        ivSpeak.setOnClickListener(new Speak(this));
        ivDelete.setOnClickListener(new Delete(this));
        ivErase.setOnClickListener(new Erase(this));
        ivSend.setOnClickListener(new Send(this));
        ivShare.setOnClickListener(new Share(this));


    }

    class Contact_Watcher implements TextWatcher {
        final MainActivity activity;

        Contact_Watcher(MainActivity mainActivity) {
            this.activity = mainActivity;
        }

        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // Hides the contact list card once the recipient field is emptied, and shows it again
            // when the field holds text.
            if (activity.edtContact.getText().length() <= 0) {
                activity.card_view_outer.setVisibility(View.GONE);
            } else {
                activity.card_view_outer.setVisibility(View.VISIBLE);
            }

        }

        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        public void afterTextChanged(Editable editable) {
        }
    }

    /**
     * Routes the on-screen back icon through the same onBackPressed override as the system back
     * key.
     */
    class Back_event implements View.OnClickListener {
        final MainActivity activity;

        Back_event(MainActivity mainActivity) {
            this.activity = mainActivity;
        }

        public void onClick(View view) {
            this.activity.onBackPressed();
        }
    }

    class Contact_Picker implements View.OnClickListener {
        final MainActivity activity;

        Contact_Picker(MainActivity mainActivity) {
            this.activity = mainActivity;
        }

        /**
         * Without the permission, the check fires a permission request and returns false, so this
         * tap opens nothing and the user must tap again after granting.
         */
        public void onClick(View view) {
            if (this.activity.isReadContactPermissionGranted()) {
                // Set before the picker starts, because the result arrives later in
                // onActivityResult.
                this.activity.isMainClicked = true;

                this.activity.startActivityForResult(new Intent("android.intent.action.PICK", ContactsContract.Contacts.CONTENT_URI), REQUEST_CODE_PICK_CONTACTS);
            }
        }
    }

    class Add_Contact implements View.OnClickListener {
        final MainActivity activity;

        Add_Contact(MainActivity mainActivity) {
            this.activity = mainActivity;
        }

        public void onClick(View view) {
            if (this.activity.isReadContactPermissionGranted()) {
                // False sends the picked number to the contacts list instead of the recipient
                // field.
                this.activity.isMainClicked = false;

                this.activity.startActivityForResult(new Intent("android.intent.action.PICK", ContactsContract.Contacts.CONTENT_URI), REQUEST_CODE_PICK_CONTACTS);
            }
        }
    }

    class Mic implements View.OnClickListener {
        final MainActivity activity;

        Mic(MainActivity mainActivity) {
            this.activity = mainActivity;
        }

        public void onClick(View view) {
            this.activity.promptSpeechInput();
        }
    }

    class Speak implements View.OnClickListener {
        final MainActivity activity;

        Speak(MainActivity mainActivity) {
            this.activity = mainActivity;
        }

        public void onClick(View view) {
            this.activity.speakOut();
        }
    }

    class Delete implements View.OnClickListener {
        final MainActivity activity;

        Delete(MainActivity mainActivity) {
            this.activity = mainActivity;
        }

        /**
         * Clears the whole message, while Erase removes a single character.
         */
        public void onClick(View view) {
            this.activity.edtMsg.setText("");
        }
    }

    class Erase implements View.OnClickListener {
        final MainActivity activity;

        Erase(MainActivity mainActivity) {
            this.activity = mainActivity;
        }

        public void onClick(View view) {

            // Position of the cursor, or the end of the selection; for "hello" with the cursor at
            // the end, pos is 5 and delete(4, 5) removes the "o".
            int pos = activity.edtMsg.getSelectionEnd();

            // The pos > 0 check skips both a cursor at the start and the -1 returned when there is
            // no cursor.
            if (pos > 0)
                activity.edtMsg.getText().delete(pos - 1, pos);

        }
    }

    class Send implements View.OnClickListener {
        final MainActivity activity;

        Send(MainActivity mainActivity) {
            this.activity = mainActivity;
        }

        public void onClick(View view) {
            // Trimming makes whitespace-only input count as empty; only edtContact is used as the
            // recipient, and the numbers in the contacts list are not sent to.
            if (!"".equals(MainActivity.this.edtContact.getText().toString().trim()) && !"".equals(MainActivity.this.edtMsg.getText().toString().trim())) {
                MainActivity.this.sendSMS();
            } else {
                Toast.makeText(MainActivity.this, "Please enter contact and sms", Toast.LENGTH_SHORT).show();
            }
        }
    }


    class Share implements View.OnClickListener {
        final MainActivity activity;

        Share(MainActivity mainActivity) {
            this.activity = mainActivity;
        }

        public void onClick(View view) {
            // Below Android M, permissions are granted at install, so sharing starts at once.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                MainActivity.this.share();
            } else if (MainActivity.this.checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                MainActivity.this.share();
            } else if (MainActivity.this.checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                // onRequestPermissionsResult does not start sharing afterwards, so sharing happens
                // on a later tap once the permission is granted.
                MainActivity.this.requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, REQUEST_CODE_READ_STORAGE);
            }
        }
    }


    public void sendSMS() {

        try {
            String phoneNo = edtContact.getText().toString();
            String message = edtMsg.getText().toString();
            // Null sent and delivery intents mean no confirmation callback, so the "Message Sent"
            // toast only means the call returned without throwing.
            SmsManager smsManager = SmsManager.getDefault();

            // Split into SMS parts, so a message longer than one part goes whole.
            smsManager.sendMultipartTextMessage(phoneNo, null, smsManager.divideMessage(message), null, null);
            Toast.makeText(getApplicationContext(), "Message Sent",
                    Toast.LENGTH_LONG).show();
            // Fields are cleared only after sendMultipartTextMessage returns without throwing.
            edtContact.setText("");
            edtMsg.setText("");
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), ex.getMessage().toString(),
                    Toast.LENGTH_LONG).show();
            ex.printStackTrace();
        }
    }

    public void sendLongSMS() {

        try {
            String smsNo = edtContact.getText().toString();
            // Hands the message to another SMS app through a chooser rather than sending it
            // directly; any exception, such as no handler, is swallowed.
            Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
            sendIntent.setType("text/plain");
            // spokenText holds the last speech result, not the current edit text, so typed changes
            // after dictation are not included.
            sendIntent.putExtra("sms_body", spokenText);
            sendIntent.setData(Uri.parse("sms:" + smsNo));
            startActivity(Intent.createChooser(sendIntent, "Complete action using"));
        } catch (Exception e) {
        }
    }


    /**
     * Request code 0 is the one handled by the speech branch of onActivityResult.
     */
    private void promptSpeechInput() {
        Intent intent = new Intent("android.speech.action.RECOGNIZE_SPEECH");
        intent.putExtra("android.speech.extra.LANGUAGE_MODEL", "free_form");
        intent.putExtra("android.speech.extra.LANGUAGE", Locale.getDefault());
        intent.putExtra("android.speech.extra.PROMPT", getString(R.string.speech_prompt));
        try {
            // Without a speech recognizer installed, the exception is swallowed and the tap does
            // nothing.
            startActivityForResult(intent, 0);
        } catch (ActivityNotFoundException e) {
        }
    }

    private void speakOut() {
        // QUEUE_FLUSH drops whatever is playing or queued, so repeated taps restart playback from
        // the current text.
        tts.speak(this.edtMsg.getText().toString(), TextToSpeech.QUEUE_FLUSH, null);

    }

    /**
     * stop is called before shutdown so speech that is still playing ends before the engine is
     * released.
     */
    public void onDestroy() {
        if (bannerAdView != null) {
            bannerAdView.destroy();
        }
        if (this.tts != null) {
            this.tts.stop();
            this.tts.shutdown();
        }
        super.onDestroy();
    }

    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            // The language is fixed to US English whatever the device locale, unlike speech input,
            // which uses the default locale.
            int result = this.tts.setLanguage(Locale.US);
            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Log.e("TTS", "This Language is not supported");
            } else {
                this.ivSpeak.setEnabled(true);
                // Speaks the message field as soon as the engine is ready, so text already in the
                // field is read aloud without a tap.
                speakOut();
            }
            return;
        }
        Log.e("TTS", "Initialization Failed!");
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                if (resultCode == RESULT_OK && data != null) {
                    this.result = data.getStringArrayListExtra("android.speech.extra.RESULTS");
                    // The recognizer puts its best match first, and that match replaces any text
                    // already in the message field.
                    this.edtMsg.setText(this.result.get(0));
                    // Copied from the field rather than the list, so spokenText matches exactly
                    // what was shown.
                    spokenText = this.edtMsg.getText().toString();
                    return;
                }
                return;
            case REQUEST_CODE_PICK_CONTACTS:
                // the picker returns no data when it is cancelled
                if (data == null) {
                    return;
                }
                if (resultCode != RESULT_OK) {
                    // The picked contact's URI is kept in a field because retrieveContactNumber
                    // reads it from there.
                    uriContact = data.getData();
                    retrieveContactNumber();
                } else {
                    uriContact = data.getData();
                    retrieveContactNumber();
                }
                return;
            default:
                return;
        }
    }

    /**
     * Runs two queries: the first maps the picked contact URI to its _ID, and the second looks up
     * phone rows with that contact ID and the mobile type. Only the first matching row is used, so
     * a contact with several mobile numbers yields one of them, and a contact without a
     * mobile-type number yields none.
     */
    private void retrieveContactNumber() {
        String contactNumber = null;

        // getting contacts ID
        Cursor cursorID = getContentResolver().query(uriContact,
                new String[]{ContactsContract.Contacts._ID},
                null, null, null);

        // If this cursor is empty, contactID keeps its value from the previous pick.
        if (cursorID.moveToFirst()) {

            contactID = cursorID.getString(cursorID.getColumnIndex(ContactsContract.Contacts._ID));
        }

        cursorID.close();

        Log.e("TAG", "Contact ID: " + contactID);

        // Using the contact ID now we will get contact phone number
        Cursor cursorPhone = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER},

                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ? AND " +

                        ContactsContract.CommonDataKinds.Phone.TYPE + " = " +

                        ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE,

                new String[]{contactID}, null);

        if (cursorPhone.moveToFirst()) {

            contactNumber = cursorPhone.getString(cursorPhone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
        }

        cursorPhone.close();

        Log.e("TAG", "Contact Phone Number: " + contactNumber);

        // A null number, for example from a contact with only a home number, shows the error toast
        // and changes neither the field nor the list.
        if (contactNumber == null) {

            Toast.makeText(this, "Invalid Contact", Toast.LENGTH_SHORT).show();
        } else {
            if (isMainClicked)
            {
                edtContact.setText(contactNumber);
                // Reset so the next pick defaults to the list path unless ivContact sets the flag
                // again.
                isMainClicked = false;
            }
            else
            {
                contacts.add(contactNumber);
                // The adapter reads the static list directly, so this notify call is what makes
                // the new row appear.
                contactsAdapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * Shows a cancelable, untitled dialog that closes on an outside touch. Share now sends a
     * plain-text store link for this app's package, with the app name as subject, through a
     * chooser and then closes the dialog; Later just dismisses it.
     */
    private void share() {
        final Dialog share_dialog = new Dialog(this);
        share_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        share_dialog.setContentView(R.layout.share_dialog);
        share_dialog.setCanceledOnTouchOutside(true);
        share_dialog.setCancelable(true);
        share_dialog.show();
        TextView share_now = share_dialog.findViewById(R.id.share_now);
        TextView share_later = share_dialog.findViewById(R.id.share_later);
        share_now.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent shareIntent = new Intent("android.intent.action.SEND");
                String appPackageName = MainActivity.this.getPackageName();
                shareIntent.setType("text/plain");
                shareIntent.putExtra("android.intent.extra.TEXT", "https://play.google.com/store/apps/details?id=" + appPackageName);
                shareIntent.putExtra("android.intent.extra.SUBJECT", MainActivity.this.getResources().getString(R.string.app_name));
                MainActivity.this.startActivity(Intent.createChooser(shareIntent, "Share link!"));
                share_dialog.cancel();
            }
        });
        share_later.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                share_dialog.dismiss();
            }
        });
    }

    /**
     * Returns true at once below Android M. On M and later, a missing permission triggers a
     * request with code 1 and returns false, so callers treat false as "not yet" and skip their
     * action.
     */
    public boolean isReadContactPermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission("android.permission.READ_CONTACTS") == PackageManager.PERMISSION_GRANTED) {
                Log.v("TAG", "Permission is granted1");
                return true;
            }
            Log.v("TAG", "Permission is revoked1");
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_CONTACTS"}, 1);
            return false;
        }
        Log.v("TAG", "Permission is granted1");
        return true;
    }


    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 1 is the contacts-permission request; the grant is only logged and does not resume
        // the pick.
        if (requestCode == 1) {
            Log.d("TAG", "External storage2");
        }
    }

    /**
     * Null until the first speech result, and not updated by later typing in the message field.
     */
    String spokenText;

    /**
     * Replaces the default back behaviour: it opens StartingActivity and finishes this activity,
     * so back never returns to an earlier screen in this task.
     */
    public void onBackPressed() {
        startActivity(new Intent(getApplicationContext(), StartingActivity.class));
        finish();
    }
}
