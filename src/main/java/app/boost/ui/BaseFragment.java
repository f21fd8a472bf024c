/*
 * Base fragment whose subclasses build their view in onCreateContentView. onCreateView then
 * initializes Prefs with the host activity before returning that view, so Prefs is initialized
 * whenever a subclass creates its view. The two helpers forward to getActivity and getString.
 */
package app.boost.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import prefs.Prefs;

public abstract class BaseFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = onCreateContentView(inflater, container, savedInstanceState);

        Prefs.init(getActivity());
        return rootView;
    }

    public FragmentActivity getHostActivity() {
        return getActivity();
    }

    public String getStringRes(int resId) {
        return getString(resId);
    }

    public abstract View onCreateContentView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

}
