package com.garvotor.outsdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.InputStream;

/**
 * Images of the out-SDK by file name ("Mdpi/" ones too). They ship inside the out-SDK as Java
 * resources under com/garvotor/outsdk/res/ and are found through the class loader. Their pixel sizes
 * are dp. The skin tag is accepted for every call; the out-SDK ships one skin. ".9.png" images are
 * plain solid placeholders and load as plain bitmaps.
 */
public final class DrawableLoader {
    private static DrawableLoader instance;
    private Context context;

    private DrawableLoader(Context context) {
        this.context = context;
    }

    public static synchronized DrawableLoader getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null) {
            instance = new DrawableLoader(app);
        }
        instance.context = app;
        return instance;
    }

    /**
     * The image of that file name, or null for a null or unknown name.
     */
    public Drawable getDrawable(String name, String skin) {
        Bitmap bitmap = loadBitmap(name);
        return bitmap == null ? null : new BitmapDrawable(this.context.getResources(), bitmap);
    }

    private Bitmap loadBitmap(String name) {
        if (name == null) {
            return null;
        }
        Bitmap bitmap = null;
        InputStream in = DrawableLoader.class.getResourceAsStream("res/" + name);
        if (in != null) {
            try {
                bitmap = BitmapFactory.decodeStream(in);
                if (bitmap != null) {
                    bitmap.setDensity(DisplayMetrics.DENSITY_MEDIUM);
                }
            } finally {
                try {
                    in.close();
                } catch (Exception e) {
                    Logger.error();
                }
            }
        }
        return bitmap;
    }

    /**
     * An ImageView gets the image as its content, any other view as its background.
     */
    public void loadDrawable(View view, String name, String skin) {
        Drawable drawable = getDrawable(name, skin);
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    /**
     * Background with a pressed and a focused image (null names are left out). A list keeps its
     * background and gets the selector as its item selector.
     */
    public void setBackgroundSelector(View view, String normal, String pressed, String focused, String skin) {
        StateListDrawable selector = new StateListDrawable();
        addState(selector, new int[] {android.R.attr.state_pressed}, getDrawable(pressed, skin));
        addState(selector, new int[] {android.R.attr.state_focused}, getDrawable(focused, skin));
        addState(selector, new int[0], getDrawable(normal, skin));
        if (view instanceof AbsListView) {
            ((AbsListView) view).setSelector(selector);
        } else {
            view.setBackgroundDrawable(selector);
        }
    }

    private static void addState(StateListDrawable selector, int[] state, Drawable drawable) {
        if (drawable != null) {
            selector.addState(state, drawable);
        }
    }

    /**
     * Images left, above and right of the text (null names leave that side empty).
     */
    public void setCompoundDrawables(TextView view, String left, String top, String right, String skin) {
        view.setCompoundDrawablesWithIntrinsicBounds(getDrawable(left, skin), getDrawable(top, skin),
                getDrawable(right, skin), null);
    }
}
