package com.ixbevo.basesdk.api.livenesscheck;

import java.io.Serializable;

/** What the host hands a liveness check about the ways out of it (the check's popups take it along). */
public class APALivenessCheckSkipConfig implements Serializable {
}
