/*
 * Gives every widget instance named in an update the same button action: a tap launches Flashlight
 * with the boolean extra "isFlashOn" set to true. One PendingIntent and one RemoteViews are built
 * per update and applied to all the ids passed in.
 */
package soldatec.colorflash.subfile;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import soldatec.colorflash.Activity.Flashlight;
import soldatec.colorflash.R;

/**
 * The home-screen widget: its button starts Flashlight with the extra "isFlashOn", so that
 * Flashlight.widgetFlashlight turns the torch on.
 */
public class FlashlightWidget extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		Intent intent = new Intent(context, Flashlight.class).putExtra("isFlashOn", true);
		// Request code 0 with FLAG_UPDATE_CURRENT means repeated updates reuse one PendingIntent
		// and refresh its extras. FLAG_IMMUTABLE keeps the sender from altering the intent.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget);
		views.setOnClickPendingIntent(R.id.widget_button, pendingIntent);
		appWidgetManager.updateAppWidget(appWidgetIds, views);
	}
}
