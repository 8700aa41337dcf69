package com.norsalio.ui.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.norsalio.R;

import java.util.List;

/**
 * Recent searches offered under the search field; the text goes into R.id.hintName, where the
 * screens read it back.
 */
public class SearchHintAdapter extends ArrayAdapter<String> {

    public SearchHintAdapter(Context context, int layoutRes, List<String> hints) {
        super(context, layoutRes, R.id.hintName, hints);
    }
}
