/*
 * Stand-in for the support library's android.support.v4.app.FragmentManager: hands each call to
 * the framework android.app.FragmentManager that holds the fragments' hosts.
 */
package android.support.v4.app;

public class FragmentManager {

    private final android.app.FragmentManager manager;

    FragmentManager(android.app.FragmentManager manager) {
        this.manager = manager;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(manager.beginTransaction());
    }

    public void popBackStack() {
        manager.popBackStack();
    }
}
