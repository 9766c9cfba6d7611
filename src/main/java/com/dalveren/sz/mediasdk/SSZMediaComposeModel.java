// The media SDK: a composed and
// uploaded media; the SDK composes and uploads nothing here, so it never hands one out.
package com.dalveren.sz.mediasdk;

public class SSZMediaComposeModel {
}
