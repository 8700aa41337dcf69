/*
 * Shows one tutorial image from a HowTo, with a progress bar visible while the image loads. The
 * host must set the HowTo, display options and ImageLoader through the setters before the view is
 * created, because loading starts only in onCreateView. The load listener shows the bar when
 * loading starts and hides it on failure, completion or cancellation.
 */
package com.norsalio.ui.fragments.other;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.norsalio.R;
import com.norsalio.models.HowTo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public final class TutorialFragment extends Fragment {

    private HowTo howTo;
    private DisplayImageOptions displayOptions;
    private ImageLoader imageLoader;
    private ProgressBar progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.view_tutorial, container, false);
        ImageView imageView = (ImageView) rootView.findViewById(R.id.tut_image);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress);
        // Without a loader the image view stays empty and the bar keeps its layout visibility.
        // With a loader set, howTo must be non-null or getImage throws a NullPointerException.
        if (imageLoader != null) {
            imageLoader.displayImage(howTo.getImage(), imageView, displayOptions, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    // The listener reaches the bar through the field assigned just above, so the
                    // bar must be found before loading starts.
                    progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    progressBar.setVisibility(View.GONE);
                }
            });
        }
        return rootView;
    }

    /**
     * These setters only store values. Calling them after onCreateView does not reload an image
     * that is already shown.
     */
    public void setHowTo(HowTo howTo) {
        this.howTo = howTo;
    }

    public void setDisplayOptions(DisplayImageOptions displayOptions) {
        this.displayOptions = displayOptions;
    }

    public void setImageLoader(ImageLoader loader){
        this.imageLoader = loader;
    }
}
