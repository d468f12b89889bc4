package app.popup;

import kotlin.Metadata;

/**
 * Handed to the popup content view by PopMenuBuilder together with the item list.
 */
@Metadata
public interface  PopItemListener {
  void onItemSelected(PopItem popItem);
}
