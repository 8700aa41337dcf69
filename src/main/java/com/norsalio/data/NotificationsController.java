/*
 * Keeps the in-app notification list in memory and mirrored under hawk_notifications, together
 * with a count of unread items derived from it. The list is loaded from Hawk at construction and
 * replaced by fetchInAppMessages on a successful server reply. Items are marked read one at a
 * time, with a read receipt sent when the account is online.
 */
package com.norsalio.data;

import android.content.Context;
import android.widget.Toast;

import com.norsalio.App;
import com.norsalio.R;
import com.norsalio.events.NotificationsChangedEvent;
import com.norsalio.events.NotificationsLoadedEvent;
import com.norsalio.models.Response;
import com.norsalio.models.SingleNotification;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;

public class NotificationsController {
    Context context;
    private ArrayList<SingleNotification> notifications;
    /**
     * Derived by recountUnread from the items' unread flags; resetUnreadCount zeroes it without
     * touching the flags, so the next recount restores the true number.
     */
    private int unreadCount = 0;
    /**
     * Time in ms when the last fetch was started; the starting value 0 lets the first call
     * through.
     */
    private long lastFetchTime = 0;

    public NotificationsController(Context context) {
        this.context = context;
        notifications = Hawk.get("hawk_notifications", new ArrayList<SingleNotification>());
        recountUnread();
    }
    public ArrayList<SingleNotification> getNotifications() {
        return notifications;
    }

    /**
     * Recounts unread items before saving, so getUnreadCount matches the new list at once.
     */
    public void setNotifications(ArrayList<SingleNotification> notifications) {
        this.notifications = notifications;
        recountUnread();
        // A null list leaves the field null, so getNotifications returns null, while an empty list
        // is passed to Hawk.put under hawk_notifications.
        if (notifications != null)
            Hawk.put("hawk_notifications", notifications);
        else
            Hawk.put("hawk_notifications", new ArrayList<SingleNotification>());
    }

    private void recountUnread() {
        unreadCount = 0;
        if (notifications != null) {
            for (SingleNotification notification : notifications) {
                if (notification.isUnread()) unreadCount++;
            }
        }
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void resetUnreadCount() {
        unreadCount = 0;
    }

    /**
     * pos must be a valid index. Items already read are left alone, so repeated taps send no extra
     * receipts, and the local flag and store change first and stay changed even if the receipt
     * fails.
     */
    public void markAsRead(int pos) {
        if (notifications.get(pos).isUnread()) {
            notifications.get(pos).setUnread(false);
            recountUnread();
            Hawk.put("hawk_notifications", notifications);

            if (App.getAccountManager().isOnline()) {
                sendReadReceipt(pos);
            }
        }
    }

    public void fetchInAppMessages(boolean fetchAnyway) {
        long currentTime = System.currentTimeMillis();

        // Fetch at most every 10 minutes unless forced
        if (lastFetchTime < currentTime - 10 * 60 * 1000 || fetchAnyway) {

            App.getInstance().createApi(context)
                    .getInAppMessages()
                    .enqueue(new Callback<Response>() {
                        @Override
                        public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {
                            if (response.isSuccessful() && response.body().isStatus()) {
                                setNotifications(response.body().getData().getNotifications());
                                App.getEventBus().post(new NotificationsChangedEvent(true));
                                App.getEventBus().post(new NotificationsLoadedEvent(true));
                            } else {
                                App.getEventBus().post(new NotificationsLoadedEvent(false));
                            }
                        }

                        @Override
                        public void onFailure(Call<Response> call, Throwable t) {
                            App.getEventBus().post(new NotificationsLoadedEvent(false));
                        }});
            // The time is taken when the request is queued, not when it answers, so even a failed
            // fetch blocks the next unforced one for 10 * 60 * 1000 = 600000 ms; a call 5 minutes
            // later is skipped.
            lastFetchTime = System.currentTimeMillis();
        }
    }

    /**
     * Sends the item's type, in-app id and object id; a failed reply or network error only shows a
     * toast, and only when context is set.
     */
    private void sendReadReceipt(int pos) {
        SingleNotification notification = notifications.get(pos);
        App.getInstance().createApi(context)
                    .saveInAppRead(notification.getType(), notification.getInAppId(), notification.getObjectId())
                    .enqueue(new Callback<Response>() {
                        @Override
                        public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {
                            if ((!response.isSuccessful() || !response.body().isStatus()) && context != null) {
                                Toast.makeText(context, R.string.unknown_error, Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<Response> call, Throwable t) {
                            if (context != null) {
                                Toast.makeText(context, R.string.unknown_error, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

    }
}
