/*
 * Hosts a ShoppingCartFragment inside its own layout. On each onCreateView, the child fragment
 * manager replaces the contents of frame_all_products_container with a new cart fragment.
 */
package com.elnetro.dunlopillo.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.elnetro.dunlopillo.R;

public class AllProductsContainer extends Fragment {

    /**
     * Public and set to the child fragment manager in onCreateView, so it is null until the view
     * has been created.
     */
    public FragmentManager fragmentManager;

    public AllProductsContainer() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_all_products, container, false);
        fragmentManager = getChildFragmentManager();
        // Each call creates a new ShoppingCartFragment. commitAllowingStateLoss lets the commit go
        // through even after the state has been saved, but such a transaction may not survive a
        // restore.
        fragmentManager.beginTransaction().replace(R.id.frame_all_products_container, new ShoppingCartFragment()).commitAllowingStateLoss();

        return v;
    }
}
