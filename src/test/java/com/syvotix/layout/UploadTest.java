/*
 * Drives the report screen's upload flow against the stub server. A helper plays the media picker:
 * it adds a MediaStore entry, copies a stub data file to that entry's path and answers the picker
 * intent. Further helpers fill in the title and e-mail and submit. Each test then checks one of
 * four things: the result dialog, the gallery the upload joins, the upload type a picked URI leads
 * to, or that invalid input never reaches /upload. The helpers build on each other in the order
 * openReport, pick, send, assertResult, because each one reads the screen the step before left on
 * top.
 */
package com.syvotix.layout;

import static com.syvotix.test.AppDriver.dialog;
import static com.syvotix.test.AppDriver.texts;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TabHost;

import com.syvotix.R;
import com.syvotix.service.datauploader.model.DataUploadInfo.UploadType;
import com.syvotix.test.AppDriver;
import com.syvotix.test.AppTestBase;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

public class UploadTest extends AppTestBase {

    private ReportActivity openReport() {
        driver.launch().findViewById(R.id.navigationBarButtonReport).performClick();
        return (ReportActivity) driver.follow();
    }

    /**
     * Presses the button; the picker, another app, answers with a MediaStore entry whose file it
     * made from the stub server's data file.
     */
    private UploadActivity pick(ReportActivity report, int button, Uri store, String name, String source) throws Exception {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        Uri uri = report.getContentResolver().insert(store, values);
        // The new row carries only a display name. ReportActivity.getPath maps its URI to a path,
        // and the stub file is copied there so the upload has real bytes to read.
        File file = new File(report.getPath(uri));
        // The folder of the store path is created first, since nothing else makes it in the test's
        // file system.
        file.getParentFile().mkdirs();
        Files.copy(new File("stubs/stubserver/data/" + source).toPath(), file.toPath());
        return pick(report, button, uri);
    }

    /** Presses the button; the picker answers with the URI. */
    private UploadActivity pick(ReportActivity report, int button, Uri uri) {
        report.findViewById(button).performClick();
        // The picker's intent names no class of the app, so follow records it in outsideIntents
        // instead of starting it.
        driver.follow();
        // Answering the latest outside intent with RESULT_OK and the URI hands it to the report
        // screen's onActivityResult. That screen then starts the upload screen, which the next
        // follow returns.
        shadowOf(report).receiveResult(driver.outsideIntents.get(driver.outsideIntents.size() - 1),
                Activity.RESULT_OK, new Intent().setData(uri));
        return (UploadActivity) driver.follow();
    }

    private UploadActivity pickPhoto(ReportActivity report) throws Exception {
        return pick(report, R.id.send_a_photo, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "sunset.png", "img/photo-2.png");
    }

    private void send(UploadActivity upload, String title, String email) {
        ((EditText) upload.findViewById(R.id.input_title)).setText(title);
        ((EditText) upload.findViewById(R.id.input_email)).setText(email);
        upload.findViewById(R.id.button_submit).performClick();
        // follow lets the upload request finish and returns whatever screen the flow ends on, with
        // its dialog.
        driver.follow();
    }

    private void assertResult(String title, String message) {
        assertEquals(title, shadowOf(dialog()).getTitle().toString());
        assertEquals(message, shadowOf(dialog()).getMessage().toString());
        // Pressing the positive button dismisses the dialog, so a later dialog() call finds only a
        // newer one.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The texts of the gallery at the position on the report tab. */
    private List<String> gallery(int tab, int position) {
        TabHost tabs = (TabHost) driver.top().findViewById(android.R.id.tabhost);
        tabs.getTabWidget().getChildTabViewAt(tab).performClick();
        driver.follow();
        GridView grid = (GridView) tabs.getCurrentView().findViewById(R.id.itemsGrid);
        // The position doubles as the item id of the tap.
        grid.performItemClick(grid.getChildAt(position), position, position);
        // These are the texts of the grid on the screen the tap opened.
        return texts(driver.follow().findViewById(R.id.itemsGrid));
    }

    @Test
    public void photoUploadShowsServerMessageAndJoinsItsGallery() throws Exception {
        UploadActivity upload = pickPhoto(openReport());
        Spinner categories = (Spinner) upload.findViewById(R.id.spinnerReportTag);
        // The served galleries data yields two categories; the one at index 1 is chosen before
        // sending.
        assertEquals(2, categories.getCount());
        assertEquals("Community", categories.getItemAtPosition(1));
        categories.setSelection(1);
        send(upload, "Sunset over Lake M\u00fcritz", "viewer@example.org");

        assertResult("Thank you", "Your report was received and is now listed in its gallery.");
        // Item 1 on tab 1 must now list the title just sent.
        assertTrue(gallery(1, 1).contains("Sunset over Lake M\u00fcritz"));
    }

    @Test
    public void videoUploadJoinsTheVideoGallery() throws Exception {
        UploadActivity upload = pick(openReport(), R.id.send_a_video, MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                "storm.mp4", "media/report-1.mp4");
        assertEquals(UploadType.VIDEO, upload.getCurrentUploadType());
        send(upload, "Storm clip", "viewer@example.org");

        assertResult("Thank you", "Your report was received and is now listed in its gallery.");
        assertTrue(gallery(2, 0).contains("Storm clip"));
    }

    @Test
    public void emptyOrMalformedEmailIsMarkedAndNothingSent() throws Exception {
        UploadActivity upload = pickPhoto(openReport());
        EditText email = (EditText) upload.findViewById(R.id.input_email);
        int uploads = AppDriver.server().getRequestCount("/upload");
        for (String address : new String[] {"", "viewer@example", "viewer example.org"}) {
            // Clearing the background before each submit proves the red field drawable was set
            // again by this submit, not left over from the previous address.
            email.setBackground(null);
            send(upload, "Hail", address);
            assertEquals(R.drawable.textfield_selected_red, shadowOf(email.getBackground()).getCreatedFromResId());
            assertTrue(email.hasFocus());
        }
        assertSame(upload, driver.top());
        // The /upload count taken before the loop must not move: none of the three addresses may
        // be sent.
        assertEquals(uploads, AppDriver.server().getRequestCount("/upload"));
    }

    @Test
    public void failedUploadShowsTheErrorText() throws Exception {
        ReportActivity report = openReport();
        // An empty title still reaches the server, and the server's own error text is what the
        // dialog shows.
        send(pickPhoto(report), "", "viewer@example.org");
        assertResult("Upload failed", "Missing field: title");

        UploadActivity upload = pickPhoto(report);
        // Deleting the picked file after the upload screen opened makes reading it fail. That
        // yields the app's generic send error instead of a server message.
        new File(report.getPath(upload.getIntent().getParcelableExtra(ReportActivity.INTENT_EXTRA_FILE_URI))).delete();
        send(upload, "Hail", "viewer@example.org");
        assertResult(report.getString(R.string.error), report.getString(R.string.error_send_photo));
    }

    @Test
    public void sendTextOnlyOpensFeedbackEmail() {
        openReport().findViewById(R.id.send_text_only).performClick();
        driver.follow();
        // The last outside intent carries the e-mail intent in EXTRA_INTENT, the way a chooser
        // does.
        Intent email = driver.outsideIntents.get(driver.outsideIntents.size() - 1).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertArrayEquals(new String[] {"feedback@stubtv9.example"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertTrue(email.getStringExtra(Intent.EXTRA_SUBJECT).endsWith(" Android application feedback"));
    }

    @Test
    public void aPickedFileWithoutAStorePathOpensTheTextForm() {
        // A URI from a provider other than MediaStore has no store path, so the upload screen
        // falls back to the text form.
        UploadActivity upload = pick(openReport(), R.id.send_a_photo, Uri.parse("content://com.example.picker/photo/1"));
        assertEquals(UploadType.TEXT, upload.getCurrentUploadType());
    }

    @Test
    public void withoutReportCategoriesTheUploadFailsWithItsError() throws Exception {
        // Rewriting every /report?c= link in the served galleries file leaves the upload screen
        // with no categories. Sending without one fails with the generic error, and the file is
        // restored afterwards.
        AppDriver.withServedData("galleries.xml", xml -> xml.replace("/report?c=", "/reports?c="), () -> {
            ReportActivity report = openReport();
            UploadActivity upload = pickPhoto(report);
            assertEquals(0, ((Spinner) upload.findViewById(R.id.spinnerReportTag)).getCount());
            send(upload, "Hail", "viewer@example.org");
            assertResult(report.getString(R.string.error), report.getString(R.string.error_send_photo));
        });
    }
}
