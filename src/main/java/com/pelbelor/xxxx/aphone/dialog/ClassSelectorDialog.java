/*
 * The selector's state is level (the level being chosen), path (the choices from firstLevel on)
 * and loadId. loadLevel trims path to the levels above its target, redraws the path bar, clears
 * the options and sends the request. The answer is dropped unless it belongs to the latest load
 * and the fragment is still attached. choose replaces the choice at the current level and then
 * either loads the next level or, at lastLevel, gives the listener a copy of path. firstLevel and
 * root let a subclass start below the province.
 */
package com.pelbelor.xxxx.aphone.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.personal.entity.ChooseClassEntity;

import java.util.ArrayList;
import java.util.List;

import zhl.common.base.TransparentDialogFragment;
import zhl.common.request.AbsResult;
import zhl.common.request.Request2;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.RequestSender;

/**
 * 选择所在班级：省、市、区县、学校、年级、班级逐级选择。每一级的选项向服务端请求（请求码
 * {@link #REQUEST_CLASS_TREE}，参数为级别和上一级的选择），选到最后一级时把整条选择（6 项）交给 listener。
 * 顶部的路径可点击，回到那一级重新选。
 */
public class ClassSelectorDialog extends TransparentDialogFragment {
    /** Children of one node of the class tree: args (int level, ChooseClassEntity parent or null). */
    public static final int REQUEST_CLASS_TREE = 755;
    /**
     * Absolute level numbers run from 0 to 5. A school-only choice ends at 3, and a full one ends
     * at 5.
     */
    public static final int LEVEL_PROVINCE = 0;
    public static final int LEVEL_SCHOOL = 3;
    public static final int LEVEL_CLASS = 5;

    private static final String KEY_TITLE = "KEY_TITLE";
    private static final String KEY_SCHOOL_ONLY = "KEY_SCHOOL_ONLY";
    private static final String KEY_CANCELABLE = "KEY_CANCELABLE";

    public interface OnClassSelectedListener {
        void onClassSelected(List<ChooseClassEntity> checkedList);
    }

    private OnClassSelectedListener listener;
    /** The choices made so far, one per level from the province on. */
    private final ArrayList<ChooseClassEntity> path = new ArrayList<>();
    /**
     * Kept index-aligned with optionAdapter: options holds the entities and the adapter holds
     * their names, so a clicked position maps back to its entity.
     */
    private final List<ChooseClassEntity> options = new ArrayList<>();
    private ArrayAdapter<String> optionAdapter;
    private LinearLayout pathLayout;
    private TextView stateView;
    /**
     * An absolute level, not an index into path. The matching path index is level - firstLevel().
     */
    private int level;
    /** Bumped on every load so a late answer for a level left already is dropped. */
    private int loadId;

    /**
     * @param schoolOnly true ends the choice at the school, false goes on to grade and class
     * @param cancelable whether back or a touch outside closes the dialog
     */
    public static ClassSelectorDialog newInstance(String title, boolean schoolOnly, boolean cancelable) {
        ClassSelectorDialog dialog = new ClassSelectorDialog();
        Bundle args = new Bundle();
        args.putString(KEY_TITLE, title);
        args.putBoolean(KEY_SCHOOL_ONLY, schoolOnly);
        args.putBoolean(KEY_CANCELABLE, cancelable);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * @param checked a previous full choice to start from (its last level is shown again), or empty
     */
    public void show(FragmentManager manager, ArrayList<ChooseClassEntity> checked, OnClassSelectedListener listener) {
        // The listener is a plain field, not an argument, so it is lost if the fragment is
        // recreated.
        this.listener = listener;
        path.clear();
        if (checked != null && !checked.isEmpty()) {
            // The last choice is dropped so that the dialog reopens on that level. A full choice
            // of 6 items leaves 5 in path, and onCreateView then loads level 0 + min(5, 5) = 5,
            // the class list.
            path.addAll(checked.subList(0, checked.size() - 1));
        }
        show(manager, getClass().getSimpleName());
    }

    protected int lastLevel() {
        // Ending at LEVEL_SCHOOL means a school-only choice reaches the listener with 4 items.
        return requireArguments().getBoolean(KEY_SCHOOL_ONLY) ? LEVEL_SCHOOL : LEVEL_CLASS;
    }

    /** The first level offered; path holds the choices from it on. */
    protected int firstLevel() {
        return LEVEL_PROVINCE;
    }

    /** The choice above the first level (none above the province). */
    protected ChooseClassEntity root() {
        return null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(requireArguments().getBoolean(KEY_CANCELABLE));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_class_selector, container, false);
        TextView title = view.findViewById(R.id.tv_class_selector_title);
        title.setText(requireArguments().getString(KEY_TITLE));
        view.findViewById(R.id.tv_class_selector_close).setOnClickListener(v -> dismiss());
        pathLayout = view.findViewById(R.id.ll_class_path);
        stateView = view.findViewById(R.id.tv_class_selector_state);
        ListView listView = view.findViewById(R.id.lv_class_options);
        optionAdapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
        listView.setAdapter(optionAdapter);
        listView.setOnItemClickListener((parent, itemView, position, id) -> choose(options.get(position)));
        // Once loadLevel has trimmed path, its size equals level - firstLevel(), so tapping the
        // state text reloads the current level.
        stateView.setOnClickListener(v -> loadLevel(firstLevel() + path.size()));
        // The clamp keeps a path that is too long from going past lastLevel. With schoolOnly and 5
        // items in path, it loads min(5, 3) = 3, and loadLevel then trims path to 3 items.
        loadLevel(firstLevel() + Math.min(path.size(), lastLevel() - firstLevel()));
        return view;
    }

    private void choose(ChooseClassEntity entity) {
        // Drops any choice at or below the current level before adding this one. At level 2 with 2
        // items in path nothing is removed, and path grows to 3.
        while (path.size() > level - firstLevel()) {
            path.remove(path.size() - 1);
        }
        path.add(entity);
        // At the last level the dialog stays open, and the listener decides whether to dismiss it.
        // The copy keeps later changes to path from reaching the list the listener holds.
        if (level == lastLevel()) {
            if (listener != null) {
                listener.onClassSelected(new ArrayList<>(path));
            }
        } else {
            loadLevel(level + 1);
        }
    }

    /** Shows the choices of the given level, below the path chosen up to it. */
    private void loadLevel(final int newLevel) {
        // Tapping path item 1 while 4 items are held loads level 1, and the loop leaves only the
        // province choice.
        level = newLevel;
        while (path.size() > level - firstLevel()) {
            path.remove(path.size() - 1);
        }
        refreshPath();
        options.clear();
        optionAdapter.clear();
        stateView.setVisibility(View.VISIBLE);
        stateView.setText(R.string.class_selector_loading);
        // The captured id lets each callback check whether a newer load has superseded it.
        final int id = ++loadId;
        // The parent is the last choice kept in path. The first level asks with root() instead,
        // which is null for the province.
        ChooseClassEntity parent = level == firstLevel() ? root() : path.get(level - firstLevel() - 1);
        RequestSender.send(RequestFactory.create(REQUEST_CLASS_TREE, level, parent), new RequestCallback() {
            @Override
            public void onSuccess(Request2 request, AbsResult result) {
                // A stale or detached answer must not touch options or views that now belong to
                // another level or to no view at all.
                if (id != loadId || !isAdded()) {
                    return;
                }
                if (!result.getR()) {
                    stateView.setText(result.getMsg());
                    return;
                }
                @SuppressWarnings("unchecked")
                List<ChooseClassEntity> list = (List<ChooseClassEntity>) result.getT();
                // A null or empty answer shows the empty message and stays on this level, with
                // nothing to choose.
                if (list == null || list.isEmpty()) {
                    stateView.setText(R.string.class_selector_empty);
                    return;
                }
                stateView.setVisibility(View.GONE);
                options.addAll(list);
                // Names are added in list order, so adapter positions stay equal to indexes in
                // options.
                for (ChooseClassEntity entity : list) {
                    optionAdapter.add(entity.name);
                }
            }

            @Override
            public void onFailure(Request2 request, String msg) {
                if (id != loadId || !isAdded()) {
                    return;
                }
                stateView.setText(getString(R.string.class_selector_failed));
            }
        });
    }

    /** The path as tappable names, then the name of the level being chosen. */
    private void refreshPath() {
        pathLayout.removeAllViews();
        // Indexed by absolute level, so the array needs at least lastLevel() + 1 entries.
        String[] levelNames = getResources().getStringArray(R.array.class_selector_levels);
        for (int i = 0; i < path.size(); i++) {
            final int target = i;
            // target is captured per item. Tapping item i reloads level firstLevel() + i, which
            // discards choice i and every choice after it.
            addPathItem(path.get(i).name, false).setOnClickListener(v -> loadLevel(firstLevel() + target));
        }
        addPathItem(levelNames[level], true);
    }

    private TextView addPathItem(String text, boolean current) {
        TextView item = new TextView(requireContext());
        item.setText(text);
        item.setTextSize(14);
        // ARGB colors: green marks the level being chosen, dark grey marks earlier choices.
        item.setTextColor(current ? 0xFF2BB673 : 0xFF333333);
        // Converts 6 dp to pixels, so a density of 3 gives 18 px of padding.
        int pad = (int) (6 * getResources().getDisplayMetrics().density);
        item.setPadding(pad, pad, pad, pad);
        pathLayout.addView(item);
        return item;
    }
}
