/*
 * Callback contract that passes a single boolean state to its implementer.
 */
package app.groups.ui;

public interface StateListener {
    public void onStateChanged(boolean state);
}
