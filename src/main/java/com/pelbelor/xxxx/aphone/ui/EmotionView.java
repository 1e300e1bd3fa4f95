/*
 * Horizontal row built in code by init. It adds one 40 dp square image per entry of the
 * repository's emotion map, then a delete text cell twice as wide. Each cell's click hands its own
 * EmotionEntity to the listener; the delete entity has deleteImage set and no name or text.
 */
package com.pelbelor.xxxx.aphone.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.pelbelor.xxxx.aphone.entity.EmotionEntity;
import com.pelbelor.xxxx.aphone.util.DensityUtil2;
import com.pelbelor.xxxx.aphone.util.EmotionRepository;

import java.util.Map;

/** The emotion panel: one cell per emotion of EmotionRepository, then the delete key. */
public class EmotionView extends LinearLayout {

    public EmotionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public void init(FragmentManager fragmentManager, EmotionSelectListener listener) {
        // Clearing first makes a second init call rebuild the row instead of appending a second
        // set of cells.
        removeAllViews();
        int size = DensityUtil2.dip2px(getContext(), 40);
        // The cells follow the map's iteration order, which depends on the map type the repository
        // returns.
        for (Map.Entry<String, String> emotion : EmotionRepository.getInstance().getEmotionMap().entrySet()) {
            EmotionEntity entity = new EmotionEntity();
            entity.name = emotion.getKey();
            entity.text = emotion.getValue();
            ImageView icon = new ImageView(getContext());
            // The map key is used as a drawable name; getIdentifier gives 0 when no drawable has
            // that name, and the image is then left empty.
            icon.setImageResource(getResources().getIdentifier(entity.name, "drawable", getContext().getPackageName()));
            icon.setContentDescription(entity.text);
            icon.setOnClickListener(v -> listener.onEmotionSelected(entity));
            addView(icon, new LayoutParams(size, size));
        }
        EmotionEntity delete = new EmotionEntity();
        delete.deleteImage = true;
        TextView deleteKey = new TextView(getContext());
        deleteKey.setText("删除");
        deleteKey.setGravity(Gravity.CENTER);
        deleteKey.setOnClickListener(v -> listener.onEmotionSelected(delete));
        addView(deleteKey, new LayoutParams(size * 2, size));
    }
}
