package com.norsalio.ui.fragments.other;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.b.a.b.a.b_2;
import com.b.a.b.c_2;
import com.b.a.b.d_2;
import com.norsalio.R;
import com.norsalio.models.HowTo;

/**
 * Shows one HowTo image. All three setters must be called before onCreateView, because the values
 * live only in fields and are lost when the system recreates the fragment.
 */
public final class TutorialFragment extends Fragment {

    private HowTo howTo;
    private c_2 displayOptions;
    private d_2 imageLoader;
    private ProgressBar progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.view_tutorial, container, false);
        ImageView imageView = (ImageView) rootView.findViewById(R.id.tut_image);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress);
        // With no loader set, the empty view is returned and the progress bar is left untouched.
        // When a loader is set, howTo must be non-null.
        if (imageLoader != null) {
            imageLoader.a(howTo.getImage(), imageView, displayOptions, new com.b.a.b.f.a_2() {
                // Only this first callback shows the progress bar. Each of the other three hides
                // it, so any of them ends the spinner.
                @Override
                public void a(String imageUri, View view) {
                    progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void a(String imageUri, View view, b_2 failReason) {
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void a(String imageUri, View view, Bitmap loadedImage) {
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void b(String imageUri, View view) {
                    progressBar.setVisibility(View.GONE);
                }
            });
        }
        return rootView;
    }

    public void setHowTo(HowTo howTo) {
        this.howTo = howTo;
    }

    public void setDisplayOptions(c_2 displayOptions) {
        this.displayOptions = displayOptions;
    }

    public void setImageLoader(d_2 loader){
        this.imageLoader = loader;
    }
}
