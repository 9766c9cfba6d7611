/*
 * Holds a built-in list of manufacturer and model pairs and checks the running device against it.
 * VideoConfigManager falls back to this list when configuration supplies no blacklist for a scene.
 */
package app.videoconfig;

import com.dalveren.szconfigurationcenter.network.SSZDeviceModel;

import java.util.ArrayList;
import java.util.List;

public class DeviceBlackList {
    public static final List<SSZDeviceModel> devices = new ArrayList<>();
    static {
        // Entries are added once, when the class is first initialized.
        devices.add(new SSZDeviceModel("HUAWEI","P6-U06"));
        devices.add(new SSZDeviceModel("Samsung","SCH-I939(S3)"));
        devices.add(new SSZDeviceModel("VIVO","vivo X5Pro D"));
        devices.add(new SSZDeviceModel("金立","GN9006"));
        devices.add(new SSZDeviceModel("Samsung","A7000"));
        devices.add(new SSZDeviceModel("HUAWEI","EVA-AL10"));
        devices.add(new SSZDeviceModel("HUAWEI","MHA-L29"));
        devices.add(new SSZDeviceModel("HUAWEI","MHA-L00"));
        devices.add(new SSZDeviceModel("HUAWEI","MHA-TL00"));
        devices.add(new SSZDeviceModel("HUAWEI","HUAWEI GRA-UL00"));
        devices.add(new SSZDeviceModel("HUAWEI","HUAWEI MHA-AL00"));
        devices.add(new SSZDeviceModel("HUAWEI","HUAWEI MHA-AL10"));
        devices.add(new SSZDeviceModel("Meizu","M3X"));
        devices.add(new SSZDeviceModel("OPPO","A1601"));
    }
    /**
     * Compares Build.MANUFACTURER and Build.MODEL with each entry, both ignoring case, and returns
     * true on the first entry that matches both. A model that matches under a different
     * manufacturer is not treated as listed.
     */
    public static boolean isInDeviceBlackList() {
        String man = android.os.Build.MANUFACTURER;
        String model = android.os.Build.MODEL;
        for (int i = 0;i < devices.size();i++) {
            SSZDeviceModel deviceModel = devices.get(i);
            if (deviceModel.getMan().equalsIgnoreCase(man) && deviceModel.getModel().equalsIgnoreCase(model)) {
                return true;
            }
        }
        return false;
    }
}
