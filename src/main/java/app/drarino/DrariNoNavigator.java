/*
 * Routes the forgotten-password flow using a ForgetPasswordBean. The bean's verificationType picks
 * one of two paths: a navigation-graph action that carries the bean forward in a Bundle, or a
 * final step that sets the PIN and closes the activity. Both step methods put the bean under the
 * same bundle key that the view models read back in onInit. Results of the PIN step reach the
 * caller through the forgetPasswordCallback held by AuthCallbackHolder, which is cleared after one
 * delivery.
 */
package app.drarino;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.dalveren.dalnezo.auth.auth.model.param.ForgetPasswordResult;
import com.dalveren.dalnezo.auth.auth.model.param.ICallback;
import com.dalveren.dalnezo.auth.password.model.bean.ForgetPasswordBean;

import analytics.AuthAnalytics;

import com.dalveren.foody.driver.id.R;

import manager.AuthCallbackHolder;

public class DrariNoNavigator {
    public void navigate(Fragment fragment, ForgetPasswordBean forgetPasswordBean) {
        // Type 2 goes to the second step and type 3 to the first. Every other value, including 0,
        // sets the PIN and finishes. For example, a bean with verificationType 3 lands on
        // action_first_step.
        switch (forgetPasswordBean.verificationType) {
            case 2:
                navigateToSecondStep(fragment, forgetPasswordBean);
                break;
            case 3:
                navigateToFirstStep(fragment, forgetPasswordBean);
                break;
            default:
                setPinAndFinish(fragment, forgetPasswordBean);
                break;
        }
    }

    public final void setPinAndFinish(final Fragment fragment, ForgetPasswordBean forgetPasswordBean) {
        String limitKey = forgetPasswordBean.requestId;
        AuthCallbackHolder.getInstance().setPin(fragment.getActivity(), 3, null, limitKey, new ICallback<Void>() {
            @Override
            public void onSuccess(Void response) {
                // The holder's callback is shared state, so it is checked for null each time,
                // since no caller may have registered one or it may already be consumed.
                if (AuthCallbackHolder.getInstance().forgetPasswordCallback != null) {
                    AuthCallbackHolder.getInstance().forgetPasswordCallback.onSuccess(new ForgetPasswordResult());
                    // Clearing it after the call keeps a later success or error from reaching the
                    // same caller a second time.
                    AuthCallbackHolder.getInstance().forgetPasswordCallback = null;
                }
            }

            @Override
            public void onError(int code, String error) {
                // The failure is reported to analytics under biz code 203009 before the caller is
                // told.
                AuthAnalytics.reportWithBizCode(
                        "forget_pin",
                        203009,
                        "set pin error",
                        code,
                        error
                );

                if (AuthCallbackHolder.getInstance().forgetPasswordCallback != null) {
                    AuthCallbackHolder.getInstance().forgetPasswordCallback.onError(code, error);
                    AuthCallbackHolder.getInstance().forgetPasswordCallback = null;
                }
            }
        });
        // finish is called once setPin returns, not from within its callbacks, so closing does not
        // wait for them. getActivity is null once the fragment is detached.
        if (fragment.getActivity() != null) {
            fragment.getActivity().finish();
        }
    }

    public final void navigateToFirstStep(Fragment fragment, ForgetPasswordBean forgetPasswordBean) {
        Bundle bundle = new Bundle();
        // This key must match the one DrariNoViewModel and KycViewModel read in onInit.
        bundle.putSerializable("key_forget_password_bean", forgetPasswordBean);
        NavHostFragment.findNavController(fragment).navigate(R.id.action_first_step, bundle);
    }

    public final void navigateToSecondStep(Fragment fragment, ForgetPasswordBean forgetPasswordBean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_forget_password_bean", forgetPasswordBean);
        NavHostFragment.findNavController(fragment).navigate(R.id.action_second_step, bundle);
    }
}
