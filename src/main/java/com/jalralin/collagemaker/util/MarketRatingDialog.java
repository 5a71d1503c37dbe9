/*
 * Asks the user to rate the app: an alert whose title and message come from string resources has
 * one OK button that opens the app's store listing, and when the alert cannot be shown the message
 * appears as a short toast instead. Each call to showRateDialog fills the fields first, and the
 * click listener reads marketUrl later, so the fields must stay set until the button is pressed.
 */
package com.jalralin.collagemaker.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.WindowManager;
import android.widget.Toast;

import com.jalralin.collagemaker.activity.widget.CustomToast;

import photocollage.photoeditor.photocollageeditos.R;

public class MarketRatingDialog {

	private Context context;
	String title = "";
	String message = "";
	String positiveText = "";
	String marketUrl = "";

	public MarketRatingDialog(Context ct) {
		context = ct;
	}

	public void showRateDialog() {
		try {
			marketUrl = "http://market.android.com/details?id=" + "photocollage.photoeditor.photocollageeditos";
			title = context.getString(R.string.er);
			message = context.getString(R.string.eq);
			positiveText = "OK";
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(title);
			builder.setMessage(message);
			builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Uri marketUri = Uri.parse(marketUrl);
					Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
					// FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the stored context
					// is not an Activity.
					marketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(marketIntent);
				}
			});
			builder.create();
			builder.show();
		} catch (WindowManager.BadTokenException ex) {
			try {
				CustomToast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
				e.printStackTrace();
			}
			ex.printStackTrace();
		} catch (Exception e) {
			try {
				CustomToast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
		}
	}

}
