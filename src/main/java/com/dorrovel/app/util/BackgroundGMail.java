/*
 * Collects the sender's login, the recipient and the form through setters, then send builds the
 * SMTP properties on the calling thread and starts a new thread. That thread opens a session with
 * an authenticator, composes a plain-text message from the sender to the recipients and sends it.
 * Any exception there counts as a failure. The outcome is posted back to the main thread, where
 * exactly one of the two listener methods runs.
 */
package com.dorrovel.app.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dorrovel.app.R;

import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Mails a form over SMTP off the main thread, logged in with the sender's user name and password,
 * then tells the listener on the main thread whether the server took the mail. The mail server's
 * host and port are the settings mail_host and mail_port.
 */
public class BackgroundGMail {

	/**
	 * Milliseconds, applied to both connecting and socket reads.
	 */
	private static final int TIMEOUT = 10000;

	private Context _context = null;
	private SendMailListener _listener = null;
	private String _gmailUserName = null;
	private String _gmailPassword = null;
	private String _mailTo = null;
	private String _formSubject = null;
	private String _formBody = null;

	public BackgroundGMail(Context context, SendMailListener listener) {
		_context = context;
		_listener = listener;
	}

	public void setGmailUserName(String userName) {
		_gmailUserName = userName;
	}

	public void setGmailPassword(String password) {
		_gmailPassword = password;
	}

	public void setMailTo(String mailTo) {
		_mailTo = mailTo;
	}

	public void setFormSubject(String subject) {
		_formSubject = subject;
	}

	public void setFormBody(String body) {
		_formBody = body;
	}

	/**
	 * The worker reads the fields only when it runs, so all setters must be called before send.
	 */
	public void send() {
		final Handler handler = new Handler(Looper.getMainLooper());
		final Properties properties = new Properties();
		properties.put("mail.smtp.host", _context.getString(R.string.mail_host));
		properties.put("mail.smtp.port", _context.getString(R.string.mail_port));
		// With auth on, the session asks the authenticator below for the user name and password.
		properties.put("mail.smtp.auth", "true");
		properties.put("mail.smtp.connectiontimeout", String.valueOf(TIMEOUT));
		properties.put("mail.smtp.timeout", String.valueOf(TIMEOUT));

		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean sent = false;
				try {
					Session session = Session.getInstance(properties, new Authenticator() {
						@Override
						protected PasswordAuthentication getPasswordAuthentication() {
							return new PasswordAuthentication(_gmailUserName, _gmailPassword);
						}
					});
					MimeMessage message = new MimeMessage(session);
					message.setFrom(new InternetAddress(_gmailUserName));
					// InternetAddress.parse takes a comma-separated list, so one value can name
					// several recipients.
					message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(_mailTo));
					message.setSubject(_formSubject);
					message.setText(_formBody);
					Transport.send(message);
					sent = true;
				}
				catch (Exception e) {
					e.printStackTrace();
				}

				final boolean completed = sent;
				// Posted so the listener runs on the main thread; the listener must not be null.
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (completed) {
							_listener.onSendMailCompleted();
						}
						else {
							_listener.onSendMailFail();
						}
					}
				});
			}
		}).start();
	}

	public interface SendMailListener {
		void onSendMailCompleted();
		void onSendMailFail();
	}
}
