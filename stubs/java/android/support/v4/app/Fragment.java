/*
 * Stand-in for the support library's android.support.v4.app.Fragment, which no registry here
 * serves at a version this code builds on. It keeps the members the app calls and hands its
 * lifecycle to a framework android.app.Fragment (Host) that the framework FragmentManager adds,
 * replaces and pops.
 */
package android.support.v4.app;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {

    final Host host = new Host();

    public Fragment() {
        host.owner = this;
    }

    public final FragmentActivity getActivity() {
        return (FragmentActivity) host.getActivity();
    }

    public Context getContext() {
        return host.getContext();
    }

    public final Resources getResources() {
        return host.getResources();
    }

    /** The manager this fragment was added with. */
    public final FragmentManager getFragmentManager() {
        // Each call wraps the manager anew, unlike the real fragment, which returns one.
        return new FragmentManager(host.getFragmentManager());
    }

    public void setArguments(Bundle args) {
        host.setArguments(args);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onLowMemory() {
    }

    public void onDestroy() {
    }

    /** The framework fragment that carries a support fragment through the framework lifecycle. */
    public static class Host extends android.app.Fragment {
        Fragment owner;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return owner.onCreateView(inflater, container, savedInstanceState);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            owner.onViewCreated(view, savedInstanceState);
        }

        @Override
        public void onResume() {
            super.onResume();
            owner.onResume();
        }

        @Override
        public void onPause() {
            super.onPause();
            owner.onPause();
        }

        @Override
        public void onStop() {
            super.onStop();
            owner.onStop();
        }

        @Override
        public void onLowMemory() {
            super.onLowMemory();
            owner.onLowMemory();
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            owner.onDestroy();
        }
    }
}
