/*
 * Adds itself once, without a view, to an activity and opens StudyModelActivity for each entity
 * posted to the activity's MediatorViewModel.skipData. Because the view model is taken from the
 * activity, any other part of that activity holding the same view model can post to skipData, and
 * the screen is opened here.
 */
package com.pelbelor.xxxx.aphone.qiaokao;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.pelbelor.xxxx.aphone.common.activity.teach.StudyModelActivity;
import com.pelbelor.xxxx.aphone.common.viewmodel.MediatorViewModel;

/** A fragment without a view on a screen: opens each model its MediatorViewModel is asked to skip to. */
public class MediatorFragment extends Fragment {
    private static final String TAG = "MediatorFragment";

    public static void attach(FragmentActivity activity) {
        // Looking up the tag first means repeated calls add at most one fragment, and commitNow
        // has it added before attach returns.
        if (activity.getSupportFragmentManager().findFragmentByTag(TAG) == null) {
            activity.getSupportFragmentManager().beginTransaction().add(new MediatorFragment(), TAG).commitNow();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MediatorViewModel viewModel = ViewModelProviders.of(requireActivity()).get(MediatorViewModel.class);
        viewModel.skipData.observe(this, entity -> {
            if (entity != null) {
                // skipData is cleared before starting, so a re-delivery of the last value, such as
                // when the observer becomes active again, finds null and opens nothing.
                viewModel.skipData.setValue(null);
                StudyModelActivity.start(requireContext(), entity);
            }
        });
    }
}
