package device;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for the device's photo camera (there is no camera here): taking a picture writes a
 * JPEG of a lined page, numbered with the shot, to the file asked for, and tells the callback its
 * size; a file that can't be written is told as an error.
 */
public class PhotoCamera {
    public static final int WIDTH = 600;
    public static final int HEIGHT = 800;

    public interface PictureCallback {
        void onPictureTaken(File file, int width, int height);

        void onError(String msg);
    }

    private int shots;

    public void takePicture(File file, PictureCallback callback) {
        shots++;
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setColor(Color.GRAY);
        for (int y = 80; y < HEIGHT; y += 60) {
            canvas.drawLine(40, y, WIDTH - 40, y, paint);
        }
        paint.setTextSize(48);
        canvas.drawText(String.valueOf(shots), 40, 60, paint);
        File dir = file.getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            callback.onError(e.getMessage());
            return;
        }
        callback.onPictureTaken(file, WIDTH, HEIGHT);
    }
}
