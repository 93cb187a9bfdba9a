/*
 * A dialog that shows one message under a black, centred title on a custom background, with an OK
 * button that closes it. Callers use showAlertdialog, which stores the text that onCreate puts
 * into the message view when it first builds the layout.
 */
package soldatec.colorflash.subfile;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import soldatec.colorflash.R;

public class Alertdialog extends Dialog implements View.OnClickListener {

	/**
	 * Read only in onCreate and showAlertdialog; it stays null until showAlertdialog sets it.
	 */
	private String textMessage;
	private Button okButton;

	public Alertdialog(Context context) {
		super(context);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.alertdialog);

		// 背景設定
		getWindow().setBackgroundDrawable(
				getContext().getResources().getDrawable(
						R.drawable.alertdialog_background));

		// タイトル設定
		setTitle(R.string.alert_dialog_title);

		final TextView message = this.findViewById(R.id.message);
		message.setText(textMessage);
		message.setTextColor(getContext().getResources().getColor(R.color.black));

		okButton = this.findViewById(R.id.ok_button);
		okButton.setOnClickListener(this);

		// getIdentifier returns 0 when the platform defines no such id, so the check below skips
		// the lookup, and the null check covers layouts without that view.
		final int dividerId = getContext().getResources().getIdentifier(
				"android:id/titleDivider", null, null); // タイトル下の線
		if (dividerId != 0) {
			final View divider = this.findViewById(dividerId);
			if (divider != null) {
				divider.setBackgroundColor(getContext().getResources().getColor(R.color.white));
			}
		}

		// The title view belongs to the dialog's own window frame, not to R.layout.alertdialog.
		final TextView title = this.findViewById(android.R.id.title); // タイトル
		title.setTextColor(getContext().getResources().getColor(R.color.black));
		title.setGravity(Gravity.CENTER);

	}

	@Override
	public void onClick(View v) {
		// Clicks from any other view are ignored.
		if (v == okButton) {
			this.dismiss();
		}
	}

	/**
	 * Sets the message before show(), because onCreate reads textMessage while it builds the
	 * views. A dialog built before gets the new message on its view after show().
	 */
	public void showAlertdialog(String alertMessage) {
		textMessage = alertMessage;
		show();
		((TextView) findViewById(R.id.message)).setText(textMessage);
	}
}
