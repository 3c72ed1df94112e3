/*
 * Builds and shows an About dialog entirely in code, with no layout XML. A vertical LinearLayout
 * collects rows in order: the installed version, a caller-supplied description and URL, a logo
 * beside an HTML link, fixed credit and notice text, and optionally a second logo with a credit
 * line. The shorter showDialog overload forwards to the longer one with -1 for the optional logo,
 * which skips that section. The finished layout becomes the custom view of an AlertDialog titled
 * with the app name and icon, with a single OK button.
 */
package jp.co.brasarix.android.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.util.Linkify;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AboutDialog {
	/**
	 * Shown as is in the notice row, where the trailing URL becomes tappable through the auto-link
	 * mask set on that TextView.
	 */
	public static final String SCHOOL_COMENT = "Android\u958b\u767a\u30c8\u30ec\u30fc\u30cb\u30f3\u30b0\u30b9\u30af\u30fc\u30eb\u306e\u5fa1\u6848\u5185\n\uff5e\u30a2\u30d7\u30ea\u9577\u8005\u3078\u306e\u9053\uff5e\nhttp://www.sampleteam.example/training.html";
	public static final String KUNOICHI_COPY = "Powered by Helper Group's achievements.";
	public static final String ANKORO_COPY = "Copyright(C) 2010-2011 Sample Team All Rights Reserved.";
	public static final String COMPANY_COPY = "Copyright(C) 2010 ExampleWorks";
	public static final String HOME_NAME = "\u30a8\u30b0\u30b6\u30f3\u30d7\u30eb\u30ef\u30fc\u30af\u30b9\nhttp://www.exampleworks.example";
	/**
	 * Html.fromHtml turns the anchor tag into a link span displayed as its label, so this constant
	 * needs the LinkMovementMethod set in showDialog to respond to taps.
	 */
	public static final String ANCORO_LINK = "\n<a href=\"http://blog.sampleteam.example/\">\u30b5\u30f3\u30d7\u30eb\u30c1\u30fc\u30e0\u65e5\u8a8c</a>\u3078\uff01";

	/**
	 * Passes -1 for the optional logo id, which fails the greater-than-zero test in the full
	 * method, so that section is left out.
	 */
	public static void showDialog(Activity act, String appName, int iconId, String comment, String appUrl, int cLogoImageResId,int ankoLogoImageResId) {
		showDialog(act, appName, iconId, comment, appUrl, cLogoImageResId, -1, ankoLogoImageResId);
	}

	/**
	 * Each row is a horizontal LinearLayout added to root in turn, so the order of the
	 * root.addView calls sets the top-to-bottom order in the dialog. A kunoLogoImageResId of zero
	 * or less omits the optional section, while the other resource ids are used as given.
	 */
	public static void showDialog(Activity act, String appName, int iconId, String comment, String appUrl, int cLogoImageResId,
			int kunoLogoImageResId,int ankoLogoImageResId) {
		// Root layout of the dialog content
		LinearLayout root = new LinearLayout(act);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.CENTER);

		PackageManager pm = act.getPackageManager(); // package manager
		// Fallback for when the package lookup throws; the version row then reads "Ver unknown".
		String versionName = "unknown";
		try {
			// Flags 0 asks for the basic package record, which already carries versionName.
			PackageInfo info = pm.getPackageInfo(act.getPackageName(), 0);

			// version number
			versionName = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// Nothing to do.
		}

		// Version display
		LinearLayout versionLayout = new LinearLayout(act);
		versionLayout.setOrientation(LinearLayout.HORIZONTAL);
		versionLayout.setGravity(Gravity.RIGHT);
		{
			TextView version = new TextView(act);
			version.setGravity(Gravity.RIGHT);
			version.setText("Ver " + versionName);
			version.setPadding(0, 0, 10, 0);
			// setTextSize(float) takes scaled pixels, while the setPadding values above are raw
			// pixels.
			version.setTextSize(18);
			LinearLayout.LayoutParams notheightLayout = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			versionLayout.addView(version, notheightLayout);
		}
		root.addView(versionLayout);

		// Application description
		LinearLayout commentLayout = new LinearLayout(act);
		commentLayout.setOrientation(LinearLayout.HORIZONTAL);
		commentLayout.setGravity(Gravity.LEFT);
		{
			TextView commentText = new TextView(act);
			commentText.setGravity(Gravity.LEFT);
			commentText.setText(comment);
			commentText.setPadding(16, 0, 0, 0);
			commentText.setTextSize(14);
			LinearLayout.LayoutParams notheightLayout = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			commentLayout.addView(commentText, notheightLayout);
		}
		root.addView(commentLayout);

		// Application URL
		LinearLayout urlLayout = new LinearLayout(act);
		urlLayout.setOrientation(LinearLayout.HORIZONTAL);
		urlLayout.setGravity(Gravity.CENTER);
		{
			TextView urlText = new TextView(act);
			urlText.setGravity(Gravity.CENTER);
			// The mask is set before setText because linking is applied when the text is set; a
			// caller URL such as a plain web address becomes tappable, and text with no URL stays
			// plain.
			urlText.setAutoLinkMask(Linkify.WEB_URLS);
			urlText.setText(appUrl);
			urlText.setPadding(0, 10, 0, 10);
			urlText.setTextSize(12);
			LinearLayout.LayoutParams notheightLayout = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			urlLayout.addView(urlText, notheightLayout);
		}
		root.addView(urlLayout);

		// Used only to construct the two ImageViews; every TextView and layout is built with the
		// Activity.
		final Context context = act.getApplicationContext();

		// Project logo with a link to its blog
		ImageView image = new ImageView(context);
		LinearLayout ankoLogoLayout = new LinearLayout(act);
		ankoLogoLayout.setOrientation(LinearLayout.HORIZONTAL);
		ankoLogoLayout.setGravity(Gravity.CENTER);
		{
			image.setImageResource(ankoLogoImageResId);
			image.setPadding(10, 0, 0, 10);
			LinearLayout.LayoutParams linearLayout = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			ankoLogoLayout.addView(image, linearLayout);
		}
		root.addView(ankoLogoLayout);

		// Added to ankoLogoLayout rather than root, so the link sits on the same horizontal row,
		// to the right of the logo image.
		TextView urlAncoroText = new TextView(act);
		urlAncoroText.setGravity(Gravity.CENTER);
		urlAncoroText.setPadding(10, 0, 0, 10);
		urlAncoroText.setTextSize(10);

		{
			// Add in a linkable
			final MovementMethod mm = LinkMovementMethod.getInstance();
			// Without this movement method the span from fromHtml would look like a link but
			// ignore taps. Auto-link is not used here because the text is HTML, not a bare URL.
			urlAncoroText.setMovementMethod(mm);
			final CharSequence cs = Html.fromHtml(ANCORO_LINK);
			urlAncoroText.setText(cs);
			LinearLayout.LayoutParams linearLayout = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			ankoLogoLayout.addView(urlAncoroText, linearLayout);
		}

		// Project copyright
		LinearLayout ancopyrightLayout = new LinearLayout(act);
		ancopyrightLayout.setOrientation(LinearLayout.HORIZONTAL);
		ancopyrightLayout.setGravity(Gravity.CENTER);
		{
			TextView ancopyrightText = new TextView(act);
			ancopyrightText.setGravity(Gravity.CENTER);
			ancopyrightText.setAutoLinkMask(Linkify.WEB_URLS);
			ancopyrightText.setText(ANKORO_COPY);
			ancopyrightText.setPadding(10, 0, 0, 10);
			ancopyrightText.setTextSize(8);
			LinearLayout.LayoutParams notheightLayout = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			ancopyrightLayout.addView(ancopyrightText, notheightLayout);
		}
		root.addView(ancopyrightLayout);

		// Training school notice and URL
		LinearLayout schoolLayout = new LinearLayout(act);
		schoolLayout.setOrientation(LinearLayout.HORIZONTAL);
		schoolLayout.setGravity(Gravity.CENTER);
		{
			TextView schoolComentText = new TextView(act);
			schoolComentText.setGravity(Gravity.CENTER);
			schoolComentText.setAutoLinkMask(Linkify.WEB_URLS);
			schoolComentText.setText(SCHOOL_COMENT);
			schoolComentText.setPadding(10, 0, 0, 10);
			schoolComentText.setTextSize(12);
			LinearLayout.LayoutParams notheightLayout = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			schoolLayout.addView(schoolComentText, notheightLayout);
		}
		root.addView(schoolLayout);

		// Optional logo and credit line
		if(kunoLogoImageResId>0){
			LinearLayout kunoLayout = new LinearLayout(act);
			kunoLayout.setOrientation(LinearLayout.HORIZONTAL);
			kunoLayout.setGravity(Gravity.CENTER);

			ImageView kunoImage = new ImageView(context);
			kunoImage.setImageResource(kunoLogoImageResId);
			kunoImage.setPadding(10, 0, 0, 10);
			LinearLayout.LayoutParams kunoLayout1 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			kunoLayout.addView(kunoImage, kunoLayout1);
			// The row is attached to root before its text is added. The credit line still appears
			// to the right of the image, because children can be added to a parent that is already
			// attached.
			root.addView(kunoLayout);

			TextView kunoText = new TextView(act);
			kunoText.setGravity(Gravity.CENTER);
			kunoText.setAutoLinkMask(Linkify.WEB_URLS);
			kunoText.setText(KUNOICHI_COPY);
			kunoText.setPadding(10, 10, 0, 0);
			kunoText.setTextSize(11);
			LinearLayout.LayoutParams kunoLayout2 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			kunoLayout.addView(kunoText, kunoLayout2);
		}
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(act);
		alertDialogBuilder.setTitle(appName);
		alertDialogBuilder.setIcon(iconId);
		alertDialogBuilder.setView(root);
		alertDialogBuilder.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

					}
				});
		// Lets the back key close the dialog as well as the OK button.
		alertDialogBuilder.setCancelable(true);
		AlertDialog alertDialog = alertDialogBuilder.create();
		// The dialog is created and shown here, and nothing is returned, so callers keep no handle
		// to it.
		alertDialog.show();
	}

}
