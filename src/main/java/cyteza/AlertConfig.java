/*
 * Holds alert logging settings copied from an AlertConfigBuilder, whose fields carry the defaults:
 * printing and reporting on, an empty tag list and a fixed channel name. Build the config with
 * AlertConfigBuilder.build(), which passes the builder to the constructor. The constructor then
 * reads each field through the builder's static getters.
 */
package cyteza;

import java.util.ArrayList;
import java.util.List;

public class AlertConfig {

  public boolean printEnabled;
  public boolean reportEnabled;
  public List<String> tags;
  public String channelName;

  public AlertConfig(AlertConfigBuilder configBuilder) {
    printEnabled = AlertConfigBuilder.getPrintEnabled(configBuilder);
    reportEnabled = AlertConfigBuilder.getReportEnabled(configBuilder);
    // The builder's list itself is stored, not a copy, so tags added to the builder's list after
    // build still show here.
    tags = AlertConfigBuilder.getTags(configBuilder);
    channelName = AlertConfigBuilder.getChannelName(configBuilder);
  }

  public boolean isPrintEnabled() {
    return printEnabled;
  }

  public boolean isReportEnabled() {
    return reportEnabled;
  }

  public List<String> getTags() {
    return tags;
  }

  public String getChannelName() {
    return channelName;
  }

  public static final class AlertConfigBuilder {
    public boolean printEnabled = true;
    public boolean reportEnabled = true;
    public List<String> tags = new ArrayList<>();
    public String channelName = "com_garena_dev_alert_lib";

    public AlertConfig build() {
      return new AlertConfig(this);
    }

    public static boolean getPrintEnabled(AlertConfigBuilder builder) {
      return builder.printEnabled;
    }

    public static boolean getReportEnabled(AlertConfigBuilder builder) {
      return builder.reportEnabled;
    }

    public static List getTags(AlertConfigBuilder builder) {
      return builder.tags;
    }

    public static String getChannelName(AlertConfigBuilder builder) {
      return builder.channelName;
    }
  }

}
