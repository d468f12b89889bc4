/*
 * Single-method callback that receives the PopItem a user selects.
 */
package app.popup;

public interface  PopItemListener {
  void onItemSelected(PopItem popItem);
}
