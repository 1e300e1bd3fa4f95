/*
 * Loads a picture from a file path passed in the intent, lets the user crop it or paint over parts
 * of it with a white brush, and writes the result back over that file. The mode field picks which
 * of three frames is visible (show, crop or erase), and currentBitmap carries the image from one
 * mode to the next, taken from the crop view or the doodle view as the user leaves a mode. Each
 * entry into erase mode builds a new EditDoodleView, whose overrides keep the undo and redo
 * buttons, the pen size and any selected item in step with the view. Confirm writes a PNG to a
 * temporary file and renames it over the original, then finishes with result 4002 and the path and
 * id, or with 4003 when writing fails. onCreate must run inflation, initMetadata,
 * initComponentEvent and initComponentValue in that order, because each step uses what the
 * previous one set.
 */
package com.pelbelor.xxxx.aphone.common.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.dialog.CloseEditToastDialog;
import com.pelbelor.xxxx.aphone.common.ui.DialogClickListener;
import com.pelbelor.xxxx.aphone.common.widget.doodle.DoodleCallback;
import com.pelbelor.xxxx.aphone.common.widget.doodle.DoodleColor;
import com.pelbelor.xxxx.aphone.common.widget.doodle.DoodleParams;
import com.pelbelor.xxxx.aphone.common.widget.doodle.DoodlePen;
import com.pelbelor.xxxx.aphone.common.widget.doodle.DoodleSelector;
import com.pelbelor.xxxx.aphone.common.widget.doodle.DoodleShape;
import com.pelbelor.xxxx.aphone.common.widget.doodle.DoodleTouchDetector;
import com.pelbelor.xxxx.aphone.common.widget.doodle.DoodleView;
import com.pelbelor.xxxx.aphone.common.widget.doodle.util.DoodleUtils;
import com.pelbelor.xxxx.aphone.databinding.ActivityPicEditBinding;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import p3.Doodle;
import p3.DoodleAction;
import p3.DoodleItem;
import p3.DoodleItemListener;
import p3.DoodlePaint;
import p3.PenType;
import p3.ShapeType;

/**
 * Clicks on every button registered in initComponentEvent arrive at this activity's onClick.
 */
public class PicEditActivity extends BaseStatisticsActivity {
    /**
     * Keys into penSizeMap; currentPenSizeKey holds the one in use.
     */
    private static final String PEN_SIZE_ONE = "PEN_SIZE_ONE";
    private static final String PEN_SIZE_TWO = "PEN_SIZE_TWO";
    private static final String PEN_SIZE_THREE = "PEN_SIZE_THREE";
    private static final String PEN_SIZE_FOUR = "PEN_SIZE_FOUR";
    private static final String PEN_SIZE_FIVE = "PEN_SIZE_FIVE";
    private static final String PEN_SIZE_SIX = "PEN_SIZE_SIX";
    private static final String PEN_SIZE_SEVEN = "PEN_SIZE_SEVEN";
    /**
     * updateModeViews maps each value to its layout, and mode starts as MODE_CROP so the picture
     * first opens in the cropper.
     */
    private static final int MODE_SHOW = 1;
    private static final int MODE_CROP = 2;
    private static final int MODE_ERASE = 3;
    /**
     * Intent extra names read by initMetadata; both must be non-empty or the activity asks to
     * finish.
     */
    public static final String KEY_EDIT_PIC_PATH = "KEY_EDIT_PIC_PATH";
    public static final String KEY_EDIT_PIC_ID = "KEY_EDIT_PIC_ID";
    private ActivityPicEditBinding binding;
    private String editPicPath;
    private String editPicId;
    /**
     * Both fields refer to the same EditDoodleView once setupDoodleView has run. The undo, redo
     * and size buttons sit in bars that are shown only in erase mode, and by then these fields are
     * set.
     */
    private Doodle doodle;
    private DoodleView doodleView;
    /**
     * sourceBitmap is the decoded file; currentBitmap is the working image that is passed between
     * modes and is what confirm writes out.
     */
    private Bitmap sourceBitmap;
    private Bitmap currentBitmap;

    /**
     * Alpha for the step buttons: 0.3 when there is nothing to undo or redo, 1 otherwise.
     */
    private float disabledAlpha = 0.3f;
    private float enabledAlpha = 1f;
    private int mode = MODE_CROP;
    private DoodleSelector doodleSelector;
    /**
     * Builds an explicit intent for this activity and starts it from the given context.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, PicEditActivity.class);
        context.startActivity(intent);
    }


    @Override
    public void initComponentEvent() {
        binding.ivClose.setOnClickListener(this);
        binding.ivNextStep.setOnClickListener(this);
        binding.ivLastStep.setOnClickListener(this);
        binding.ivCropUnselect.setOnClickListener(this);
        binding.ivCropSelected.setOnClickListener(this);
        binding.ivEraserUnselect.setOnClickListener(this);
        binding.ivEraserSelected.setOnClickListener(this);
        binding.ivConfirm.setOnClickListener(this);
        binding.ivSize1.setOnClickListener(this);
        binding.ivSize2.setOnClickListener(this);
        binding.ivSize3.setOnClickListener(this);
        binding.ivSize4.setOnClickListener(this);
        binding.ivSize5.setOnClickListener(this);
        binding.ivSize6.setOnClickListener(this);
        binding.ivSize7.setOnClickListener(this);

        // Seven brush widths from 8 dp to 44 dp in steps of 6 dp, converted once by
        // DoodleUtils.dpToPx for this context.
        penSizeMap.put(PEN_SIZE_ONE, (float) DoodleUtils.dpToPx(context, 8));
        penSizeMap.put(PEN_SIZE_TWO, (float) DoodleUtils.dpToPx(context, 14));
        penSizeMap.put(PEN_SIZE_THREE, (float) DoodleUtils.dpToPx(context, 20));
        penSizeMap.put(PEN_SIZE_FOUR, (float) DoodleUtils.dpToPx(context, 26));
        penSizeMap.put(PEN_SIZE_FIVE, (float) DoodleUtils.dpToPx(context, 32));
        penSizeMap.put(PEN_SIZE_SIX, (float) DoodleUtils.dpToPx(context, 38));
        penSizeMap.put(PEN_SIZE_SEVEN, (float) DoodleUtils.dpToPx(context, 44));
    }

    @Override
    public void initComponentValue() {
        // The working image starts as the decoded source and is shown in the crop view; because
        // mode begins as MODE_CROP, updateModeViews then shows the crop frame.
        currentBitmap = sourceBitmap;
        binding.ivCrop.setRecordLastCrop(false);
        binding.ivCrop.setImageBitmap(currentBitmap);
        updateModeViews();
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the id of the clicked view; ids not listed are ignored.
        switch (view.getId()){
            case R.id.iv_close:
                showCloseConfirm();
                break;
            case R.id.iv_last_step:
                // undo and redo go through the EditDoodleView overrides, which reset the alpha of
                // both step buttons from the item counts.
                doodle.undo();
                break;
            case R.id.iv_next_step:
                // redo already dims the button when no redo items remain; a redo that returns
                // false dims it here as well.
                if (!doodle.redo(1)) {
                    binding.ivNextStep.setAlpha(disabledAlpha);
                }
                break;
            case R.id.iv_crop_unselect:
                // When leaving erase mode for crop, the doodle view is rendered first so that the
                // strokes become part of the image the crop view receives.
                if (mode==MODE_ERASE){
                    currentBitmap = doodleView.getDoodleBitmap();
                }
                mode=MODE_CROP;
                binding.ivCrop.setImageBitmap(currentBitmap);
                updateModeViews();
                break;
            case R.id.iv_crop_selected:
                // applyCrop runs before getCroppedImage so the crop chosen on screen is applied,
                // and the result becomes the working image shown in the show frame.
                mode = MODE_SHOW;
                binding.ivCrop.applyCrop();
                currentBitmap= binding.ivCrop.getCroppedImage();
                updateModeViews();
                binding.ivShow.setImageBitmap(currentBitmap);
                break;
            case R.id.iv_eraser_unselect:
                // When coming straight from crop mode, the crop is applied first so painting works
                // on the cropped picture. From show mode, currentBitmap already holds it.
                if (mode == MODE_CROP){
                    binding.ivCrop.applyCrop();
                    currentBitmap = binding.ivCrop.getCroppedImage();
                }
                // The edition frame is emptied and a new doodle view is built on the working
                // image, so strokes from an earlier erase session are already baked into its
                // bitmap.
                binding.flEdition.removeAllViews();
                setupDoodleView(currentBitmap);
                mode = MODE_ERASE;
                updateModeViews();
                break;
            case R.id.iv_eraser_selected:
                // Finishing an erase renders the doodle view, strokes included, into currentBitmap
                // and shows it.
                mode=MODE_SHOW;
                updateModeViews();
                currentBitmap = doodleView.getDoodleBitmap();
                binding.ivShow.setImageBitmap(currentBitmap);
                break;
            case R.id.iv_confirm:
                // Confirm first brings currentBitmap up to date from whichever frame is active; in
                // show mode it is already current.
                switch (mode){
                    case MODE_SHOW:
                        break;
                    case MODE_CROP:
                        currentBitmap = binding.ivCrop.getCroppedImage();
                        break;
                    case MODE_ERASE:
                        currentBitmap = doodleView.getDoodleBitmap();
                        break;
                }
                // The image is written to a sibling file ending in .tmp and renamed over the
                // original only after the write succeeds, so a failed write leaves the original
                // file untouched.
                File file = new File(editPicPath);
                File tmpFile = new File(editPicPath + ".tmp");
                saveBitmap(currentBitmap,tmpFile.getPath());
                // saveFailed comes from saveBitmap. The original is deleted before the rename
                // because File.renameTo can fail when the target already exists.
                if (saveFailed) {
                    tmpFile.delete();
                } else {
                    if (file.exists()){
                        file.delete();
                    }
                    saveFailed = !tmpFile.renameTo(file);
                }
                // A failed write or rename ends the editor with result 4003 and no data.
                if (saveFailed) {
                    setResult(4003);
                    finish();
                    break;
                }
                // The result extras carry the path that was written and the id read from the
                // intent.
                Intent intent = new Intent();
                intent.putExtra("edit_pic_local_cache_path",editPicPath);
                intent.putExtra("edit_pic_id",editPicId);
                // 4002 marks a confirmed edit; 4003 is returned when the user leaves through the
                // close dialog or the back key, or when the picture could not be written.
                setResult(4002,intent);
                finish();
                break;
            // Each size button stores its key, restyles all seven buttons and applies the new size
            // to the doodle view.
            case R.id.iv_size_1:
                currentPenSizeKey = PEN_SIZE_ONE;
                updatePenSizeButtons(currentPenSizeKey);
                applyPenSize();
                break;
            case R.id.iv_size_2:
                currentPenSizeKey = PEN_SIZE_TWO;
                updatePenSizeButtons(currentPenSizeKey);
                applyPenSize();
                break;
            case R.id.iv_size_3:
                currentPenSizeKey = PEN_SIZE_THREE;
                updatePenSizeButtons(currentPenSizeKey);
                applyPenSize();
                break;
            case R.id.iv_size_4:
                currentPenSizeKey = PEN_SIZE_FOUR;
                updatePenSizeButtons(currentPenSizeKey);
                applyPenSize();
                break;
            case R.id.iv_size_5:
                currentPenSizeKey = PEN_SIZE_FIVE;
                updatePenSizeButtons(currentPenSizeKey);
                applyPenSize();
                break;
            case R.id.iv_size_6:
                currentPenSizeKey = PEN_SIZE_SIX;
                updatePenSizeButtons(currentPenSizeKey);
                applyPenSize();
                break;
            case R.id.iv_size_7:
                currentPenSizeKey = PEN_SIZE_SEVEN;
                updatePenSizeButtons(currentPenSizeKey);
                applyPenSize();
                break;
            default:
                break;
        }
    }

    /**
     * Builds an EditDoodleView over the bitmap, attaches a selector and a touch detector, and adds
     * the view so it fills flEdition. doodle and doodleView are assigned here and used by the
     * later handlers.
     */
    private void setupDoodleView(Bitmap bitmap){
        doodleView = new EditDoodleView(this, bitmap, true, new DoodleCallback() {
            @Override
            public void onReady(Doodle doodle) {
                // The size is chosen in this order: paintUnitSize times the view's unit size if
                // positive, else paintPixelSize if positive, else the view's own size. For
                // example, a unit size of 2 and a paintUnitSize of 3 give 6.
                float size = 0;
                if (params.paintUnitSize > 0) {
                    size = params.paintUnitSize * PicEditActivity.this.doodle.getUnitSize();
                }
                if (size <= 0) {
                    if (params.paintPixelSize > 0) {
                        size = params.paintPixelSize;
                    } else {
                        size = PicEditActivity.this.doodle.getSize();
                    }
                }
                PicEditActivity.this.doodle.setSize(size);
                // setPen goes through EditDoodleView.setPen, which, with nothing selected,
                // replaces the size with the current penSizeMap entry and sets the color to white.
                // The setColor call below then replaces the color with params.paintColor.
                PicEditActivity.this.doodle.setPen(DoodlePen.BRUSH);
                PicEditActivity.this.doodle.setShape(DoodleShape.HAND_WRITE);
                PicEditActivity.this.doodle.setColor(new DoodleColor(params.paintColor));
                PicEditActivity.this.doodle.setZoomerScale(params.zoomerScale);

                // init doodle view
                doodleView.setEditable(true);
                doodleSelector.setSelectorEnabled(false);
            }

            @Override
            public void onSave(Doodle doodle, Bitmap bitmap, final Runnable callback) {
                // Target file: with no savePath, a timestamped JPEG in a Doodle folder under DCIM;
                // with a folder path, a timestamped name inside that folder; otherwise savePath is
                // the file itself, and its parent folder is created.
                String savePath = params.savePath;
                boolean savePathIsFolder = params.savePathIsDir;
                File saveFile = null;
                File saveDstFolder = null;
                if (TextUtils.isEmpty(savePath)) {
                    File dcim = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM);
                    saveDstFolder = new File(dcim, "Doodle");
                    saveFile = new File(saveDstFolder, System.currentTimeMillis() + ".jpg");
                } else if (savePathIsFolder) {
                    saveDstFolder = new File(savePath);
                    saveFile = new File(saveDstFolder, System.currentTimeMillis() + ".jpg");
                } else {
                    saveFile = new File(savePath);
                    saveDstFolder = saveFile.getParentFile();
                }
                saveDstFolder.mkdirs();

                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(saveFile);
                    // JPEG at quality 95. The finally block closes the stream and runs the
                    // callback whether or not the write succeeded.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 95, fos);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                    onError(-2, e.getMessage());
                } finally {
                    DoodleUtils.close(fos);
                    callback.run();
                }
            }

            // Any error reported here closes the activity.
            public void onError(int i, String msg) {
                finish();
            }
        });

        doodle = doodleView;
        doodleSelector = new DoodleSelector(doodleView, new DoodleSelector.DoodleSelectorListener() {

            // pen, color and size in use before an item was selected, restored once nothing is selected
            PenType pen = null;
            DoodlePaint paint = null;
            Float size = null;

            DoodleItemListener listener = new DoodleItemListener() {

                @Override
                public void onChange(int changeFlags) {
                    doodleSelector.getSelectedItem();
                }
            };

            @Override
            public void onSelect(Doodle doodle, DoodleItem selectedItem, boolean selected) {
                // On selection, the drawing pen, color and size are saved only if none are held
                // yet, so moving from item to item keeps the values from before the first
                // selection. The view then takes the item's own pen, color and size.
                if (selected) {
                    if (pen == null) {
                        pen = PicEditActivity.this.doodle.getPen();
                    }
                    if (paint == null) {
                        paint = PicEditActivity.this.doodle.getColor();
                    }
                    if (size == null) {
                        size = PicEditActivity.this.doodle.getSize();
                    }
                    doodleView.setEditMode(true);
                    PicEditActivity.this.doodle.setPen(selectedItem.getPen());
                    PicEditActivity.this.doodle.setColor(selectedItem.getColor());
                    PicEditActivity.this.doodle.setSize(selectedItem.getSize());
                    selectedItem.addListener(listener);

                } else {
                    // On deselection, the saved values are restored only when no item remains
                    // selected, and they are cleared so the next selection saves them afresh.
                    selectedItem.removeListener(listener);
                    if (doodleSelector.getSelectedItem() == null) {
                        if (pen != null) {
                            PicEditActivity.this.doodle.setPen(pen);
                            pen = null;
                        }
                        if (paint != null) {
                            PicEditActivity.this.doodle.setColor(paint);
                            paint = null;
                        }
                        if (size != null) {
                            PicEditActivity.this.doodle.setSize(size);
                            size = null;
                        }
                    }
                }
            }

            @Override
            public void onMove(Doodle doodle, float dx, float dy) {

            }
        });
        // The selector serves as the gesture listener of the view's default touch detector.
        DoodleTouchDetector detector = new DoodleTouchDetector(getApplicationContext(), doodleSelector);
        doodleView.setDefaultTouchDetector(detector);

        doodle.setIsDrawableOutside(false);

        // -1 for width and height is MATCH_PARENT, so the doodle view fills the frame.
        binding.flEdition.addView(doodleView, -1,-1);

        // The zoom limits come from params, which this activity builds with the DoodleParams
        // defaults.
        doodle.setDoodleMinScale(params.minScale);
        doodle.setDoodleMaxScale(params.maxScale);
    }

    /**
     * Outcome of the last saveBitmap call; the confirm handler also stores the rename result here.
     */
    private boolean saveFailed;

    /**
     * Creates the file if missing and writes a lossless PNG, where the quality value is ignored.
     * Failures are logged and recorded in saveFailed for the caller to check.
     */
    private void saveBitmap(Bitmap bitmap ,String path){
        FileOutputStream fos = null;
        try {
            File file = new File(path);
            if (!file.exists()) {
                file.createNewFile();
            }
            fos = new FileOutputStream(file);
            // compress returns false when the bitmap could not be encoded, which counts as a
            // failure just as an exception does.
            saveFailed = !bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();

        } catch (FileNotFoundException e) {
            saveFailed = true;
            e.printStackTrace();
        } catch (IOException e) {
            saveFailed = true;
            e.printStackTrace();
        } finally {
            // The stream is closed whether or not writing failed; an error on close is only logged
            // and does not set saveFailed.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    private DoodleParams params = new DoodleParams();
    /**
     * Sets the doodle view's size to the selected map entry and its color to the white resource
     * color. With an item selected, the EditDoodleView overrides of setSize and setColor can pass
     * these on to that item.
     */
    private void applyPenSize(){
        doodleView.setSize(penSizeMap.get(currentPenSizeKey));
        doodleView.setColor(new DoodleColor(getResources().getColor(R.color.color_FFFFFF)));
    }

    /**
     * Starts at PEN_SIZE_FIVE, which is 32 dp. Because it lives on the activity and not on the
     * doodle view, it survives across erase sessions.
     */
    private String currentPenSizeKey = PicEditActivity.PEN_SIZE_FIVE;
    private Map<String,Float> penSizeMap = new HashMap<>();

    /**
     * DoodleView subclass that keeps the activity's step buttons and the selected item in step
     * with the view. undo, redo and addItem set both buttons' alpha from the item and redo counts,
     * while setColor, setSize and setPen pass changes on to the selected item or reapply the
     * activity's pen size.
     */
    private class EditDoodleView extends DoodleView{
        /**
         * Eraser, bitmap, copy and mosaic pens are excluded, so a color change is not copied to a
         * selected item while one of them is active.
         */
        private boolean isColorablePen(PenType pen) {
            return pen != DoodlePen.ERASER && pen != DoodlePen.BITMAP && pen != DoodlePen.COPY && pen != DoodlePen.MOSAIC;
        }

        Boolean savedDrawableOutside = null;

        public EditDoodleView(Context context, Bitmap bitmap, boolean editMode, DoodleCallback callback) {
            super(context, bitmap, editMode, callback);
        }

        @Override
        public void setEditable(boolean editable) {
            super.setEditable(editable);
        }

        /**
         * Clearing also drops the selection and dims the next-step button.
         */
        @Override
        public void clear() {
            super.clear();
            doodleSelector.setSelectedItem(null);
            binding.ivNextStep.setAlpha(disabledAlpha);
        }

        /**
         * The button states follow the counts after the redo: next-step stays lit while redo items
         * remain, and last-step stays lit while any item exists. For example, with three strokes,
         * two undone and one redone, the redo count is 1 and the item count is 2, so both buttons
         * are lit.
         */
        @Override
        public boolean redo(int redoNum) {
            boolean result = super.redo(redoNum);
            int redoItemCount = getRedoItemCount();
            int itemCount = getItemCount();
            if (redoItemCount>0){
                binding.ivNextStep.setAlpha(enabledAlpha);
            }else {
                binding.ivNextStep.setAlpha(disabledAlpha);
            }

            if (itemCount>0){
                binding.ivLastStep.setAlpha(enabledAlpha);
            }else {
                binding.ivLastStep.setAlpha(disabledAlpha);
            }
            return result;
        }

        /**
         * After a new item is added, last-step is lit because the item count is above zero, and
         * next-step follows whatever redo count the view keeps after the add.
         */
        @Override
        public void addItem(DoodleAction item) {
            super.addItem(item);
            int redoItemCount = getRedoItemCount();
            int itemCount = getItemCount();
            if (redoItemCount>0){
                binding.ivNextStep.setAlpha(enabledAlpha);
            }else {
                binding.ivNextStep.setAlpha(disabledAlpha);
            }

            if (itemCount>0){
                binding.ivLastStep.setAlpha(enabledAlpha);
            }else {
                binding.ivLastStep.setAlpha(disabledAlpha);
            }
        }

        /**
         * The pen is read before super.setColor runs. Only a DoodleColor applied while a colorable
         * pen is active is passed to the selected item, and the item receives a copy of the view's
         * color.
         */
        @Override
        public void setColor(DoodlePaint color) {
            PenType pen = getPen();
            super.setColor(color);
            DoodleColor mColor = color instanceof DoodleColor ? (DoodleColor) color : null;
            if (mColor != null && isColorablePen(pen)) {
                if (doodleSelector.getSelectedItem() != null) {
                    doodleSelector.getSelectedItem().setColor(getColor().copy());
                }
            }
        }

        /**
         * Acts only when the mode actually changes. Leaving edit mode restores the saved
         * drawable-outside flag if one is held, deselects, reapplies the current pen so its
         * default size and color return when nothing is selected, and clears the selection.
         */
        @Override
        public void setEditMode(boolean mode) {
            if (mode != isEditMode()) {
                super.setEditMode(mode);
                if (!mode) {
                    if (savedDrawableOutside != null) {
                        doodle.setIsDrawableOutside(savedDrawableOutside);
                    }
                    doodleSelector.deselect();
                    if (doodleSelector.getSelectedItem() == null) {
                        setPen(getPen());
                    }
                    doodleSelector.setSelectedItem(null);
                }
            }
        }

        /**
         * With nothing selected, any pen change resets the size to the activity's current pen-size
         * entry. The brush is always recolored with the white resource, read as a ColorDrawable's
         * color or otherwise as the drawable's bitmap.
         */
        @Override
        public void setPen(PenType pen) {
            super.setPen(pen);
            if (doodleSelector.getSelectedItem() == null) {
                Float aFloat = penSizeMap.get(currentPenSizeKey);
                if (aFloat!=null){
                    doodle.setSize(aFloat);
                }

            }
            if (pen == DoodlePen.BRUSH) {
                Drawable drawable = getResources().getDrawable(R.color.color_FFFFFF);
                if (drawable instanceof ColorDrawable) {
                    doodle.setColor(new DoodleColor(((ColorDrawable) drawable).getColor()));
                } else {
                    doodle.setColor(new DoodleColor(((BitmapDrawable) drawable).getBitmap()));
                }
            }
        }

        @Override
        public void setShape(ShapeType shape) {
            super.setShape(shape);
        }

        @Override
        public void setSize(float size) {
            super.setSize(size);
            if (doodleSelector.getSelectedItem() != null) {
                doodleSelector.getSelectedItem().setSize(getSize());
            }
        }

        /**
         * The selection is dropped before undoing so no item stays selected while its stroke may
         * be removed; the buttons are then reset as in redo.
         */
        @Override
        public boolean undo() {
            doodleSelector.setSelectedItem(null);
            boolean result = super.undo();
            int redoItemCount = getRedoItemCount();
            int itemCount = getItemCount();
            if (redoItemCount>0){
                binding.ivNextStep.setAlpha(enabledAlpha);
            }else {
                binding.ivNextStep.setAlpha(disabledAlpha);
            }

            if (itemCount>0){
                binding.ivLastStep.setAlpha(enabledAlpha);
            }else {
                binding.ivLastStep.setAlpha(disabledAlpha);
            }
            return result;
        }
    }

    /**
     * Draws a drawable at its intrinsic size into a new bitmap, using ARGB_8888 unless the
     * drawable reports itself opaque, in which case RGB_565 is used. A drawable with no intrinsic
     * size reports -1, which Bitmap.createBitmap rejects with an exception.
     */
    public static Bitmap DrawableToBitmap(Drawable drawable) {
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        drawable.setBounds(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height,
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                        : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.draw(canvas);
        return bitmap;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated with no parent and set as the content view; the binding must
        // exist before the init methods below use it.
        binding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.activity_pic_edit,null,false);
        setContentView(binding.getRoot());
        initMetadata();
        initComponentEvent();
        initComponentValue();
    }

    /**
     * The chosen size button gets the solid white background and is made non-clickable, so
     * pressing it again does nothing. The other six get the translucent background and become
     * clickable, and each button keeps its own pair of background resources.
     */
    private void updatePenSizeButtons(String selectedPen){
        if (selectedPen.equals(PEN_SIZE_ONE)){
            binding.ivSize1.setBackground(getResources().getDrawable(R.drawable.bg_ffffff_r4));
            binding.ivSize1.setClickable(false);
        }else {
            binding.ivSize1.setBackground(getResources().getDrawable(R.drawable.bg_33ffffff_r4));
            binding.ivSize1.setClickable(true);
        }

        if (selectedPen.equals(PEN_SIZE_TWO)){
            binding.ivSize2.setBackground(getResources().getDrawable(R.drawable.bg_ffffff_r7));
            binding.ivSize2.setClickable(false);
        }else {
            binding.ivSize2.setBackground(getResources().getDrawable(R.drawable.bg_33ffffff_r7));
            binding.ivSize2.setClickable(true);
        }

        if (selectedPen.equals(PEN_SIZE_THREE)){
            binding.ivSize3.setBackground(getResources().getDrawable(R.drawable.bg_ffffff_r10));
            binding.ivSize3.setClickable(false);
        }else {
            binding.ivSize3.setBackground(getResources().getDrawable(R.drawable.bg_33ffffff_r10));
            binding.ivSize3.setClickable(true);
        }

        if (selectedPen.equals(PEN_SIZE_FOUR)){
            binding.ivSize4.setBackground(getResources().getDrawable(R.drawable.bg_ffffff_r13));
            binding.ivSize4.setClickable(false);
        }else {
            binding.ivSize4.setBackground(getResources().getDrawable(R.drawable.bg_33ffffff_r13));
            binding.ivSize4.setClickable(true);
        }

        if (selectedPen.equals(PEN_SIZE_FIVE)){
            binding.ivSize5.setBackground(getResources().getDrawable(R.drawable.bg_ffffff_r16));
            binding.ivSize5.setClickable(false);
        }else {
            binding.ivSize5.setBackground(getResources().getDrawable(R.drawable.bg_33ffffff_r16));
            binding.ivSize5.setClickable(true);
        }

        if (selectedPen.equals(PEN_SIZE_SIX)){
            binding.ivSize6.setBackground(getResources().getDrawable(R.drawable.bg_ffffff_r19));
            binding.ivSize6.setClickable(false);
        }else {
            binding.ivSize6.setBackground(getResources().getDrawable(R.drawable.bg_33ffffff_r19));
            binding.ivSize6.setClickable(true);
        }

        if (selectedPen.equals(PEN_SIZE_SEVEN)){
            binding.ivSize7.setBackground(getResources().getDrawable(R.drawable.bg_ffffff_r22));
            binding.ivSize7.setClickable(false);
        }else {
            binding.ivSize7.setBackground(getResources().getDrawable(R.drawable.bg_33ffffff_r22));
            binding.ivSize7.setClickable(true);
        }
    }

    /**
     * Only the tv_right button closes the editor, with result 4003; any other button just
     * dismisses the dialog and editing continues.
     */
    private void showCloseConfirm(){
        CloseEditToastDialog dialog = CloseEditToastDialog.newInstance();
        dialog.setDialogClickListener(new DialogClickListener() {
            @Override
            public void onDialogClick(View v, DialogFragment fragment) {
                dialog.dismiss();
                int id = v.getId();
                switch (id) {
                    case R.id.tv_right:
                        PicEditActivity.this.setResult(4003);
                        PicEditActivity.this.finish();
                        break;
                    default:
                        break;
                }
            }
        });
       dialog.show(getSupportFragmentManager());
    }

    /**
     * Shows exactly one of the crop, show and edition frames and, for each tool, either its
     * selected or its unselected icon. The size bar and the step bar appear only in erase mode.
     */
    private void updateModeViews(){
        switch (mode){
            case MODE_SHOW:
                binding.flCrop.setVisibility(View.GONE);
                binding.flShow.setVisibility(View.VISIBLE);
                binding.flEdition.setVisibility(View.GONE);
                binding.ivCropSelected.setVisibility(View.GONE);
                binding.ivCropUnselect.setVisibility(View.VISIBLE);
                binding.ivEraserSelected.setVisibility(View.GONE);
                binding.ivEraserUnselect.setVisibility(View.VISIBLE);
                binding.llEraserSizeChooseBar.setVisibility(View.GONE);
                binding.llStepControlBar.setVisibility(View.GONE);
                break;
            case MODE_CROP:
                binding.flCrop.setVisibility(View.VISIBLE);
                binding.flShow.setVisibility(View.GONE);
                binding.flEdition.setVisibility(View.GONE);
                binding.ivCropSelected.setVisibility(View.VISIBLE);
                binding.ivCropUnselect.setVisibility(View.GONE);
                binding.ivEraserSelected.setVisibility(View.GONE);
                binding.ivEraserUnselect.setVisibility(View.VISIBLE);
                binding.llEraserSizeChooseBar.setVisibility(View.GONE);
                binding.llStepControlBar.setVisibility(View.GONE);
                break;
            case MODE_ERASE:
                binding.flCrop.setVisibility(View.GONE);
                binding.flShow.setVisibility(View.GONE);
                binding.flEdition.setVisibility(View.VISIBLE);
                binding.ivCropSelected.setVisibility(View.GONE);
                binding.ivCropUnselect.setVisibility(View.VISIBLE);
                binding.ivEraserSelected.setVisibility(View.VISIBLE);
                binding.ivEraserUnselect.setVisibility(View.GONE);
                binding.llEraserSizeChooseBar.setVisibility(View.VISIBLE);
                binding.llStepControlBar.setVisibility(View.VISIBLE);
                // Both step buttons start dimmed because the new doodle view has no history yet.
                binding.ivLastStep.setAlpha(disabledAlpha);
                binding.ivNextStep.setAlpha(disabledAlpha);
                // Applied after a 200 ms delay on mainHandler; if onReady has run by then, its
                // size and params.paintColor are replaced by the selected size and white.
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updatePenSizeButtons(currentPenSizeKey);
                        applyPenSize();
                    }
                },200);
                break;
        }
    }

    /**
     * Both extras must be non-empty and the file must decode to a bitmap; otherwise finish is
     * requested.
     */
    private void initMetadata(){
        editPicId = getIntent().getStringExtra(KEY_EDIT_PIC_ID);
        editPicPath = getIntent().getStringExtra(KEY_EDIT_PIC_PATH);
        if (TextUtils.isEmpty(editPicId) || TextUtils.isEmpty(editPicPath)){
            finish();
        }
        // BitmapFactory.decodeFile returns null when the file is missing or cannot be decoded.
        sourceBitmap = BitmapFactory.decodeFile(editPicPath);
        if (sourceBitmap == null){
            finish();
        }
    }

    /**
     * Back leaves without saving and reports the same 4003 result as the close dialog.
     */
    @Override
    public void onBackPressed() {
        // the result has to be set before super finishes the activity
        PicEditActivity.this.setResult(4003);
        super.onBackPressed();
    }
}
