package unnamed;

import android.os.Build;

/**
 * The device facts the app wall sends with its page requests.
 */
public class DeviceInfo {

    private DeviceInfo() {
    }

    /**
     * The model name; '-' separates the fields it is sent in, so it becomes '_' here.
     */
    public static String getDeviceModel() {
        // A null Build.MODEL gives "" rather than a NullPointerException.
        String model = Build.MODEL == null ? "" : Build.MODEL;
        return model.replace('-', '_');
    }
}
