/*
 * Shows the in-app notification list. It loads the list through the app's notifications manager
 * and applies it when a NotificationsLoadedEvent arrives on the app event bus. Creating the view
 * resets the unread count, shows the progress layout and asks the manager to fetch messages.
 * onEvent then refills the adapter's list from the manager and hides both progress indicators. The
 * fragment is registered on the bus only between onStart and onStop, so it does not handle a load
 * that finishes outside that window. Tapping a row marks it read, logs it, and then either hands
 * it to the main activity or opens a separate detail screen, depending on its action type.
 */
package com.norsalio.ui.fragments.notifications;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.norsalio.App;
import com.norsalio.R;
import com.norsalio.events.InAppSectionOpenedEvent;
import com.norsalio.events.InAppSingleOpenedEvent;
import com.norsalio.events.NotificationsLoadedEvent;
import com.norsalio.events.ScreenSeenEvent;
import com.norsalio.events.ToolbarTitleChangeRequestEvent;
import com.norsalio.models.SingleNotification;
import com.norsalio.ui.activities.MainCouponsActivity;
import com.norsalio.ui.activities.SingleNotificationActivity;
import com.norsalio.ui.adapters.NotificationsAdapter;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;

public class NotificationsFragment extends Fragment {

    /**
     * This list is passed to the adapter in setupListView. It is then cleared and refilled in
     * place, and each change is followed by notifyDataSetChanged.
     */
    ArrayList<SingleNotification> notifications = new ArrayList<>();

    @BindView(R.id.listview)
    ListView listNotifications;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindColor(R.color.light_gray)
    int dividerColor;

    @BindView(R.id.progress_lay)
    LinearLayout progressLay;

    @BindView(R.id.error_text)
    TextView errorText;

    private Unbinder unbinder;

    NotificationsAdapter adapter;

    @Override
    public void onStart() {
        super.onStart();
        App.getEventBus().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        App.getEventBus().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_notifications, container, false);
        // Binding has to come before hideError, showProgress and setupListView, because they use
        // the bound views; the unbinder is kept for onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        hideError();
        showProgress();
        // Opening the screen counts as reading everything, so the manager's count is reset and the
        // badge is set to 0. This happens only under MainCouponsActivity; under any other host
        // both stay unchanged.
        if (getActivity() instanceof MainCouponsActivity) {
            App.getNotificationsManager().resetUnreadCount();
            ((MainCouponsActivity) getActivity()).updateNotificationBadge(0);
        }
        // The fetch result is not returned here. It arrives later as a NotificationsLoadedEvent,
        // which onEvent handles.
        App.getNotificationsManager().fetchInAppMessages(true);
        setupListView();

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh empties the visible list first so stale rows disappear while the
                // progress layout shows, then repeats the fetch from onCreateView.
                notifications.clear();
                adapter.notifyDataSetChanged();
                hideError();
                showProgress();
                App.getNotificationsManager().fetchInAppMessages(true);
            }
        });

        App.getEventBus().post(new ScreenSeenEvent("Notifications"));
        App.getEventBus().post(new InAppSectionOpenedEvent());

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    public void setupListView() {
        adapter = new NotificationsAdapter(getActivity(), R.layout.row_single_notification, notifications);
        listNotifications.setAdapter(adapter);
        // The divider uses the light gray color bound from resources and is 1 pixel high.
        listNotifications.setDivider(new ColorDrawable(dividerColor));
        listNotifications.setDividerHeight(1);

        listNotifications.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position >= 0) {
                    // markAsRead takes the row position, so row order must match the manager's
                    // list. onEvent copies that list in order, which keeps the positions aligned.
                    App.getNotificationsManager().markAsRead(position);
                    adapter.notifyDataSetChanged();
                    SingleNotification notification = adapter.getNotification(position);
                    App.getEventBus().post(new InAppSingleOpenedEvent(notification.getShop_name(), notification.getAction_type(), notification.getType()));

                    // Only four action types are matched exactly. PRODUCT stops after marking and
                    // logging. PAPER, SHOP and COUPON go to the main activity with the object id,
                    // and do nothing under any other host. Every other value opens
                    // SingleNotificationActivity.
                    String action_type = notification.getAction_type();
                    if (action_type.equals("PRODUCT")) {
                        // product notifications are not opened
                    } else if (action_type.equals("PAPER")) {
                        if (getActivity() instanceof MainCouponsActivity) {
                            ((MainCouponsActivity) getActivity()).onNewspaperFromPush(notification.getObjectId(), notification.getShop_name());
                        }
                    } else if (action_type.equals("SHOP")) {
                        if (getActivity() instanceof MainCouponsActivity) {
                            String objectId = notification.getObjectId();
                            ((MainCouponsActivity) getActivity()).onShopFromPush(objectId);
                        }
                    } else if (action_type.equals("COUPON")) {
                        if (getActivity() instanceof MainCouponsActivity) {
                            String objectId = notification.getObjectId();
                            ((MainCouponsActivity) getActivity()).onCouponFromPush(objectId);
                        }
                    } else {
                        // The notification travels through Hawk storage under this key rather than
                        // through Intent extras, and the put comes before startActivity.
                        Hawk.put("hawk_notification_single", notification);
                        getActivity().startActivity(new Intent(getActivity(), SingleNotificationActivity.class));
                    }
                }
            }
        });
    }

    private void showProgress() {
        // These null checks skip the update once unbind in onDestroyView has cleared the bound
        // views.
        if (progressLay != null) {
            progressLay.setVisibility(View.VISIBLE);
        }
    }

    private void showError() {
        if (errorText != null) {
            errorText.setVisibility(View.VISIBLE);
        }
    }

    private void hideError() {
        if (errorText != null) {
            errorText.setVisibility(View.GONE);
        }
    }

    /**
     * Both the initial progress layout and the swipe spinner are hidden, so this ends either a
     * first load or a pull-to-refresh.
     */
    private void hideProgress() {
        if (progressLay != null) {
            progressLay.setVisibility(View.GONE);
        }
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * When the event is enabled, the list is replaced with the manager's current notifications.
     * Otherwise the error text is shown and the list is left as it was, which after a refresh is
     * empty. The progress indicators are hidden in both cases.
     */
    public void onEvent(NotificationsLoadedEvent event) {
        if (event.getEnabled()) {
            if (notifications == null) {
                notifications = new ArrayList<>();
            }
            notifications.clear();
            notifications.addAll(App.getNotificationsManager().getNotifications());

            adapter.notifyDataSetChanged();
        } else {
            showError();
        }
        hideProgress();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is posted on every resume, so the toolbar shows this screen's title again
        // after returning from another screen.
        App.getEventBus().post(new ToolbarTitleChangeRequestEvent(getString(R.string.notifications), false));
        App.getScreenTracker().logEvent("InApp");
    }
}
