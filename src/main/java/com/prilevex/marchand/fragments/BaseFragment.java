/*
 * Shared base class that the other fragments extend; it adds no behaviour of its own.
 */
package com.prilevex.marchand.fragments;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {

    public BaseFragment() {
        /*
          Required empty public constructor
         */
    }
}
