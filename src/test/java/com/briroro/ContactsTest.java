/*
 * Robolectric tests of how MainActivity fills the recipient field and the list of extra numbers
 * from picked contacts. setUp registers ContactsProvider at the contacts authority, empties the
 * static MainActivity.contacts list, builds the activity and grants READ_CONTACTS. Each test
 * inserts a contact with contact(), which it then passes to pick(). pick() taps a control, checks
 * that a picker for Contacts.CONTENT_URI was started and answers it with that contact's uri. The
 * activity then reads the contact's phone rows, and the test checks the field, the list, the rows
 * shown or a toast.
 */
package com.briroro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.TextView;

import com.android.providers.contacts.ContactsProvider;
import com.appsstudioamazing.briroro.R;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The recipient and the extra numbers, picked from the contacts provider. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {
    private MainActivity activity;

    @Before
    public void setUp() {
        // The provider is registered at ContactsContract.AUTHORITY, so every resolver insert and
        // query for contacts in these tests reaches its tables.
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        // contacts is static, so a new activity does not empty it; without this, numbers added in
        // one test would show up in the next.
        MainActivity.contacts.clear();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Granted after the build so that taps open the picker by default;
        // withoutPermissionItIsRequestedAndNoPickerOpens takes the permission back.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
    }

    /** A contact holding one number of the given type; returns the uri the picker hands back. */
    private Uri contact(String number, int type) {
        // An empty row is enough for a contact; the returned uri ends in the new id, for example
        // contacts/1.
        Uri contact = activity.getContentResolver().insert(ContactsContract.Contacts.CONTENT_URI, new ContentValues());
        ContentValues phone = new ContentValues();
        // parseId reads that trailing id, linking this phone row to the contact just made.
        phone.put(Phone.CONTACT_ID, ContentUris.parseId(contact));
        phone.put(Phone.NUMBER, number);
        phone.put(Phone.TYPE, type);
        activity.getContentResolver().insert(Phone.CONTENT_URI, phone);
        // Returns the contact uri rather than the phone uri, because that is what the activity
        // gets back from the picker and then queries.
        return contact;
    }

    /** Taps the control, then answers the contacts picker it opened with the contact. */
    private void pick(View control, Uri contact) {
        control.performClick();
        // getNextStartedActivity takes the intent off Robolectric's queue, so each started intent
        // can be read only once.
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(ContactsContract.Contacts.CONTENT_URI, picker.getData());
        // Delivers RESULT_OK with the contact uri to the activity's onActivityResult, as a real
        // picker would.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(contact));
        // Runs main-looper work the result handling posted, such as adapter changes, before
        // anything is checked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String row(int position) {
        // getChildAt indexes the laid-out child views, so position only matches list order for
        // rows already laid out.
        View row = activity.my_recycler_view.getChildAt(position);
        return ((TextView) row.findViewById(R.id.edtContacts)).getText().toString();
    }

    @Test
    public void pickedContactsMobileNumberFillsRecipient() {
        pick(activity.ivContact, contact("5551001", Phone.TYPE_MOBILE));

        assertEquals("5551001", activity.edtContact.getText().toString());
        // A number picked for the recipient goes into the field only, never into the extra numbers
        // list.
        assertEquals(0, MainActivity.contacts.size());
    }

    @Test
    public void withoutPermissionItIsRequestedAndNoPickerOpens() {
        // Denied after setUp's grant, so the tap sees the permission as missing.
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.READ_CONTACTS);
        activity.ivContact.performClick();

        // Robolectric records the permission request as a started activity with this action; the
        // next call proves no picker followed it.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertArrayEquals(new String[]{Manifest.permission.READ_CONTACTS},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void contactWithoutMobileNumberIsInvalid() {
        // Only a mobile number counts: a contact holding just a home number is turned down with a
        // toast and leaves the field empty.
        pick(activity.ivContact, contact("5551002", Phone.TYPE_HOME));

        assertEquals("Invalid Contact", ShadowToast.getTextOfLatestToast());
        assertEquals("", activity.edtContact.getText().toString());
    }

    @Test
    public void addedNumberShowsAsRow() {
        // The add control sends the picked number to the list and the recycler view, not to the
        // recipient field.
        pick(activity.ivAddContacts, contact("5551003", Phone.TYPE_MOBILE));

        assertEquals(Arrays.asList("5551003"), MainActivity.contacts);
        assertEquals("", activity.edtContact.getText().toString());
        assertEquals(1, activity.my_recycler_view.getChildCount());
        assertEquals("5551003", row(0));
    }

    @Test
    public void deleteIconRemovesThatNumber() {
        pick(activity.ivAddContacts, contact("5551004", Phone.TYPE_MOBILE));
        pick(activity.ivAddContacts, contact("5551005", Phone.TYPE_MOBILE));
        // Child 1 is the second row, 5551005; its own delete icon removes it and leaves 5551004 at
        // index 0.
        activity.my_recycler_view.getChildAt(1).findViewById(R.id.ivDelContact).performClick();
        // The removal is applied through work posted to the main looper, so it is run before the
        // list and rows are checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("5551004"), MainActivity.contacts);
        assertEquals(1, activity.my_recycler_view.getChildCount());
        assertEquals("5551004", row(0));
    }

    @Test
    public void cardHidesWhileRecipientIsEmpty() {
        // The card follows the recipient field: text cleared after a number hides it, and new text
        // shows it again.
        activity.edtContact.setText("5551006");
        activity.edtContact.setText("");
        assertEquals(View.GONE, activity.card_view_outer.getVisibility());

        activity.edtContact.setText("5551007");
        assertEquals(View.VISIBLE, activity.card_view_outer.getVisibility());
    }
}
