package binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import app.sdkversion.SDKVersionAdapter;

import com.dalveren.sz.sdkversions.SDKVersionInfo;

/**
 * Data binding of one row of the SDK versions list: the library's version record and the row's
 * style (background, top margin, selection).
 */
public abstract class VersionItemBinding extends ViewDataBinding {
    protected VersionItemBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    public abstract void setInfo(SDKVersionInfo info);

    public abstract void setStyle(SDKVersionAdapter.ItemStyle style);
}
