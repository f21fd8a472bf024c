package app.boost.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.m_2;

import prefs.Prefs;

public abstract class BaseFragment extends m_2 {

    @Override
    public void I(Bundle savedInstanceState) {
        super.I(savedInstanceState);

    }

    @Override
    public View J(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = onCreateContentView(inflater, container, savedInstanceState);

        // Prefs.init runs only after onCreateContentView returns, so subclass view code cannot
        // rely on this call having initialized Prefs.
        Prefs.init(h());
        return rootView;
    }

    public abstract View onCreateContentView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

}
