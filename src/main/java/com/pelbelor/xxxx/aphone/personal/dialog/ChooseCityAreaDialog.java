package com.pelbelor.xxxx.aphone.personal.dialog;

import androidx.fragment.app.FragmentManager;

import com.pelbelor.xxxx.aphone.dialog.ClassSelectorDialog;
import com.pelbelor.xxxx.aphone.personal.entity.ChooseClassEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The area the schools are listed for: province, city and area of the class tree (755), chosen
 * level by level; the choice goes to the listener and the dialog closes.
 */
public class ChooseCityAreaDialog extends ClassSelectorDialog {

    public interface AreaSelectedListener {
        void onAreaSelected(List<ChooseClassEntity> areaList);
    }

    public static ChooseCityAreaDialog newInstance(boolean cancelable) {
        ChooseCityAreaDialog dialog = new ChooseCityAreaDialog();
        dialog.setArguments(ClassSelectorDialog.newInstance("选择地区", false, cancelable).getArguments());
        return dialog;
    }

    /** @param selected the areas chosen before (province, city, area), or empty */
    public void show(FragmentManager manager, ArrayList<ChooseClassEntity> selected, AreaSelectedListener listener) {
        show(manager, selected, (OnClassSelectedListener) list -> {
            dismiss();
            listener.onAreaSelected(list);
        });
    }

    /** The area (district). */
    @Override
    protected int lastLevel() {
        return LEVEL_SCHOOL - 1;
    }
}
