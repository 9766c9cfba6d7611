// Stand-in for the media SDK (the maker's own album/camera/compress SDK, absent from the tree): a composed and
// uploaded media; this stand-in composes and uploads nothing, so it never hands one out.
package com.dalveren.sz.mediasdk;

public class SSZMediaComposeModel {
}
