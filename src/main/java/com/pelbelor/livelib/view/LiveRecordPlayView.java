/*
 * Replays a recorded whiteboard session over per-page background images, as a layered FrameLayout:
 * a background ImageView, a stroke ImageView showing a mutable canvas bitmap, an eraser marker and
 * an optional pencil tip. Callers queue point and action entities, and a loop started by
 * setBaseVideoInfo2 drains that queue every 5 ms while canDraw is set, posting each entity to the
 * UI thread where handleEntity draws it and files it in pageEntities under a "page-isAnswer" key.
 * A page jump clears the canvas, replays that page's filed entities, loads its background from the
 * DiskLruCache and then posts a refresh of both image views. addPoints bulk-loads history the same
 * way without drawing, then jumps to the last page and mode it finds. setBaseVideoInfo2 has to run
 * before any drawing, since it creates the canvas, the white base bitmap and the background
 * arrays; detaching stops the loop and recycles the bitmaps.
 */
package com.pelbelor.livelib.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.LongSparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.jakewharton.disklrucache.DiskLruCache;
import com.pelbelor.livelib.R;
import com.pelbelor.livelib.entity.LiveBezierPointEntity;
import com.pelbelor.livelib.utils.AppLogger;
import com.pelbelor.livelib.utils.TaskExecutor;

import stroke.StreamControl;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.Future;

public class LiveRecordPlayView extends FrameLayout {
    /**
     * replayPage clamps page numbers into 0 to MAX_PAGE_INDEX - 1, the same 0 to 99 range gotoPage
     * enforces with literals.
     */
    public static final int MAX_PAGE_INDEX = 100; // 支持的页数上限
    public static Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888; // 使用的bitmap格式
    /**
     * Static, so shared by every instance; stays -1 until setBaseVideoInfo2 reads the empty
     * bitmap's size.
     */
    private static double originalWidth = -1.0; // 原始图片的宽
    private static double originalHeight = -1.0; // 原始图片的高
    private volatile int currentPage = 0; // 当前页码
    /**
     * The stroke layer every StreamControl path is painted onto; a page jump erases it in place
     * rather than allocating a new one.
     */
    private volatile Bitmap canvasBitmap; // 画布中保存的bitmap
    /**
     * Indexed by page number and sized in setBaseVideoInfo2; slots stay null until preloadBitmap
     * reads them from the disk cache.
     */
    private Bitmap questionBitmaps[]; // 题目bitmap
    private Bitmap answerBitmaps[]; // 答案bitmap
    private Bitmap pageBitmap; // 页面背景bitmap
    /**
     * Also serves as blankBitmap for pages past the end of the arrays, and gives the size used
     * when canvasBitmap has to be recreated.
     */
    private Bitmap baseBitmap; // 首次接收到的bitmap填充白色后的副本

    private ImageView bgImageView; // 背景
    private LivePencileView pencilView; // 笔尖视图
    private ImageView foreImageView; // 学生/老师线条视图
    private ImageView eraserView; // 橡皮即时视图

    // 偏移x、偏移y、缩放比例，用于把橡皮坐标转换到视图坐标
    private double[] transform;

    // 是否显示笔尖
    private boolean showPencil;

    /**
     * 按页缓存的绘制数据
     * key格式：页码-是否答案
     */
    private Map<String, List<LiveBezierPointEntity>> pageEntities;

    /**
     * 待绘制的点与操作
     */
    private final List<LiveBezierPointEntity> pendingEntities;

    // 各笔画是否正在绘制
    private LongSparseArray<Boolean> drawingStates;

    // 缓存用的类
    private DiskLruCache diskCache;

    // 空白页bitmap
    private Bitmap blankBitmap;

    //设置橡皮时 橡皮的大小
    private int eraserWidth = 48;
    /**
     * Pixel size of the eraser marker, used both for its layout params and to centre it on the
     * touch point.
     */
    private int eraserHeight = 42;

    // 视频id，用于生成缓存key
    private long baseVideoId;

    //是否正在显示答案
    private volatile boolean showAnswer;

    //是否在进行橡皮的擦除
    private boolean eraserChecked;

    /**
     * One StreamControl per stroke id, created on demand; id 0 is the default pen read and written
     * by setPenColor, getPenColor, getPenSize and redrawPath.
     */
    private HashMap<Long, StreamControl> streamControls;
    /**
     * Posted after every page jump and every action entity.
     */
    private Runnable proofRunnable;
    /**
     * Gate for the draw loop: it drains the queue only while true; jumpToPage and addPoints lower
     * it while they rebuild the canvas.
     */
    private volatile boolean canDraw;
    private Future<?> drawTask;
    /**
     * Loop-exit flag set on detach, alongside cancelling drawTask.
     */
    private boolean stopped;

    public LiveRecordPlayView(@NonNull Context context) {
        this(context, null);
    }
    /**
     * Runs on whichever thread calls it: the UI thread from handleEntity, the caller's thread from
     * addPoints or gotoPage. Order matters: erase the canvas, replay the page's strokes onto it,
     * make sure its background is in memory, and only then post the view refresh. currentPage and
     * showAnswer are updated after the replay, so the posted refresh uses the parameters rather
     * than the fields.
     */
    private void jumpToPage(final int pager, final boolean isAnswer) {
        long p = SystemClock.elapsedRealtime();
        // Because it is set back to true at the end unconditionally, this method also re-enables
        // drawing after addPoints has lowered the gate.
        canDraw = false;
        //清空画布
        if (null != canvasBitmap && !canvasBitmap.isRecycled()) {
            // CLEAR with TRANSPARENT zeroes every pixel; a plain drawColor would blend over the
            // old strokes instead.
            new Canvas(canvasBitmap).drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        } else {
            AppLogger.log("=======================null != mCanvasBitmap && !mCanvasBitmap.isRecycled()"
                    + "=false==================================");
        }
        //回放页面
        replayPage(pager, isAnswer);

        //预加载内存
        preloadBitmap(isAnswer, pager);

        //post跳转页面
        postPageUpdate(pager, isAnswer);
        currentPage = pager;
        showAnswer = isAnswer;
        if (null != proofRunnable) {
            post(proofRunnable);
        }
        canDraw = true;
        AppLogger.logFormat("jumpToPage %s-%s 耗时：%s", pager, isAnswer, SystemClock.elapsedRealtime() - p);
    }

    /**
     * Maps bitmap coordinates to view coordinates with the same fit-and-centre rule as the
     * FIT_CENTER image views. Example: view 1080x1920, bitmap 1000x1500: scale = min(1.08, 1.28) =
     * 1.08, offsets (0, 150); point (500, 750) maps to (540, 960), so the 48x42 marker spans
     * 516..564 horizontally and 939..981 vertically.
     */
    private void moveEraserView(float x, float y) {
        if (eraserChecked && null != eraserView) {
            if (transform == null) {
                //这坨算法是用来给橡皮的触动事件做转换的
                transform = new double[]{0, 0, 1};
                int viewWidth = getWidth(); // view的width
                int viewHeight = getHeight(); // view的height
                double scaleWidth = 1. * viewWidth / canvasBitmap.getWidth();
                double scaleHeight = 1. * viewHeight / canvasBitmap.getHeight();
                // Taking the smaller ratio keeps the whole bitmap inside the view on both axes.
                transform[2] = scaleWidth > scaleHeight ? scaleHeight : scaleWidth; //scale
                transform[0] = (viewWidth - canvasBitmap.getWidth() * transform[2]) / 2; // 使之居中
                transform[1] = (viewHeight - canvasBitmap.getHeight() * transform[2]) / 2; // 使之居中

            }

            // Positioned with a direct layout call, so the placement holds only until the parent
            // next lays out its children.
            eraserView.layout((int) (transform[0] + (float) (x * transform[2]) - eraserWidth / 2),
                    (int) (transform[1] + (float) (y * transform[2]) - eraserHeight / 2),
                    (int) (transform[0] + (float) (x * transform[2]) + eraserWidth / 2),
                    (int) (transform[1] + (float) (y * transform[2]) + eraserHeight / 2)
            );
        }
    }

    private void movePencil(float x, float y) {
        if (showPencil && null != pencilView) {
            pencilView.moveTo(x, y);
        }
    }

    /**
     * 设置橡皮状态并开始新的一笔
     */
    private synchronized void endStroke(final boolean eraser, long nodeId) {
        getOrCreateStreamControl(nodeId).setEraser(eraser);
        getOrCreateStreamControl(nodeId).beginPath();
        if (showPencil && null != pencilView) {
            pencilView.setEraserMode(eraser);
        }
        drawPathToCanvas(nodeId);
        setDrawingState(nodeId, true);
    }

    private synchronized void addStrokePoint(float x, float y, float touchMajor, long nodeId) {
        // Adds the point, moves the eraser marker and pencil tip to it, then paints this stroke's
        // current path onto the canvas.
        getOrCreateStreamControl(nodeId).addPoint(x, y, touchMajor);
        // 笔尖移动
        moveEraserView(x, y);
        movePencil(x, y);

        drawPathToCanvas(nodeId);
    }

    /**
     * Clearing the drawing flag means the next point for this id, whatever its pTag, opens a fresh
     * stroke.
     */
    private synchronized void endDrawing(long nodeId) {
        getOrCreateStreamControl(nodeId).endPath();
        drawPathToCanvas(nodeId);

        setDrawingState(nodeId, false);

    }
    /**
     * Recycles everything in the pool under the Vector's lock, empties it and then requests a
     * garbage collection.
     */
    private void recycleBitmaps() {
        synchronized (pooledBitmaps) {
            for (Bitmap bitmap : pooledBitmaps) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            pooledBitmaps.clear();
        }
        System.gc();
    }


    @SuppressLint("WrongThread")
    private boolean saveBitmapToDisk(Bitmap bitmap, String name) {
        if (null == bitmap || bitmap.isRecycled()) {
            AppLogger.log("空bitmap,不保存：" + name);
            return false;
        }
        try {
            // 先搜索文件
            DiskLruCache.Snapshot snapshot = diskCache.get(name);
            if (null != snapshot) {
                snapshot.close();
                return true;
            }
            // 先将内存中的数据持久化到DiskLruCache
            DiskLruCache.Editor diskEditor = diskCache.edit(name);
            OutputStream os = diskEditor.newOutputStream(0);

            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            os.close();
            diskEditor.commit();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            AppLogger.logFormat("DiskLruCache写入%s失败：%s", name, e.getMessage());
        }
        return false;
    }

    private void loadCurrentPage() {
        selectPageBitmap(currentPage, showAnswer);
    }

    /**
     * The parameter hides the field of the same name. A page past the end of the array shows the
     * white blank, e.g. with 3 question pages, page 5 selects blankBitmap; a null slot is assigned
     * as is, and updateBackgroundView then keeps the old background.
     */
    private void selectPageBitmap(int currentPage, boolean isAnswer) {
        if (isAnswer) {
            if (answerBitmaps.length <= currentPage) {
                pageBitmap = blankBitmap;
            } else {
                pageBitmap = answerBitmaps[currentPage];
            }
        } else {
            if (questionBitmaps.length <= currentPage) {
                pageBitmap = blankBitmap;
            } else {
                pageBitmap = questionBitmaps[currentPage];
            }
        }
    }

    private synchronized void setPaintColor(int color, long pointId) {
        getOrCreateStreamControl(pointId).getPaint().setColor(color);
    }

    /**
     * Created lazily on first use; a later call for the same id overwrites the previous flag.
     */
    private void setDrawingState(long pointId, boolean isDrawing) {
        if (null == drawingStates) {
            drawingStates = new LongSparseArray<>();
        }
        drawingStates.put(pointId, isDrawing);
    }

    /**
     * Runs on the UI thread after jumpToPage returns: it re-attaches the rebuilt canvas, paints
     * the default pen's path, refreshes the stroke view, then picks and shows the background for
     * the captured page and mode.
     */
    private void postPageUpdate(final int currentPage, final boolean isAnswer) {
        post(() -> {
            setForeGroundBitmap(canvasBitmap);
            redrawPath();
            updateForegroundView();

            selectPageBitmap(currentPage, isAnswer);
            updateBackgroundView();
        });
    }

    /**
     * Returns null when the key is absent, the data fails to decode, or an IOException occurs.
     */
    private Bitmap readBitmapFromDisk(String name) {
        try {
            DiskLruCache.Snapshot snapshot = diskCache.get(name);
            if (null == snapshot) {
                AppLogger.log("takeBitmap失败，" + name + "不存在");
                return null;
            }
            InputStream in = snapshot.getInputStream(0);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            snapshot.close();
            if (null != bitmap) {
                // decodeStream returns an immutable bitmap, so it is copied into a mutable one
                // with the same config and the decoded one is recycled.
                Bitmap result = bitmap.copy(bitmap.getConfig(), true);
                bitmap.recycle();

                return result;
            } else {
                AppLogger.log("takeBitmap失败【" + name + "】，得到bitmap为null");
            }
        } catch (IOException e) {
            AppLogger.logFormat("DiskLruCache读取%s失败：%s", name, e.getMessage());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 预加载bitmap，内存中没有时从磁盘缓存读取
     */
    private void preloadBitmap(boolean isAnswer, int page) {
        if (page < 0) {
            return;
        }
        Bitmap[] bitmaps = isAnswer ? answerBitmaps : questionBitmaps;
        if (null == bitmaps) {
            return;
        }
        // Example key: video 42, question page 0 gives "bg-42-false-0".
        String bitmapName = String.format(Locale.CHINA, "bg-%s-%s-%s", baseVideoId, isAnswer, page);
        long time = SystemClock.elapsedRealtime();
        if (bitmaps.length > page) {
            // 存在就不处理
            if (null != bitmaps[page] && !bitmaps[page].isRecycled()) {
                AppLogger.log("takeBitmap:页面 " + bitmapName + " 不需要读取，内存可用");
            } else {
                bitmaps[page] = readBitmapFromDisk(bitmapName);
            }
        }
        AppLogger.logFormat("takeBitmap:%s耗时%s", bitmapName, SystemClock.elapsedRealtime() - time);
    }

    private final Vector<Bitmap> pooledBitmaps = new Vector<>();

    /**
     * With no usable page bitmap the previous background stays on screen.
     */
    private synchronized void updateBackgroundView() {
        if (null == pageBitmap || pageBitmap.isRecycled()) {
            return;
        }
        BitmapDrawable drawable = new BitmapDrawable(getResources(), pageBitmap);
        drawable.setAntiAlias(true);
        bgImageView.setImageDrawable(drawable);
        bgImageView.postInvalidate();
    }

    private synchronized void updateForegroundView() {
        // 加载笔迹内容
        if (canvasBitmap == null || canvasBitmap.isRecycled()) {
            // A fresh bitmap starts fully transparent; baseBitmap must already exist for its size.
            canvasBitmap = Bitmap.createBitmap(baseBitmap.getWidth(), baseBitmap.getHeight(), bitmapConfig);
        }
        BitmapDrawable drawable3 = new BitmapDrawable(getResources(), canvasBitmap);
        drawable3.setAntiAlias(true);
        foreImageView.setImageDrawable(drawable3);
        foreImageView.postInvalidate();
    }

    /**
     * @return 返回原始图片宽
     */
    public static double getOriginalWidth() {
        return originalWidth;
    }

    /**
     * @return 返回原始图片高
     */
    public static double getOriginalHight() {
        return originalHeight;
    }

    /**
     * 默认画笔控制类
     */
    private StreamControl getStreamControl() {
        return getOrCreateStreamControl(0);
    }

    /**
     * Bulk counterpart of handleEntity used by addPoints: it files points per page without
     * drawing. lastEntities collects, in order, the latest page turn, the latest other non-clear
     * action, the latest start point (pTag 0), and the latest point of any kind.
     */
    private void sortEntity(LiveBezierPointEntity entity, LiveBezierPointEntity[] lastEntities
    ) {
        if (entity.doAction) {
            // A clear-screen empties that page's list, so strokes recorded before it are never
            // replayed.
            if (entity.clearScreen) {
                //执行了清屏，将当前页数据清空
                String page = String.format(Locale.CHINA, "%s-%s", entity.pNO, entity.showAnswerOrQuestion);
                List<LiveBezierPointEntity> entities = pageEntities.get(page);
                if (null != entities) {
                    entities.clear();
                }
            } else {
                //记录最后一次翻页和最后一次问答切换
                if (entity.pageTurning) {
                    lastEntities[0] = entity;
                } else {
                    lastEntities[1] = entity;
                }
            }
        } else {
            String page = String.format(Locale.CHINA, "%s-%s", entity.pNO, entity.showAnswerOrQuestion);
            List<LiveBezierPointEntity> entities = pageEntities.get(page);
            if (null == entities) {
                entities = new ArrayList<>(1024);
                pageEntities.put(page, entities);
            }
            entities.add(entity);

            if (entity.pTag == 0) {
                lastEntities[2] = entity;
            }
            lastEntities[3] = entity;
        }
    }

    /**
     * Runs on the UI thread, posted by the draw loop. Actions move between pages or clear them;
     * drawing points extend an open stroke or start a new one, and every point is appended to its
     * page's list afterwards so later page replays repeat it.
     */
    private void handleEntity(final LiveBezierPointEntity entity) {
        //非绘图行为
        if (entity.doAction) {
            if (entity.clearScreen) {
                //执行了清屏，清理屏幕，并将当前页数清空
                String page = String.format(Locale.CHINA, "%s-%s", entity.pNO, entity.showAnswerOrQuestion);
                List<LiveBezierPointEntity> entities = pageEntities.get(page);
                if (null != entities) {
                    entities.clear();
                }
                // Jumping replays the page from its list, already emptied above, and the canvas is
                // then erased as well.
                if (showAnswer != entity.showAnswerOrQuestion || entity.pNO != currentPage) {
                    jumpToPage(entity.pNO, entity.showAnswerOrQuestion);
                }
                clearCanvas();
            } else {
                //执行了翻页事件，跳转到对应页面以及问答状态
                if (entity.pageTurning) {
                    jumpToPage(entity.pNO, entity.showAnswerOrQuestion);
                } else {
                    // 1 jumps to answer page 0, any other positive value to question page 0; zero
                    // or negative values are only logged.
                    if (entity.switchAnswerAndQuestion > 0) {
                        jumpToPage(0, (entity.switchAnswerAndQuestion == 1));
                    } else {
                        AppLogger.log("遇到了一个未知操作:" + new Gson().toJson(entity));
                    }
                }
            }
            post(proofRunnable);
        } else {
            //绘图事件
            String page = String.format(Locale.CHINA, "%s-%s", entity.pNO, entity.showAnswerOrQuestion);
            List<LiveBezierPointEntity> entities = pageEntities.get(page);
            if (null == entities) {
                entities = new ArrayList<>(1024);
                pageEntities.put(page, entities);
            }
            // pTag 1 or 2 only extends a stroke whose drawing flag is on; if the start point was
            // never seen, the point is treated as a new start rather than dropped.
            if ((entity.pTag != 0 && isDrawing( entity.lId))) {
                if (entity.pTag == 1) {
                    //存在上次绘制未结束,遇到了的move事件
                    addStrokePoint(entity.x, entity.y, entity.force, entity.lId);
                } else if (entity.pTag == 2) {
                    //最后一个点
                    addStrokePoint(entity.x, entity.y, entity.force, entity.lId);
                    endDrawing( entity.lId);
                }
            } else {
                //这里是新的开始
                if (isDrawing(entity.lId)) {
                    // A still-open stroke with this id is closed before its replacement begins.
                    endDrawing( entity.lId);
                }
                // setEraser also shows or hides the eraser marker and pencil tip, so it is called
                // only when the mode actually changes.
                if (eraserChecked != entity.isEraser) {
                    setEraser(entity.isEraser, entity.lId);
                }
                setStrokeWidth(entity.strokeWidth,  entity.lId);
                setPaintColor(entity.color, entity.lId);
                endStroke(entity.isEraser,  entity.lId);
                addStrokePoint(entity.x, entity.y, entity.force, entity.lId);
            }
            entities.add(entity);
        }
    }

    /**
     * Needs an existing canvasBitmap; it is erased in place and re-attached to the stroke view.
     */
    private synchronized void clearCanvas() {
        new Canvas(canvasBitmap).drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        setForeGroundBitmap(canvasBitmap);
    }

    /**
     * 设置学生端绘制画布图片
     */
    private synchronized void setForeGroundBitmap(Bitmap bitmap) {
        // invalidate must run on the UI thread; every call shown reaches here from posted or
        // UI-thread code.
        canvasBitmap = bitmap;
        foreImageView.setImageBitmap(canvasBitmap);
        foreImageView.invalidate();
    }

    /**
     * 回放某一页
     */
    private void replayPage(int fPnO, boolean showAnswer) {
        if (fPnO < 0) {
            fPnO = 0;
        }
        if (fPnO >= MAX_PAGE_INDEX) {
            fPnO = MAX_PAGE_INDEX - 1;
        }
        String page = String.format(Locale.CHINA, "%s-%s", fPnO, showAnswer);
        List<LiveBezierPointEntity> entities = pageEntities.get(page);
        final Canvas srcCanvas;
        if (null != canvasBitmap && !canvasBitmap.isRecycled()) {
            srcCanvas = new Canvas(canvasBitmap);
            srcCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            if (null == entities) {
                entities = new ArrayList<>();
                pageEntities.put(page, entities);
            }
            // Long.MAX_VALUE means no entity was replayed. Otherwise the last stroke id gets a
            // posted draw and close, so a stroke left open at the end of the list is still shown,
            // e.g. lId 7 start then move with no end point.
            long lastId = Long.MAX_VALUE;
            for (LiveBezierPointEntity entity : entities) {
                lastId = entity.lId;
                StreamControl streamControl = getOrCreateStreamControl(lastId);
                if (entity.pTag != 0 && isDrawing(entity.lId)) {
                    if (entity.pTag == 1) {
                        //存在上次绘制未结束,遇到了的move事件
                        streamControl.appendPoint(entity.x, entity.y, entity.force);
                    } else if (entity.pTag == 2) {
                        //最后一个点
                        streamControl.appendPoint(entity.x, entity.y, entity.force);
                        drawStroke(srcCanvas, entity.lId);
                        streamControl.endPath();
                        setDrawingState(entity.lId,false);
                    }
                } else {
                    //这里是新的开始
                    if (isDrawing(entity.lId)) {
                        drawStroke(srcCanvas, entity.lId);
                        streamControl.endPath();
                        setDrawingState(entity.lId,false);
                    }
                    // 切换成合适的笔迹状态
                    streamControl.setStrokeWidth(entity.strokeWidth);
                    // Colour goes through setPaintColor, while width and eraser mode are set
                    // directly on the StreamControl.
                    setPaintColor(entity.color, entity.lId);
                    streamControl.setEraser(entity.isEraser);
                    setDrawingState(entity.lId,true);
                    streamControl.beginPath();
                    streamControl.appendPoint(entity.x, entity.y, entity.force);
                }
            }
            if (lastId != Long.MAX_VALUE) {
                final long finalLastId = lastId;
                post(() -> {
                    drawStroke(srcCanvas, finalLastId);
                    endDrawing( finalLastId);
                });
            }
        } else {
            AppLogger.log("检测到mCanvasBitmap被回收或者为空");
        }
    }

    @SuppressLint("UseSparseArrays")
    private StreamControl getOrCreateStreamControl(long pointId) {
        if (null == streamControls) {
            streamControls = new HashMap<>(4);
        }
        StreamControl streamControl = streamControls.get(pointId);
        if (null == streamControl) {
            if (null != canvasBitmap && !canvasBitmap.isRecycled()) {
                streamControl = new StreamControl(canvasBitmap.getWidth(), canvasBitmap.getHeight());
            } else {
                streamControl = new StreamControl(questionBitmaps[0].getWidth(), questionBitmaps[0].getHeight());
            }
            streamControls.put(pointId, streamControl);
        }
        return streamControl;
    }

    /**
     * Prefers the external cache directory and falls back to the internal one, using a "live_view"
     * subdirectory; returns false if neither directory nor subdirectory is available.
     */
    private boolean initDiskCache() {
        // cacheDir
        File dataDir = getContext().getExternalCacheDir();
        if (null == dataDir) {
            dataDir = getContext().getCacheDir();
        }
        if (null == dataDir) {
            AppLogger.log( "无法获取缓存目录");
            return false;
        }

        File diskDir = new File(dataDir.getAbsolutePath() + "/live_view/");
        if (!diskDir.exists()) {
            if (!diskDir.mkdirs()) {
                AppLogger.log("无法创建缓存目录子目录");
                return false;
            }
        }
        try {
            // App version 1, one value per entry (hence stream index 0 on read and write), and a
            // maximum size of 1363148800 bytes, i.e. 1300 MiB.
            diskCache = DiskLruCache.open(diskDir, 1, 1, 1363148800L);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Posted once the first background is preloaded: question mode on the current page, its
     * background, and an empty stroke layer.
     */
    private void resetView() {
        showAnswer = false;
        loadCurrentPage();
        updateBackgroundView();
        clearCanvas();
    }

    /**
     * Child order sets the z-order: background at the bottom, strokes above it, eraser marker on
     * top; the pencil tip, when shown, is added last and so sits above all three.
     */
    private void initViews() {
        bgImageView = new ImageView(getContext());
        bgImageView = new ImageView(getContext());
        foreImageView = new ImageView(getContext());
        eraserView = new ImageView(getContext());
        bgImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        foreImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        eraserView.setImageResource(R.mipmap.live_ico_eraser_c);
        eraserView.setVisibility(View.GONE);

        addView(bgImageView); // background
        addView(foreImageView); // strokes
        addView(eraserView);// eraser

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        foreImageView.setLayoutParams(layoutParams);
        bgImageView.setLayoutParams(layoutParams);

    }

    /**
     * 该笔画是否还在绘制
     */
    public synchronized boolean isDrawing(long pointId) {
        if (null == drawingStates) {
            return false;
        }
        Boolean drawing = drawingStates.get(pointId);
        return null != drawing && drawing;
    }

    /**
     * 跳转到某一页，保持当前问答状态
     */
    public synchronized void gotoPage(int pageIndex) {
        if (pageIndex < 0) {
            pageIndex = 0;
        }
        if (pageIndex > 99) {
            pageIndex = 99;
        }
        jumpToPage(pageIndex, showAnswer);
    }


    /**
     * Opens the disk cache on first use. Returns false if the cache cannot be opened, the bitmap
     * is null or recycled, or the write fails.
     */
    public boolean saveBitmapToCache(long lessonId, Bitmap bitmap, boolean isAnswer, int pageIndex) {
        if (null == diskCache) {
            if (!initDiskCache()) {
                return false;
            }
        }
        String name = String.format(Locale.CHINA, "bg-%s-%s-%s", lessonId, isAnswer, pageIndex);
        if (null != bitmap && !bitmap.isRecycled()) {
            return saveBitmapToDisk(bitmap, name);
        } else {
            if (null == bitmap) {
                AppLogger.log( name + "未能成功保存:bitmap==null");
            } else {
                AppLogger.log( name + "未能成功保存:bitmap isRecycled");
            }
            return false;
        }
    }


    /**
     * Must be called before any drawing. The canvas starts as a copy of emptyBitmap, the base as a
     * white-filled copy, the background arrays are sized from the counts, and emptyBitmap is
     * recycled, so the caller must not use it afterwards. Two background tasks start: one preloads
     * question page 0, posts resetView and opens the draw gate; the other is the draw loop.
     */
    public void setBaseVideoInfo2(final long lessonId, final int questionCount, final int answerCount, Bitmap emptyBitmap) {
        if (null == emptyBitmap || emptyBitmap.isRecycled()) {
            throw new RuntimeException("setBaseVideoInfo()中emptyBitmap不可为空");
        }

        baseVideoId = lessonId;
        /**初始未处理的画布，后续每次用都clear**/
        canvasBitmap = emptyBitmap.copy(bitmapConfig = emptyBitmap.getConfig(), true);
        baseBitmap = emptyBitmap.copy(bitmapConfig, true);
        Canvas canvas = new Canvas(baseBitmap);
        canvas.drawColor(Color.WHITE);

        blankBitmap = baseBitmap;
        emptyBitmap.recycle();
        questionBitmaps = new Bitmap[questionCount];
        answerBitmaps = new Bitmap[answerCount];

        originalWidth = emptyBitmap.getWidth();
        originalHeight = emptyBitmap.getHeight();

        // 绘制缓存bitmap
        TaskExecutor.run(() -> {
            preloadBitmap(false, 0);
            post(this::resetView);
            canDraw = true;
        });

        stopped = false;
        drawTask = TaskExecutor.submit(() -> {
            List<LiveBezierPointEntity> entityList = new ArrayList<>();
            // drawTask.cancel(true) interrupts this thread; SystemClock.sleep does not throw, but
            // the interrupt stays pending, so the check here still ends the loop.
            while (!stopped && !Thread.currentThread().isInterrupted()) {
                SystemClock.sleep(5);
                if (canDraw) {
                    entityList.clear();
                    // 取出所有待绘制数据，再清空待绘制队列
                    if(pendingEntities.size()==0) {
                        continue;
                    }
                    synchronized (pendingEntities){
                        entityList.addAll(pendingEntities);
                        pendingEntities.clear();
                    }
                    for (LiveBezierPointEntity entity : entityList) {
                        // Entities are posted one at a time in queue order; each lambda captures
                        // the entity itself, so reusing entityList next round does not affect
                        // them.
                        post(()->handleEntity(entity));
                    }
                }
            }
            AppLogger.log("终止绘制线程");
        });

    }

    /**
     * 切换橡皮或者画笔
     */
    public synchronized void setEraser(boolean enabled, long pointId) {
        getOrCreateStreamControl(pointId).setEraser(enabled);
        setEraserChecked(enabled);
    }

    /**
     * 设置线宽
     */
    public synchronized void setStrokeWidth(float width, long pointId) {
        getOrCreateStreamControl(pointId).setStrokeWidth(width);
    }

    public synchronized int getCurrentPageIndex() {
        return currentPage;
    }

    /**
     * Page numbers are shown 1-based: answer page 0 gives "A:P1".
     */
    public synchronized String getPageKey() {
        return (showAnswer ? "A:P" : "Q:P") + (currentPage + 1);
    }

    public synchronized int getPenColor() {
        return getStreamControl().getPaint().getColor();
    }

    public synchronized float getPenSize() {
        return getStreamControl().getStrokeWidth();
    }

    /**
     * 添加切换问答与答案操作
     * @param switchAnswerOrQuestion 1切换到答案，其他正数切换到题目
     */
    public void addSwitchAnswerAction(int switchAnswerOrQuestion, int pageNo) {
        synchronized (pendingEntities) {
            LiveBezierPointEntity entity = new LiveBezierPointEntity();
            entity.doAction = true;
            // 标识
            entity.switchAnswerAndQuestion = switchAnswerOrQuestion;
            entity.pNO = pageNo;
            addEntity(entity);
        }
    }

    /**
     * 添加清屏操作
     */
    public void addClearScreenAction(int pageNo, boolean showAnswerOrQuestion) {
        synchronized (pendingEntities) {
            LiveBezierPointEntity entity = new LiveBezierPointEntity();
            entity.doAction = true;
            entity.clearScreen = true;
            entity.pNO = pageNo;
            entity.showAnswerOrQuestion = showAnswerOrQuestion;
            addEntity(entity);
        }
    }

    /**
     * 添加翻页操作
     */
    public void addPageTurnAction(int pageNo, boolean showAnswerOrQuestion) {
        synchronized (pendingEntities) {
            LiveBezierPointEntity entity = new LiveBezierPointEntity();
            entity.doAction = true;
            entity.pageTurning = true;
            entity.pNO = pageNo;
            entity.showAnswerOrQuestion = showAnswerOrQuestion;
            addEntity(entity);
        }
    }

    /**
     * 添加点
     *
     * @param x                    x
     * @param y                    y
     * @param force                压力值
     * @param pTag                 0开始点，1移动点，2结束点
     */
    public void addPoint(int x, int y, int force, int pTag, int color, boolean isEraser, float strokeWidth, int pageNo,
                         boolean showAnswerOrQuestion) {
        synchronized (pendingEntities) {
            LiveBezierPointEntity entity = new LiveBezierPointEntity();
            entity.x = x;
            entity.y = y;
            entity.force = force;
            entity.pTag = (short) pTag;
            entity.color = color;
            entity.isEraser = isEraser;
            entity.strokeWidth = strokeWidth;
            entity.pNO = pageNo;
            entity.showAnswerOrQuestion = showAnswerOrQuestion;
            addEntity(entity);
        }
    }

    /**
     * 添加操作实体到待绘制队列
     */
    public void addEntity(final LiveBezierPointEntity entity) {
        // The add helpers call this while already holding the same lock, which is re-entrant.
        synchronized (pendingEntities) {
            pendingEntities.add(entity);
        }
    }

    /**
     * With replay true, all filed page data and pending entries are discarded; otherwise pending
     * entries are put in front of the given list, which must be mutable. The entities are then
     * sorted into pages, and the view jumps to the last page and mode found, which also reopens
     * the draw gate.
     */
    public void addPoints(final List<LiveBezierPointEntity> entities, boolean replay) {
        LiveBezierPointEntity[] lastEntities = new LiveBezierPointEntity[4];

        synchronized (pendingEntities) {
            canDraw = false;
            if (replay) {
                synchronized (pageEntities) {
                    for (List<LiveBezierPointEntity> entities1 : pageEntities.values()) {
                        if (null != entities1) {
                            entities1.clear();
                            AppLogger.log("addPoints：清理已有数据");
                        }
                    }
                }
            }else {
                // Pending entries go first to keep them ahead of the newer bulk data.
                entities.addAll(0, pendingEntities);
            }
            pendingEntities.clear();
        }
        synchronized (pageEntities) {
            for (LiveBezierPointEntity entity : entities) {
                sortEntity(entity, lastEntities);
            }

            boolean isLastPage = false;
            int lastPage = 0;
            if (lastEntities[0] != null) {
                isLastPage = true;
                lastPage = lastEntities[0].pNO;
            }

            boolean lastAnswer = false;
            if (lastEntities[1] != null) {
                // Answer mode comes only from the last non-page-turn action; with none it stays
                // false.
                lastAnswer = lastEntities[1].switchAnswerAndQuestion == 1;
                if (lastEntities[0] != null) {
                    // 翻页早于问答切换时，回到第0页
                    if (lastEntities[0].id < lastEntities[1].id) {
                        lastPage = 0;
                    }
                }
                isLastPage = true;
            }

            if (isLastPage) {
                // 存在跳转
                jumpToPage(lastPage, lastAnswer);
            } else {
                // 不存在跳转，重绘
                jumpToPage(currentPage, showAnswer);
            }

            AppLogger.logFormat("最后跳转到：%s-%s:%s", lastPage, lastAnswer, new Gson().toJson(lastEntities));

            // Posted because restoring the pen state touches views.
            post(() -> setLastStatus(lastEntities));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the loop before the bitmaps it paints on are recycled; the view is not meant to
        // draw again afterwards.
        if(null != drawTask){
            drawTask.cancel(true);
        }
        stopped = true;
        /* 把所有的bitmap回收*/
        if (pageBitmap != null && !pageBitmap.isRecycled()) {
            pageBitmap.recycle();
        }
        if (null != canvasBitmap && !canvasBitmap.isRecycled()) {
            canvasBitmap.recycle();
        }
        if (baseBitmap != null && !baseBitmap.isRecycled()) {
            baseBitmap.recycle();
        }
        recycleBitmaps();
        if(questionBitmaps!=null){
            for (Bitmap bitmap:questionBitmaps){
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        }
        if(answerBitmaps!=null){
            for (Bitmap bitmap:answerBitmaps){
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        }
    }

    /**
     * 用默认画笔重绘路径
     */
    public synchronized void redrawPath() {
        drawPathToCanvas(0);
    }

    /**
     * Recreates the canvas from the white base if needed. postInvalidate lets this run off the UI
     * thread.
     */
    public synchronized void drawPathToCanvas(long pointId) {
        Path path = getOrCreateStreamControl(pointId).getPath();
        Paint paint = getOrCreateStreamControl(pointId).getPaint();
        if (null == canvasBitmap || canvasBitmap.isRecycled()) {
            canvasBitmap = baseBitmap.copy(bitmapConfig, true);
        }
        Canvas srcCanvas = new Canvas();
        srcCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        srcCanvas.setBitmap(canvasBitmap);
        srcCanvas.drawPath(path,paint);
        foreImageView.postInvalidate();
    }

    /**
     * 在指定画布上绘制笔迹
     */
    public synchronized void drawStroke(Canvas nativeCanvas, long pointId) {
        if (null == nativeCanvas) {
            return;
        }
        nativeCanvas.drawPath(getOrCreateStreamControl(pointId).getPath(), getOrCreateStreamControl(pointId).getPaint());
    }

    /**
     * The marker is centred by gravity until moveEraserView places it; the pencil tip is hidden
     * while erasing and shown otherwise.
     */
    public void setEraserChecked(boolean eraserChecked) {
        this.eraserChecked = eraserChecked;
        if (eraserChecked) {
            eraserView.setVisibility(VISIBLE);
        } else {
            eraserView.setVisibility(GONE);
        }
        FrameLayout.LayoutParams lp = (LayoutParams) eraserView.getLayoutParams();
        if (null == lp) {
            lp = new FrameLayout.LayoutParams(eraserWidth, eraserHeight);
        }
        lp.width = eraserWidth;
        lp.height = eraserHeight;
        lp.gravity = Gravity.CENTER;
        eraserView.setLayoutParams(lp);
        setShowPencil(!eraserChecked);
    }

    /**
     * 设置初始状态
     */
    public void setLastStatus(LiveBezierPointEntity[] lastEntities) {
        LiveBezierPointEntity hasDrawPoint = lastEntities[2];
        LiveBezierPointEntity lastPoint = lastEntities[3];
        if (hasDrawPoint != null && hasDrawPoint.pNO == currentPage) {
            setEraser(hasDrawPoint.isEraser, hasDrawPoint.lId);
            setStrokeWidth(hasDrawPoint.strokeWidth,  hasDrawPoint.lId);
            setPenColor(hasDrawPoint.color);
            if (lastPoint != null) {
                // 还原笔尖
                movePencil(lastPoint.x, lastPoint.y);
            }
            // Opens a path for that id and marks it drawing, so the next continuation point for it
            // extends this path.
            endStroke(hasDrawPoint.isEraser, hasDrawPoint.lId);
        }
    }

    /**
     * 设置画笔颜色
     */
    public synchronized void setPenColor(int color) {
        setPaintColor(color, 0);
    }

    public synchronized void setPenSize(float strokeWidth) {
        setStrokeWidth(strokeWidth,  0);
    }

    public void setProofRunnable(Runnable proofRunnable) {
        this.proofRunnable = proofRunnable;
    }

    /**
     * 设置是否显示笔尖
     */
    public void setShowPencil(boolean showPencil) {
        this.showPencil = showPencil;
        if (this.showPencil) {
            if (null == pencilView) {
                pencilView = new LivePencileView(getContext());
            }
            if (indexOfChild(pencilView) < 0) {
                addView(pencilView);
            }
        } else {
            if (null != pencilView && indexOfChild(pencilView) >= 0) {
                removeView(pencilView);
            }
        }
    }

    /**
     * 页码key
     */
    public synchronized String buildPageKey(boolean showAnswer, int pageNo) {
        // Same format as getPageKey for any page and mode, e.g. question page 2 gives "Q:P3".
        return (showAnswer ? "A:P" : "Q:P") + (pageNo + 1);
    }

    /**
     * 是否正在显示答案
     */
    public synchronized boolean isShowingAnswer() {
        return showAnswer;
    }

    public LiveRecordPlayView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveRecordPlayView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Both collections are created here, before initViews and before any entity can be queued.
        pageEntities = new HashMap<>(200);
        pendingEntities = new ArrayList<>(1024);
        initViews();
    }
}
