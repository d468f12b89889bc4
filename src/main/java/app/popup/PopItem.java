/*
 * Holds one popup menu entry: a title, a resource id and a PopType. Equality and hashing use all
 * three fields, so two entries built from the same values are interchangeable in sets and maps.
 */
package app.popup;

import com.ixnelin.moment.widget.chatPop.PopType;

import kotlin.jvm.internal.Intrinsics;

public final class  PopItem {
  public final String title;
  public final int resId;
  public final PopType type;

  /**
   * A null title or type is rejected here; resId is stored without any check.
   */
  public PopItem(String title, int resId, PopType type) {
    Intrinsics.checkNotNullParameter(title, "title");
    Intrinsics.checkNotNullParameter(type, "type");
    this.title = title;
    this.resId = resId;
    this.type = type;
  }

  public final int getResId() {
    return this.resId;
  }

  public final String getTitle() {
    return this.title;
  }

  public final PopType getType() {
    return this.type;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof  PopItem)) {
      return false;
    }
     PopItem popItem = (PopItem) obj;
    if (!this.title.equals(popItem.title)) {
      return false;
    }
    if (this.resId != popItem.resId) {
      return false;
    }
    return this.type == popItem.type;
  }

  @Override
  public int hashCode() {
    // Computes ((title hash * 31) + resId) * 31 + type hash, from the same three fields equals
    // compares, so equal items always hash alike.
    return this.type.hashCode() + (((this.title.hashCode() * 31) + this.resId) * 31);
  }

  @Override
  public String toString() {
    return "PopItem(title=" + this.title + ", resId=" + this.resId + ", type=" + this.type + ")";
  }
}
