// Stand-in for the Tencent Cloud core SDK's HttpTaskMetrics (no registry here serves the SDK): the base
// of the app's per-request timings holder, which keeps the times itself.
package com.tencent.qcloud.core.http;

public class HttpTaskMetrics {
}
