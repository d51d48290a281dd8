/*
 * Removes click listeners and clickability from a view and, recursively, from each of its
 * descendants, keeping only the application context.
 */
package app.nativead;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import sdk.util.Checks;

public class NativeClickHandler {
  @NonNull
  private final Context appContext;


  public NativeClickHandler(@NonNull final Context context) {
    Checks.checkNotNull(context);
    appContext = context.getApplicationContext();
  }


  /**
   * A null view is ignored; the recursion goes as deep as the view tree does.
   */
  public void clearClickListeners(final View view) {
    if (view == null) {
      return;
    }
    view.setOnClickListener(null);
    view.setClickable(false);


    if (view instanceof ViewGroup) {
      ViewGroup viewGroup = (ViewGroup) view;
      for (int i = 0; i < viewGroup.getChildCount(); i++) {
        clearClickListeners(viewGroup.getChildAt(i));
      }
    }
  }
}
