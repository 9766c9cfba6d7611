/*
 * Turns an exception bean passed in the screen arguments into display data. onInit pulls the bean
 * from the bundle, and handleException fills in its title, label, icon and support-button type by
 * exception type and region. It then sets the screen title and publishes the same bean through
 * exceptionLiveData for observers.
 */
package auth2;

import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.dalveren.dalnezo.auth.password.model.bean.ExceptionBean;
import com.ixbevo.basesdk.SdkEnv;
import com.ixbevo.basesdk.model.AppRegionType;

import com.dalveren.foody.driver.id.R;

import app.viewmodel.BaseViewModel;

import app.sdk.util.ResourceUtil;

import org.jetbrains.annotations.NotNull;

public class ExceptionViewModel extends BaseViewModel {

    public final MutableLiveData<ExceptionBean> exceptionLiveData = new MutableLiveData<>();

    public ExceptionViewModel(@NonNull Application application) {
        super(application);
    }

    @Override
    public void onInit(@NotNull Bundle bundle) {
        // A missing bean leaves both the title and exceptionLiveData unset.
        ExceptionBean bean = bundle.getParcelable("key_exception_bean");
        if (bean != null) {
            handleException(bean);
        }
    }

    /**
     * Mutates the bean in place. For type 1, regions TH and VN get support button type 2 and every
     * other region gets 1. Any type other than 1 or 2 keeps the resource ids the bean already
     * carries, and those still drive the title. Because it uses setValue, this must run on the
     * main thread.
     */
    public final void handleException(ExceptionBean bean) {
        int type = bean.exceptionType;
        if (type == 2) {
            bean.titleResId = R.string.s0;
            bean.labelResId = R.string.Z;
            bean.supportBtnType = 2;
            bean.icon = R.drawable.d;
        } else if (type == 1) {
            bean.titleResId = R.string.j0;
            bean.labelResId = R.string.O;
            AppRegionType regionType = SdkEnv.getApplicationInfoModule2().getRegion();
            if (regionType == AppRegionType.TH || regionType == AppRegionType.VN) {
                bean.supportBtnType = 2;
            } else {
                bean.supportBtnType = 1;
            }
            bean.icon = R.drawable.c;
        }
        setTitle(ResourceUtil.getString(bean.titleResId));
        exceptionLiveData.setValue(bean);
    }
}
