package com.cydavio.pokenest.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydavio.pokenest.R;

/**
 * First page of the pager: holds root_frame, where NestFragment is shown and LocationFragment
 * takes its place while a nest is added.
 */
public class RootFragment extends Fragment {
    private static final String ARG_SECTION_NUMBER = "section_number";

    /**
     * Returns a new instance of this fragment for the given section
     * number.
     */
    public static RootFragment newInstance(int sectionNumber) {
        RootFragment fragment = new RootFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false because the pager attaches the returned view itself; a view
        // already attached to container would be rejected.
        View rootView = inflater.inflate(R.layout.fragment_root, container, false);

        // NestFragment goes through the same manager that it uses to swap LocationFragment in and
        // out of root_frame.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // replace rather than add, so each new view of this page shows NestFragment alone in
        // root_frame, even if LocationFragment was there before.
        transaction.replace(R.id.root_frame, NestFragment.newInstance(1));
        transaction.commit();

        return rootView;
    }
}
