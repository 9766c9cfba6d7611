package app.config;

import f5.p1_2;
import f5.s0_2;

import g5.g1_2;

import i6.t_2;

/**
 * Exposes four module objects, each through its own getter.
 */
public interface ModuleProvider {
    g1_2 getCore();

    s0_2 getStore();

    t_2 getSource();

    p1_2 getPolicy();
}
