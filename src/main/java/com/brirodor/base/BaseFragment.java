/*
 * Fragment base whose getHostActivity returns the hosting activity from getActivity.
 */
package com.brirodor.base;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Shared base for fragments.
 */
abstract public class BaseFragment extends Fragment {

    public FragmentActivity getHostActivity() {
        return getActivity();
    }
}
