/*
 * The list travels as a serializable argument, so it survives recreation. onCreateDialog turns
 * each entity into one row string of an AlertDialog item list. A tap reports the row's position
 * through clickItem, and the AlertDialog then closes on its own.
 */
package com.pelbelor.xxxx.aphone.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.pelbelor.xxxx.aphone.entity.CommonListEntity;

import java.util.ArrayList;

/** A list to choose one row from (its name and label; the chosen one is ticked); a tap tells the row's position. */
public class CommonListDialog extends DialogFragment {
    private static final String KEY_LIST = "list";
    /**
     * Not kept in the arguments, so it is null after recreation until it is set again.
     */
    private ItemClickListener itemClickListener;

    public interface ItemClickListener {
        void onResult(Object obj);

        void clickItem(int position);
    }

    public static CommonListDialog newInstance(ArrayList<CommonListEntity> list) {
        CommonListDialog dialog = new CommonListDialog();
        Bundle args = new Bundle();
        // The list is stored as a Serializable, so its entities must be serializable as well.
        args.putSerializable(KEY_LIST, list);
        dialog.setArguments(args);
        return dialog;
    }

    public void setItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    public void show(FragmentManager manager) {
        show(manager, "CommonListDialog");
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ArrayList<CommonListEntity> list = (ArrayList<CommonListEntity>) requireArguments().getSerializable(KEY_LIST);
        String[] rows = new String[list.size()];
        for (int i = 0; i < rows.length; i++) {
            CommonListEntity entity = list.get(i);
            // A selected entity gets a tick prefix, and its label follows the name directly with
            // no separator. A null label adds nothing.
            rows[i] = (entity.isSelect ? "✓ " : "") + entity.name + (entity.label != null ? entity.label : "");
        }
        // which is the row index, which is also the entity's index in the argument list.
        return new AlertDialog.Builder(requireContext()).setItems(rows, (dialog, which) -> {
            if (itemClickListener != null) {
                itemClickListener.clickItem(which);
            }
        }).create();
    }
}
