package com.dalveren.sz.sdkversions;

/**
 * One library's version record, as each library's .json asset holds it
 * ({"groupId":...,"artifactId":...,"version":...}); the SDK versions page lists them.
 */
public class SDKVersionInfo {
    public String groupId;
    public String artifactId;
    public String version;
}
