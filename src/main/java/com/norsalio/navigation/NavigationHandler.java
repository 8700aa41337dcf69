package com.norsalio.navigation;

import android.content.Intent;

public abstract class NavigationHandler {

    protected NavigationListener listener = null;

    public NavigationHandler(NavigationListener listener) {
        this.listener = listener;
    }

    public abstract void handleIntent(Intent intent);

    public interface NavigationListener {
        void onPrevious();
        void onNext();
        void onSkip();
        void onDone();
        void onRetry();
        void onRefresh();
        void onCancel();
        void onReset();
        void onClose();
        void onFinish();
        void onBackPressed2();

        void showError(String message);
        void showMessage(String message, String messageTitle);
        void openUrl(String url);
        void openScreen(String name);
    }

}
