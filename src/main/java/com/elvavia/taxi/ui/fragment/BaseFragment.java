package com.elvavia.taxi.ui.fragment;

import androidx.fragment.app.Fragment;

/**
 * Base Fragment
 *
 * ----------------------------------------------------------------------------------------------------------
 *
 * Die Hilfsklasse für Fragment-Klassen verwendet werden.
 * Klasse Fragment für die Implementierung erweitern.
 *
 */
public class BaseFragment extends Fragment {

}
