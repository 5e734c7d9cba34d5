// Stand-in for the Mapbox Maps SDK for Android (6.x API): plain Java, no native renderer on the JVM.
package com.mapbox.mapboxsdk.maps;

import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mapbox.mapboxsdk.R;
import com.mapbox.mapboxsdk.maps.widgets.CompassView;

/**
 * A FrameLayout holding the logo (R.id.logoView) and compass (R.id.compassView) views and one
 * MapboxMap. It draws nothing. getMapAsync callbacks run on the main looper; a tap (down, then up
 * within the touch slop) becomes a map click at the tapped pixel.
 */
public class MapView extends FrameLayout {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private MapboxMapOptions mapboxMapOptions;
    private MapboxMap mapboxMap;
    /**
     * Nothing here sets this to true, since the stub has no onDestroy or other lifecycle methods,
     * so isDestroyed stays false and posted getMapAsync callbacks always run.
     */
    private boolean destroyed;
    private PointF touchDown;

    public MapView(Context context) {
        this(context, (AttributeSet) null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The attrs are not read for map options here, unlike the SDK, which builds its options
        // from the XML attributes.
        initialize(context, new MapboxMapOptions());
    }

    public MapView(Context context, MapboxMapOptions options) {
        super(context);
        initialize(context, options == null ? new MapboxMapOptions() : options);
    }

    private void initialize(Context context, MapboxMapOptions options) {
        mapboxMapOptions = options;
        mapboxMap = new MapboxMap(this);

        ImageView logoView = new ImageView(context);
        logoView.setId(R.id.logoView);
        addView(logoView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START));
        CompassView compassView = new CompassView(context);
        compassView.setId(R.id.compassView);
        addView(compassView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    /** Reads the style now (see MapboxMap.setStyleUrl). */
    public void setStyleUrl(String url) {
        mapboxMap.setStyleUrl(url);
    }

    /** Posts the callback to the main looper; it is dropped if the view is destroyed by then. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    callback.onMapReady(mapboxMap);
                }
            }
        });
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only taps are handled: drags, pinches and flings neither move, rotate nor zoom the
        // camera, as they do in the SDK.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchDown = new PointF(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_UP:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (touchDown != null && Math.abs(event.getX() - touchDown.x) <= slop
                        && Math.abs(event.getY() - touchDown.y) <= slop) {
                    mapboxMap.onTap(new PointF(event.getX(), event.getY()));
                }
                touchDown = null;
                return true;
            case MotionEvent.ACTION_CANCEL:
                touchDown = null;
                return true;
            default:
                return true;
        }
    }
}
