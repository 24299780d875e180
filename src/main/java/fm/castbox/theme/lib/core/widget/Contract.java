/*
 * Declares an empty Contract interface nesting an empty Listener interface, both without members.
 */
package fm.castbox.theme.lib.core.widget;

public interface Contract {
    public interface Listener {
    }
}
