// Stand-in for the Logan log writer (see LoganControlCenter): the send callback under its public name.
package com.dianping.logan;

public abstract class SendLogRunnable extends d_2 {
}
