/*
 * Hosts an AdviceFragment in its own frame through the child fragment manager, so the inner
 * fragment's lifecycle follows this container's lifecycle.
 */
package com.elnetro.dunlopillo.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.elnetro.dunlopillo.R;

public class IdealProductsContainer extends Fragment {

    public FragmentManager fragmentManager;
    private Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ideal_products_container, container, false);

        fragmentManager = getChildFragmentManager();
        // Runs on every view creation and replaces whatever is in the frame with a new
        // AdviceFragment. commitAllowingStateLoss avoids an exception if state has already been
        // saved, but the change may then be lost on restore.
        fragmentManager.beginTransaction().replace(R.id.frame_ideal_prod_container, new AdviceFragment()).commitAllowingStateLoss();
        return view;
    }

    @Override
    public void onAttach(Context ctx) {
        super.onAttach(ctx);
        context = ctx;
    }
}
