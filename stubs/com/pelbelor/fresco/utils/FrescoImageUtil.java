// Stand-in for the in-house Fresco helper module com.pelbelor.fresco.utils.FrescoImageUtil.
package com.pelbelor.fresco.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.internal.Supplier;
import com.facebook.datasource.DataSource;
import com.facebook.datasource.SimpleDataSource;
import com.facebook.drawee.components.DeferredReleaser;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.AbstractDraweeControllerBuilder;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sets up Fresco's SimpleDraweeView and shows images in it. Only Fresco's drawee and fbcore
 * parts are in this build (not its image pipeline), so the views get a small controller that
 * loads the image (http(s), file, content or android.resource URI) on a worker thread with
 * BitmapFactory and shows it.
 */
public class FrescoImageUtil {
    private static final ExecutorService loader = Executors.newFixedThreadPool(2, r -> {
        Thread t = new Thread(r, "drawee-loader");
        t.setDaemon(true);
        return t;
    });
    private static boolean initialized;

    private FrescoImageUtil() {
    }

    public static synchronized void init(Context context) {
        if (initialized) {
            return;
        }
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        SimpleDraweeView.initialize(new Supplier<BitmapControllerBuilder>() {
            @Override
            public BitmapControllerBuilder get() {
                return new BitmapControllerBuilder(appContext);
            }
        });
        initialized = true;
    }

    public static void displayImage(SimpleDraweeView view, Uri uri) {
        view.setImageURI(uri);
    }

    /** A URL or content URI as is; a plain path as a file URI; null for an empty text. */
    public static Uri parseUri(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        if (text.startsWith("/")) {
            return Uri.fromFile(new File(text));
        }
        return Uri.parse(text);
    }

    /** Builds the controllers of SimpleDraweeViews: request = Uri, image = Bitmap. */
    private static final class BitmapControllerBuilder
            extends AbstractDraweeControllerBuilder<BitmapControllerBuilder, Uri, Bitmap, Object> {

        @SuppressWarnings({"unchecked", "rawtypes"})
        BitmapControllerBuilder(Context context) {
            super(context, (java.util.Set) Collections.emptySet(), (java.util.Set) Collections.emptySet());
        }

        @Override
        public BitmapControllerBuilder setUri(Uri uri) {
            return setImageRequest(uri);
        }

        @Override
        public BitmapControllerBuilder setUri(String uriString) {
            return setImageRequest(parseUri(uriString));
        }

        @Override
        protected AbstractDraweeController obtainController() {
            String id = generateUniqueControllerId();
            BitmapController controller = new BitmapController(getContext(), id, getCallerContext(), getImageRequest());
            controller.supplier = obtainDataSourceSupplier(controller, id);
            return controller;
        }

        @Override
        protected DataSource<Bitmap> getDataSourceForRequest(com.facebook.drawee.interfaces.DraweeController controller,
                                                             String controllerId, final Uri uri, Object callerContext,
                                                             CacheLevel cacheLevel) {
            final SimpleDataSource<Bitmap> dataSource = SimpleDataSource.create();
            final Context context = getContext();
            loader.execute(() -> {
                try {
                    Bitmap bitmap = decode(context, uri);
                    if (bitmap == null) {
                        dataSource.setFailure(new IllegalArgumentException("not an image: " + uri));
                    } else {
                        dataSource.setResult(bitmap);
                    }
                } catch (Exception e) {
                    dataSource.setFailure(e);
                }
            });
            return dataSource;
        }

        private static Bitmap decode(Context context, Uri uri) throws Exception {
            String scheme = uri.getScheme();
            if ("http".equals(scheme) || "https".equals(scheme)) {
                HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(30000);
                try (InputStream in = connection.getInputStream()) {
                    return BitmapFactory.decodeStream(in);
                } finally {
                    connection.disconnect();
                }
            }
            if (scheme == null || "file".equals(scheme)) {
                return BitmapFactory.decodeFile(uri.getPath());
            }
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }

    /** Shows the decoded bitmap; bitmaps need no closing, the garbage collector frees them. */
    private static final class BitmapController extends AbstractDraweeController<Bitmap, Object> {
        private final Context context;
        private final Uri uri;
        Supplier<DataSource<Bitmap>> supplier;

        BitmapController(Context context, String id, Object callerContext, Uri uri) {
            super(DeferredReleaser.getInstance(), UiThreadImmediateExecutorService.getInstance(), id, callerContext);
            this.context = context;
            this.uri = uri;
        }

        @Override
        public boolean isSameImageRequest(com.facebook.drawee.interfaces.DraweeController other) {
            return other instanceof BitmapController && uri != null && uri.equals(((BitmapController) other).uri);
        }

        @Override
        protected DataSource<Bitmap> getDataSource() {
            return supplier.get();
        }

        @Override
        protected Drawable createDrawable(Bitmap image) {
            return new BitmapDrawable(context.getResources(), image);
        }

        @Override
        protected Object getImageInfo(Bitmap image) {
            return image;
        }

        @Override
        protected void releaseImage(Bitmap image) {
        }

        @Override
        protected void releaseDrawable(Drawable drawable) {
        }

        @Override
        public Map<String, Object> obtainExtrasFromImage(Object info) {
            return Collections.emptyMap();
        }
    }
}
