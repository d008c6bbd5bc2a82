package com.brirodor.base;

import androidx.fragment.app.Fragment;

/**
 * Shared base for fragments; adds no behaviour of its own.
 */
abstract public class BaseFragment extends Fragment {
}
