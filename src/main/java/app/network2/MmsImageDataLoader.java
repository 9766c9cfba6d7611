/*
 * Rebuilds image data from the stored endpoint strategy. The saved JSON is fed to ConfigParser,
 * and its "data" object is deserialized into MMSImgData. Any failure is printed and null is
 * returned.
 */
package app.network2;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.dalveren.sz.endpoint.endpointservice.model.MMSImgData;

import parser.ConfigParser;

import org.json.JSONObject;

public class MmsImageDataLoader {
    public static MMSImgData loadCachedImageData(Context context) {
        Gson gson = new Gson();

        MMSImgData mmsImgData = null;
        try {
            String strategyConfigStr = StrategyPrefs.getEndpointStrategy(context);
            ConfigParser.getInstance().parse(strategyConfigStr, false);

            if (!TextUtils.isEmpty(strategyConfigStr)) {
                JSONObject jsonObject = new JSONObject(strategyConfigStr );
                // optJSONObject returns null when "data" is missing, so toString throws and the
                // catch leaves the result null.
                String data = jsonObject.optJSONObject("data").toString();
                mmsImgData = gson.fromJson(data, MMSImgData.class);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return  mmsImgData;
    }
}
