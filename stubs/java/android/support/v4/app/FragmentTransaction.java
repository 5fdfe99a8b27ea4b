/*
 * Stand-in for the support library's android.support.v4.app.FragmentTransaction: hands each call
 * to a framework android.app.FragmentTransaction, with the fragments' framework hosts.
 */
package android.support.v4.app;

public class FragmentTransaction {

    public static final int TRANSIT_FRAGMENT_OPEN = android.app.FragmentTransaction.TRANSIT_FRAGMENT_OPEN;

    private final android.app.FragmentTransaction transaction;

    FragmentTransaction(android.app.FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment) {
        // The framework manager runs the Host, so this fragment gets only the callbacks Host
        // forwards (no onAttach, onCreate or onStart). The support library calls all of them.
        transaction.add(containerViewId, fragment.host);
        return this;
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment) {
        transaction.replace(containerViewId, fragment.host);
        return this;
    }

    public FragmentTransaction setTransition(int transit) {
        transaction.setTransition(transit);
        return this;
    }

    public FragmentTransaction addToBackStack(String name) {
        transaction.addToBackStack(name);
        return this;
    }

    public int commit() {
        return transaction.commit();
    }
}
