/*
 * Describes how a doodle item's paint is colored: either one solid color or a bitmap shader with a
 * transform matrix and per-axis tile modes, mirrored by default. config applies the current mode
 * to a Paint, and copy produces a separate instance. The setters also switch the type, so setColor
 * on a bitmap paint turns it solid but keeps the bitmap and matrix fields.
 */
package com.pelbelor.xxxx.aphone.common.widget.doodle;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

/**
 *
 * 画笔颜色配置，可以为单色，也可以是图片。
 *
 */
public class DoodleColor implements p3.DoodlePaint {

    public static enum Type {
        COLOR,
        BITMAP
    }

    private Type type;

    
    private Bitmap bitmap;

    private int color;

    /**
     * May stay null when built from a bitmap alone; config passes it straight to setLocalMatrix.
     */
    private Matrix matrix;

    private Shader.TileMode tileModeX = Shader.TileMode.MIRROR;

    private Shader.TileMode tileModeY = Shader.TileMode.MIRROR;

    private int alpha = 1;


    /**
     * 单色颜色渲染
     */
    public DoodleColor(int color) {
        type = Type.COLOR;
        this.color = color;
    }

    /**
     * 使用该位图渲染，默认镜像平铺。
     */
    public DoodleColor(Bitmap bitmap) {
        // Defaults to no matrix and mirror tiling on both axes.
        this(bitmap, null);
    }

    /**
     * 使用该位图渲染，并使用matrix指定变换
     */
    public DoodleColor(Bitmap bitmap, Matrix matrix) {
        this(bitmap, matrix, Shader.TileMode.MIRROR, Shader.TileMode.MIRROR);
    }

    /**
     * 使用位图进行填充渲染，可以指定其填充模式
     */
    public DoodleColor(Bitmap bitmap, Matrix matrix, Shader.TileMode tileModeX, Shader.TileMode tileModeY) {
        type = Type.BITMAP;
        this.matrix = matrix;
        this.bitmap = bitmap;
        this.tileModeX = tileModeX;
        this.tileModeY = tileModeY;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getColor() {
        return color;
    }

    public int getAlpha() {
        return alpha;
    }

    @Override
    public void config(p3.DoodleItem context, Paint paint) {
        DoodleItem item = (DoodleItem) context;

        if(type == Type.COLOR) {
            paint.setColor(color);
            // The shader is cleared because the same Paint may still hold one from an earlier
            // bitmap config, and a shader would override the color.
            paint.setShader(null);
        } else if (type == Type.BITMAP) {

            // A new shader is built on every call, so it reflects the current bitmap, tile modes
            // and matrix.
            Shader shader = new BitmapShader(bitmap, tileModeX, tileModeY);
            shader.setLocalMatrix(matrix);
            paint.setShader(shader);

        }
    }

    @Override
    public p3.DoodlePaint copy() {

        DoodleColor doodleColor = null;

        if(type == Type.COLOR) {
            doodleColor = new DoodleColor(color);
        } else  {
            doodleColor = new DoodleColor(bitmap);
        }

        doodleColor.tileModeX = tileModeX;
        doodleColor.tileModeY = tileModeY;
        // The Matrix is copied into a new object so later edits to one do not affect the other;
        // the Bitmap itself stays shared.
        doodleColor.matrix = new Matrix(matrix);
        doodleColor.alpha = alpha;

        return doodleColor;
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public Type getType() {
        return type;
    }

    /**
     * The bitmap and matrix are kept, so a later setBitmap reuses that matrix.
     */
    public void setColor(int color) {

        type = Type.COLOR;
        this.color = color;
    }

    /**
     * Switches to bitmap mode but keeps the earlier matrix and tile modes.
     */
    public void setBitmap(Bitmap bitmap) {
        type = Type.BITMAP;
        this.bitmap = bitmap;
    }


    public void setBitmapWithMatrix(Bitmap bitmap, Matrix matrix) {
        type = Type.BITMAP;
        this.matrix = matrix;
        this.bitmap = bitmap;
    }

    public void setBitmapWithTiling(Bitmap bitmap, Matrix matrix, Shader.TileMode tileModeX, Shader.TileMode tileModeY) {
        type = Type.BITMAP;
        this.bitmap = bitmap;
        this.matrix = matrix;
        this.tileModeX = tileModeX;
        this.tileModeY = tileModeY;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public void setMatrix(Matrix matrix) {
        this.matrix = matrix;
    }
}
