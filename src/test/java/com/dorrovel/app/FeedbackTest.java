/*
 * Tests the feedback form: a valid form is sent to a local GreenMail SMTP server and the result
 * screen follows, while the right-hand icons of the fields show whether each entry passes
 * validation. An invalid email blocks sending, and a failed send clears the form and stays on it.
 */
package com.dorrovel.app;

import android.graphics.drawable.Drawable;
import android.widget.EditText;

import com.dorrovel.app.activity.MainActivity;
import com.dorrovel.app.fragment.FeedbackFragment;
import com.dorrovel.app.fragment.FeedbackResultFragment;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;

import org.junit.Test;

import javax.mail.internet.MimeMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FeedbackTest extends AppTestCase {

    private FeedbackFragment openFeedback(MainActivity activity) throws Exception {
        tapMenu(activity, MainActivity.FEEDBACK_TAG);
        return waitForTop(activity, FeedbackFragment.class);
    }

    /**
     * Fills all four fields; only the email is varied between tests.
     */
    private static void fill(FeedbackFragment form, String email) {
        form.getNameEditText().setText("Sok Dara");
        form.getEmailEditText().setText(email);
        form.getPhoneEditText().setText("012345678");
        form.getMessageEditText().setText("Do you resize rings?");
    }

    private static int icon(EditText field) {
        // Index 2 of getCompoundDrawables is the right-hand drawable; 0 means no icon, otherwise
        // the result is the resource id the drawable was made from.
        Drawable right = field.getCompoundDrawables()[2];
        return right == null ? 0 : shadowOf(right).getCreatedFromResId();
    }

    @Test
    public void aValidFormIsMailedAndShowsTheResult() throws Exception {
        GreenMail mail = new GreenMail(ServerSetupTest.SMTP);
        mail.start();
        try {
            MainActivity activity = startApp();
            // The SMTP server is given the same sender account that the app reads from its
            // resources, so the app can log in.
            mail.setUser(activity.getString(R.string.feedback_from_email), activity.getString(R.string.feedback_from_password));
            FeedbackFragment form = openFeedback(activity);
            fill(form, "dara@example.com");
            form.getSendButton().performClick();
            waitForTop(activity, FeedbackResultFragment.class);

            MimeMessage[] received = mail.getReceivedMessages();
            // Exactly one message, with its subject, recipient and body fields checked, and the
            // name and message fields cleared afterwards.
            assertEquals(1, received.length);
            assertEquals("Client's Feedback", received[0].getSubject());
            assertEquals("shop@dorrovel.test", received[0].getAllRecipients()[0].toString());
            String body = GreenMailUtil.getBody(received[0]);
            assertTrue(body, body.contains("Name: Sok Dara") && body.contains("Email Address: dara@example.com")
                    && body.contains("012345678") && body.contains("Text: Do you resize rings?"));
            assertEquals("", form.getNameEditText().getText().toString());
            assertEquals("", form.getMessageEditText().getText().toString());
        } finally {
            mail.stop();
        }
    }

    @Test
    public void theFormIsCheckedAndAFailureClearsIt() throws Exception {
        MainActivity activity = startApp();
        FeedbackFragment form = openFeedback(activity);
        fill(form, "dara@");
        // An incomplete email address gets a cross while the valid name and phone get ticks.
        assertEquals(R.drawable.ic_cross, icon(form.getEmailEditText()));
        assertEquals(R.drawable.ic_tick, icon(form.getNameEditText()));
        assertEquals(R.drawable.ic_tick, icon(form.getPhoneEditText()));
        form.getPhoneEditText().setText("0123");
        assertEquals(R.drawable.ic_cross, icon(form.getPhoneEditText()));
        form.getPhoneEditText().setText("");
        // An empty phone field shows no icon at all.
        assertEquals(0, icon(form.getPhoneEditText()));
        form.getSendButton().performClick();
        // Two seconds of looper time pass, and the email text stays unchanged, showing the invalid
        // form was not sent.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals("dara@", form.getEmailEditText().getText().toString());

        form.getEmailEditText().setText("dara@example.com");
        // This test starts no mail server, so the send fails; the form is still cleared and stays
        // on top.
        form.getSendButton().performClick();
        waitFor(() -> form.getEmailEditText().getText().length() == 0);
        assertEquals("", form.getNameEditText().getText().toString());
        assertEquals(form, top(activity));
    }
}
