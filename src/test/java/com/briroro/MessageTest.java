/*
 * Robolectric tests of MainActivity's message controls. They cover dictation through a speech
 * recognizer result, speaking through TextToSpeech once its engine reports ready, clearing and
 * erasing text, and sending SMS. Sharing is also covered, both through a dialog gated on
 * READ_EXTERNAL_STORAGE and through sendLongSMS. setUp builds a fresh activity for each test.
 * Results from other apps are faked with receiveResult, and each started intent is taken with
 * getNextStartedActivity, which consumes it.
 */
package com.briroro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.speech.tts.TextToSpeech;
import android.telephony.SmsManager;

import com.android.internal.telephony.ISms;
import com.appsstudioamazing.briroro.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

/** Writing, hearing, sending and sharing the message. */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {
    private MainActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Taps the mic and answers the recognizer with the candidates. */
    private Intent dictate(String... candidates) {
        // The mic tap starts the recognizer; its intent is read back so the answer can be
        // delivered to the activity.
        activity.ivMic.performClick();
        Intent recognizer = shadowOf(activity).getNextStartedActivity();
        // The candidates go under RecognizerIntent's results key, listed from best to worst.
        Intent result = new Intent().putStringArrayListExtra("android.speech.extra.RESULTS", new ArrayList<>(Arrays.asList(candidates)));
        shadowOf(activity).receiveResult(recognizer, Activity.RESULT_OK, result);
        // Returned so that callers can check the recognizer's action and prompt.
        return recognizer;
    }

    private static Intent chosen(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // A chooser carries the intent the user would pick from under EXTRA_INTENT, so tests check
        // that inner intent.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void micDictatesFirstResultIntoMessage() {
        // Old text is set first to show that dictation replaces the message rather than appending
        // to it.
        activity.edtMsg.setText("old");
        // Of the two candidates, only the first, "hello there", ends up in the message.
        Intent recognizer = dictate("hello there", "hello hair");

        assertEquals("android.speech.action.RECOGNIZE_SPEECH", recognizer.getAction());
        assertEquals(activity.getString(R.string.speech_prompt), recognizer.getStringExtra("android.speech.extra.PROMPT"));
        assertEquals("hello there", activity.edtMsg.getText().toString());
    }

    @Test
    public void speakReadsMessageOnceEngineIsReady() {
        // Speaking stays disabled until the engine reports ready.
        assertFalse(activity.ivSpeak.isEnabled());
        // Locale.US is registered as available before init is delivered, so the engine supports it
        // when the activity's listener runs.
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // Calls the activity's own init listener with SUCCESS, as a ready engine would.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertTrue(activity.ivSpeak.isEnabled());

        activity.edtMsg.setText("read me");
        activity.ivSpeak.performClick();
        assertEquals("read me", shadowOf(tts).getLastSpokenText());
    }

    @Test
    public void deleteClearsMessage() {
        activity.edtMsg.setText("some text");
        activity.ivDelete.performClick();

        assertEquals("", activity.edtMsg.getText().toString());
    }

    @Test
    public void eraseDeletesCharacterBeforeCursorAndNothingAtStart() {
        activity.edtMsg.setText("abc");
        // The cursor sits at 2, between b and c, so erase removes the b.
        activity.edtMsg.setSelection(2);
        activity.ivErase.performClick();
        assertEquals("ac", activity.edtMsg.getText().toString());

        // With the cursor at 0 there is nothing before it, and erase changes nothing.
        activity.edtMsg.setSelection(0);
        activity.ivErase.performClick();
        assertEquals("ac", activity.edtMsg.getText().toString());
    }

    @Test
    public void sendSendsMessageAndClearsFields() {
        // The phone's SMS service, which divideMessage asks for the subscription.
        ShadowServiceManager.addBinderService("isms", ISms.class, new ISms.Default() {
            @Override
            public IBinder asBinder() {
                // Any Binder will do; the service only has to be registered for the lookup to
                // succeed.
                return new Binder();
            }
        });
        activity.edtContact.setText("5552001");
        activity.edtMsg.setText("on my way");
        activity.ivSend.performClick();

        ShadowSmsManager.TextMultipartParams sent = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
        assertEquals("5552001", sent.getDestinationAddress());
        assertEquals(Arrays.asList("on my way"), sent.getParts());
        assertEquals("Message Sent", ShadowToast.getTextOfLatestToast());
        // A successful send clears both the recipient and the message.
        assertEquals("", activity.edtContact.getText().toString());
        assertEquals("", activity.edtMsg.getText().toString());

        // Twenty copies of the 11-character phrase make 220 characters. That is over the 160
        // allowed in one GSM SMS, and split into parts of up to 153 it gives 2.
        String longText = String.join("", Collections.nCopies(20, "long words "));
        activity.edtContact.setText("5552001");
        activity.edtMsg.setText(longText);
        activity.ivSend.performClick();

        List<String> parts = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getParts();
        assertEquals(2, parts.size());
        // Joined back together, the parts must give the exact text, so the split loses nothing.
        assertEquals(longText, String.join("", parts));
    }

    @Test
    public void sendWithBlankMessageSendsNothing() {
        activity.edtContact.setText("5552002");
        // A message of only spaces counts as empty, so nothing is sent and the user gets a toast.
        activity.edtMsg.setText("   ");
        activity.ivSend.performClick();

        assertNull(shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams());
        assertEquals("Please enter contact and sms", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareNowOpensChooserWithStoreLinkAndLaterDismisses() {
        // The share dialog opens only with storage permission; shareWithoutPermissionRequestsIt
        // covers the other case.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        activity.ivShare.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.share_now).performClick();

        Intent share = chosen(shadowOf(activity).getNextStartedActivity());
        assertEquals("https://play.google.com/store/apps/details?id=com.appsstudioamazing.briroro", share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(activity.getString(R.string.app_name), share.getStringExtra(Intent.EXTRA_SUBJECT));
        // Choosing share now both starts the chooser and closes the dialog.
        assertFalse(dialog.isShowing());

        activity.ivShare.performClick();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.share_later).performClick();
        assertFalse(dialog.isShowing());
        // The chooser from the first tap was already taken at 365, so null here means share later
        // started nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void shareWithoutPermissionRequestsIt() {
        activity.ivShare.performClick();

        assertNull(ShadowDialog.getLatestDialog());
        // Without permission no dialog appears; instead a request is made with code 6, which the
        // activity's result handling uses to tell it apart.
        assertEquals(6, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void sendLongSmsOffersLastDictatedText() {
        dictate("see you soon");
        activity.edtContact.setText("5552003");
        // Called directly: it offers the last dictated text through an SMS app chosen by the user,
        // rather than sending it itself.
        activity.sendLongSMS();

        Intent sms = chosen(shadowOf(activity).getNextStartedActivity());
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The number goes in the sms: data uri and the text goes in the sms_body extra.
        assertEquals("sms:5552003", sms.getDataString());
        assertEquals("see you soon", sms.getStringExtra("sms_body"));
    }
}
