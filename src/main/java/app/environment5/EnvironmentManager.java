/*
 * Keeps environment configs keyed by integer code and tracks the selected one. addEnvironment
 * returns this so adds can be chained. selectEnvironment throws unless that code was added first,
 * and getHost and getBasePath throw a NullPointerException until a selection succeeds.
 */
package app.environment5;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.environment.EnvironmentConfig;
import app.httpclient.HttpDnsHelper;
import config2.RequestInfo;
import com.dalveren.foody.driver.global.GlobalConfig;

public class EnvironmentManager {

    public final Map<Integer,EnvironmentConfig> environments=new ConcurrentHashMap<>();
    public volatile EnvironmentConfig currentEnvironment;
    /**
     * Stays -1 until selectEnvironment runs.
     */
    public volatile int environmentType=-1;

    public EnvironmentManager addEnvironment(@NonNull RequestInfo environment) {
        // With the app's api url override set (GlobalConfig's url mock), the gateway is on that server.
        String override = GlobalConfig.INSTANCE.getUrlMock();
        // An empty override counts as unset; when set, it replaces both the message and the error
        // data.
        boolean overridden = override != null && !override.isEmpty();
        //noinspection ConstantConditions
        EnvironmentConfig info= new EnvironmentConfig
                .EnvironmentConfigBuilder()
                .setType(environment.getCode())
                .setUrl(environment.getUrl())
                .setMessage(overridden ? override : environment.getMessage())
                .setErrorData(overridden ? override : environment.getErrorData())
                .setExtras(environment.getExtras())
                .setConfig(environment.getConfig())
                .build();
        // A repeated code replaces the earlier config.
        environments.put(environment.getCode(),info);
        return this;
    }

    public void selectEnvironment(int env){
        // every environment type other than 4 runs in test mode
        HttpDnsHelper.setTestMode(env!=4);
        // The test-mode flag and environmentType change before the lookup, so an unknown code
        // still leaves them updated, with currentEnvironment null, when the exception is thrown.
        this.environmentType=env;
        currentEnvironment=environments.get(env);
        if (currentEnvironment==null){
            throw new RuntimeException("not support environment type: "+env);
        }
    }

    public EnvironmentConfig getCurrentEnvironment(){
        return currentEnvironment;
    }

    public String getHost(){
        return currentEnvironment.getHost();
    }
    public String getBasePath(){
        return currentEnvironment.getBasePath();
    }
}
