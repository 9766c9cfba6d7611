package listener;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Lambda callback of the bindings (a Kotlin () -> Unit): hands each call back to its binding with
 * the source id the binding gave it.
 */
public final class ActionListenerImpl implements Function0<Unit> {
  final ActionListener mListener;
  final int mSourceId;

  public ActionListenerImpl(ActionListener listener, int sourceId) {
    mListener = listener;
    mSourceId = sourceId;
  }

  @Override
  public Unit invoke() {
    return mListener.onClear(mSourceId);
  }

  public interface ActionListener {
    Unit onClear(int sourceId);
  }
}
