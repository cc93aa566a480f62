/*
 * Builds a feedback dialog whose text box feeds an email draft. On send, a non-empty message goes
 * into a mailto intent with the app name as subject and a trailer describing the device, and the
 * user picks a mail app from a chooser. An empty message only shows a warning toast.
 */
package heb.apps.milkormeat;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

public class ContactAsDialog extends AlertDialog.Builder{
	public ContactAsDialog(final Context context) {
		super(context);
		
		// Colours are set explicitly so the input's look does not depend on the dialog theme.
		final EditText et_content = new EditText(context);
		et_content.setBackgroundColor(Color.WHITE);
		et_content.setTextColor(Color.BLACK);
		et_content.setMinLines(3);
		
		setTitle(context.getString(R.string.contact_as));
		setMessage(context.getString(R.string.content));
		setIcon(android.R.drawable.ic_dialog_email);
		setView(et_content);
		setPositiveButton(context.getString(R.string.send_message), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface di, int which) {
				// Any non-empty text passes, including text that is only spaces; the check reads
				// the box at click time.
				if(et_content.getText().toString().length() > 0){
					final Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "support@mail.example", null));
					emailIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
					String message = et_content.getText().toString();
					String versionLabel = context.getString(R.string.android_version) + ": ";
					String modelLabel = context.getString(R.string.model) + ": ";
					String resolutionLabel = context.getString(R.string.resolution) + ": ";
					WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
					Display display = wm.getDefaultDisplay();
					DisplayMetrics outMetrics = new DisplayMetrics();
					display.getMetrics(outMetrics);
					String pixels = " " + context.getString(R.string.pixels);
					// The body is the message, three blank lines, then one labelled line each for
					// the Android release, the model and the resolution as width*height. For
					// example, a 1080 by 1920 screen gives 1080*1920 followed by the pixels label.
					emailIntent.putExtra(Intent.EXTRA_TEXT, message + "\n\n\n\n" + versionLabel + Build.VERSION.RELEASE + "\n" + modelLabel + Build.MODEL + "\n" + resolutionLabel + outMetrics.widthPixels + "*" + outMetrics.heightPixels + pixels);
					context.startActivity(Intent.createChooser(emailIntent, context.getString(R.string.send_message) + " " + context.getString(R.string.via)));   
				}else{
					Toast.makeText(context, context.getString(R.string.fill_message), Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	

}
