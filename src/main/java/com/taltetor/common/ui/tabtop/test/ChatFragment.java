/*
 * Empty support-library Fragment with no views, state or lifecycle overrides.
 */
package com.taltetor.common.ui.tabtop.test;

import android.support.v4.app.Fragment;

public class ChatFragment extends Fragment {
}
