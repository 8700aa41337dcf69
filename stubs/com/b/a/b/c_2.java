// Stands in for the ProGuard name of Universal Image Loader 1.9.5's DisplayImageOptions and its Builder
// (com.nostra13.universalimageloader.core.DisplayImageOptions); holds the real options.
package com.b.a.b;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;

public final class c_2 {

    final DisplayImageOptions options;

    c_2(DisplayImageOptions options) {
        this.options = options;
    }

    public static class a_2 {

        private final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

        public a_2 a(boolean resetViewBeforeLoading) {
            builder.resetViewBeforeLoading(resetViewBeforeLoading);
            return this;
        }

        public a_2 b(boolean cacheInMemory) {
            builder.cacheInMemory(cacheInMemory);
            return this;
        }

        public a_2 c(boolean cacheOnDisk) {
            builder.cacheOnDisk(cacheOnDisk);
            return this;
        }

        public a_2 a(Drawable imageOnLoading) {
            builder.showImageOnLoading(imageOnLoading);
            return this;
        }

        public a_2 a(int imageForEmptyUri) {
            builder.showImageForEmptyUri(imageForEmptyUri);
            return this;
        }

        public a_2 b(int imageOnFail) {
            builder.showImageOnFail(imageOnFail);
            return this;
        }

        public a_2 a(Bitmap.Config bitmapConfig) {
            builder.bitmapConfig(bitmapConfig);
            return this;
        }

        public a_2 a(BitmapDisplayer displayer) {
            builder.displayer(displayer);
            return this;
        }

        public a_2 a(ImageScaleType imageScaleType) {
            builder.imageScaleType(imageScaleType);
            return this;
        }

        public c_2 a() {
            return new c_2(builder.build());
        }
    }
}
