/*
 * Binds in-app notifications to rows of title, content and relative age. The age is worded by a
 * PrettyTime built once per adapter in the current market's language, so a change of market shows
 * only in a new adapter.
 */
package com.norsalio.ui.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norsalio.R;
import com.norsalio.models.SingleNotification;
import com.norsalio.util.MarketHelper;

import org.ocpsoft.prettytime.PrettyTime;

import java.util.List;
import java.util.Locale;

/**
 * The in-app notifications: title, content and age; unread ones in bold.
 */
public class NotificationsAdapter extends ArrayAdapter<SingleNotification> {
    private int layoutRes;
    private PrettyTime prettyTime;

    public NotificationsAdapter(Context context, int layoutRes, List<SingleNotification> notifications) {
        super(context, layoutRes, notifications);
        this.layoutRes = layoutRes;
        // The market's ISO-2 code, lowercased, becomes the Locale's language. For example, "DE"
        // becomes "de", and PrettyTime words the ages in German.
        prettyTime = new PrettyTime(new Locale(MarketHelper.getMarket(context).getIso2Name().toLowerCase()));
    }

    public SingleNotification getNotification(int position) {
        return getItem(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(layoutRes, parent, false);
        }
        SingleNotification notification = getNotification(position);
        TextView title = (TextView) convertView.findViewById(R.id.notification_title);
        title.setText(notification.getTitle());
        // The typeface is set in both directions because a reused row may still be bold from an
        // earlier unread item.
        title.setTypeface(null, notification.isUnread() ? Typeface.BOLD : Typeface.NORMAL);
        ((TextView) convertView.findViewById(R.id.notification_content)).setText(notification.getContent());
        ((TextView) convertView.findViewById(R.id.notification_date)).setText(
                notification.getDate() == null ? null : prettyTime.format(notification.getDate()));
        // When the date is missing, the age text was set to null above, which clears any age left
        // over from the row's previous item.
        return convertView;
    }
}
