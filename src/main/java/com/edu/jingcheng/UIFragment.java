package com.edu.jingcheng;

import android.support.v4.app.Fragment;

/**
 * Fragment基类
 */
public class UIFragment extends Fragment {
}
