/*
 * Hosts the order history inside a child fragment manager. Each time the view is created, the
 * content of the frame is replaced with a new OrderHistoryFragment. That fragment can then be
 * swapped for detail screens inside this container.
 */
package com.elnetro.dunlopillo.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.elnetro.dunlopillo.R;

public class OrderHistoryContainerFragment extends Fragment {

    public FragmentManager fragmentManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_order_history_container, container, false);
        fragmentManager = this.getChildFragmentManager();
        // commitAllowingStateLoss lets the transaction go through even if the state has already
        // been saved.
        fragmentManager.beginTransaction().replace(R.id.frame_order_history_container, new OrderHistoryFragment()).commitAllowingStateLoss();
        return v;
    }
}
