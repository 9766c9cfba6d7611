package listener;

import android.view.View;

/**
 * Click callback of the bindings: hands each click back to its binding with the source id the
 * binding gave it.
 */
public final class ClickListener implements View.OnClickListener {
  final ClickCallback mListener;
  final int mSourceId;

  public ClickListener(ClickCallback listener, int sourceId) {
    mListener = listener;
    mSourceId = sourceId;
  }

  @Override
  public void onClick(View callbackArg_0) {
    mListener._internalCallbackOnClick(mSourceId, callbackArg_0);
  }

  public interface ClickCallback {
    void _internalCallbackOnClick(int sourceId, View callbackArg_0);
  }
}
