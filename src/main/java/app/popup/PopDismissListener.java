/*
 * Callback that lets a popup content view ask its owner to close.
 */
package app.popup;

public interface  PopDismissListener {
  void onDismiss();
}
